// Stand-in for the ChainMaker Java SDK 1.x Node: the connection settings of one node, which
// ChainManager accepts and the in-memory ledger never dials.
package org.chainmaker.sdk;

import lombok.Builder;

@Builder
public class Node {

    private byte[] clientKeyBytes;

    private byte[] clientCertBytes;

    private byte[][] tlsCertBytes;

    private String hostname;

    private String grpcUrl;

    private String sslProvider;

    private String negotiationType;

}
