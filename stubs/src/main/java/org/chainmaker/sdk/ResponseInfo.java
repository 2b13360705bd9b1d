// Stand-in for the ChainMaker Java SDK 1.x ResponseInfo: the answer to an invoke or a query.
package org.chainmaker.sdk;

import lombok.AllArgsConstructor;
import lombok.Data;

import java.util.Map;

@Data
@AllArgsConstructor
public class ResponseInfo {

    public static final int SUCCESS = 0;

    public static final int FAILURE = 1;

    private int code;

    private String message;

    private String txId;

    /**
     * The params of the matching transaction, for a successful query; null otherwise.
     */
    private Map<String, String> result;

}
