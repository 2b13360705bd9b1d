// Stand-in for the ChainMaker Java SDK 1.x transaction message: one contract call on the in-memory
// ledger.
package org.chainmaker.pb.common;

import lombok.AllArgsConstructor;
import lombok.Data;

import java.util.Map;

public final class ChainmakerTransaction {

    @Data
    @AllArgsConstructor
    public static class TransactionInfo {

        private String txId;

        private long blockHeight;

        private String sender;

        private String contractName;

        private String method;

        private Map<String, String> params;

    }

}
