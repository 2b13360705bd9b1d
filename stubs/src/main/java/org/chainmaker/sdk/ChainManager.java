// Stand-in for the ChainMaker Java SDK 1.x ChainManager: one shared registry of clients by chainId.
package org.chainmaker.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChainManager {

    private static final ChainManager INSTANCE = new ChainManager();

    private final Map<String, ChainClient> clients = new ConcurrentHashMap<>();

    public static ChainManager getInstance() {
        return INSTANCE;
    }

    public ChainClient getChainClient(String chainId) {
        return clients.get(chainId);
    }

    public ChainClient createChainClient(String chainId, User user, Node[] nodes) {
        ChainClient chainClient = new ChainClient(user);
        clients.put(chainId, chainClient);
        return chainClient;
    }

}
