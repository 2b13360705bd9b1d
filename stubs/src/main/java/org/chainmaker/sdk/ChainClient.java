// Stand-in for the ChainMaker Java SDK 1.x ChainClient: keeps its chain's ledger in memory in place
// of a ChainMaker node. Each invoke adds one block holding one transaction; timeouts are not used.
package org.chainmaker.sdk;

import org.chainmaker.pb.common.ChainmakerBlock.BlockInfo;
import org.chainmaker.pb.common.ChainmakerTransaction.TransactionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ChainClient {

    private final User user;

    private final List<BlockInfo> blocks = new ArrayList<>();

    private final Map<String, TransactionInfo> transactions = new HashMap<>();

    ChainClient(User user) {
        this.user = user;
        blocks.add(new BlockInfo(0, Collections.emptyList()));
    }

    public synchronized ResponseInfo invokeContract(String contractName, String method, Map<String, String> params,
                                                    long rpcCallTimeout, long syncResultTimeout) {
        String txId = UUID.randomUUID().toString().replace("-", "");
        TransactionInfo tx = new TransactionInfo(txId, blocks.size(), user.getOrgId(), contractName, method,
                new HashMap<>(params));
        blocks.add(new BlockInfo(blocks.size(), Collections.singletonList(tx)));
        transactions.put(txId, tx);
        return new ResponseInfo(ResponseInfo.SUCCESS, "SUCCESS", txId, null);
    }

    /**
     * Answers the params of the newest transaction on the contract that holds every queried key=value.
     */
    public synchronized ResponseInfo queryContract(String contractName, String method, Map<String, String> params,
                                                   long timeout) {
        for (int height = blocks.size() - 1; height > 0; height--) {
            TransactionInfo tx = blocks.get(height).getTransactions().get(0);
            if (tx.getContractName().equals(contractName) && tx.getParams().entrySet().containsAll(params.entrySet())) {
                return new ResponseInfo(ResponseInfo.SUCCESS, "SUCCESS", tx.getTxId(), new HashMap<>(tx.getParams()));
            }
        }
        return new ResponseInfo(ResponseInfo.FAILURE, "no transaction on " + contractName + " holds " + params,
                null, null);
    }

    /**
     * withRWSet is ignored and each block comes back the same, whereas the SDK includes read-write
     * sets only when it is true.
     */
    public synchronized BlockInfo getBlockByHeight(long blockHeight, boolean withRWSet, long timeout) {
        if (blockHeight < 0 || blockHeight >= blocks.size()) {
            throw new IllegalArgumentException("no block at height " + blockHeight);
        }
        return blocks.get((int) blockHeight);
    }

    public synchronized TransactionInfo getTxByTxId(String txId, long timeout) {
        TransactionInfo tx = transactions.get(txId);
        if (tx == null) {
            throw new IllegalArgumentException("no transaction " + txId);
        }
        return tx;
    }

    public synchronized long getCurrentBlockHeight(long timeout) {
        return blocks.size() - 1;
    }

}
