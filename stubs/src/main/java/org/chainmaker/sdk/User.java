// Stand-in for the ChainMaker Java SDK 1.x User: the organisation, key and certificate that sign a
// chain's transactions.
package org.chainmaker.sdk;

import lombok.Data;

@Data
public class User {

    private final String orgId;

    private final byte[] userKeyBytes;

    private final byte[] userCertBytes;

}
