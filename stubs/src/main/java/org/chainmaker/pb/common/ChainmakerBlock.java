// Stand-in for the ChainMaker Java SDK 1.x block message: a block of the in-memory ledger.
package org.chainmaker.pb.common;

import lombok.AllArgsConstructor;
import lombok.Data;

import java.util.List;

public final class ChainmakerBlock {

    @Data
    @AllArgsConstructor
    public static class BlockInfo {

        private long height;

        private List<ChainmakerTransaction.TransactionInfo> transactions;

    }

}
