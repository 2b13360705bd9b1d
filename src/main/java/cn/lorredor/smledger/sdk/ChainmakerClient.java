/*
 * Builds ChainMaker SDK clients from Spring-bound configuration once at startup and offers static
 * helpers that query or invoke contracts, fetch blocks and transactions, and read the block
 * height. init loads each configured node's key, certificate and TLS files into one Node array. It
 * then reuses or creates a ChainClient for each configured chain through the ChainManager
 * singleton and stores it in CHAIN_MAP under its chain id. Each helper comes in two forms: one
 * uses the static chainClient, the other looks up the named chain in CHAIN_MAP. Every call passes
 * a 10000 timeout, and on an exception it logs and returns null, or 0 for block height.
 */
package cn.lorredor.smledger.sdk;

import cn.lorredor.smledger.sdk.config.ChainVO;
import cn.lorredor.smledger.sdk.config.ChainmakerProperties;
import cn.lorredor.smledger.sdk.config.NodeVO;
import cn.hutool.core.collection.CollectionUtil;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.chainmaker.pb.common.ChainmakerBlock;
import org.chainmaker.pb.common.ChainmakerTransaction;
import org.chainmaker.sdk.ChainClient;
import org.chainmaker.sdk.ChainManager;
import org.chainmaker.sdk.Node;
import org.chainmaker.sdk.ResponseInfo;
import org.chainmaker.sdk.User;
import org.chainmaker.sdk.utils.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ChainmakerClient {
    private static final Logger log = LoggerFactory.getLogger(ChainmakerClient.class);

    /**
     * After init, this holds the client of the last chain in the configured list, and every
     * single-argument helper goes through it. While it is null, those helpers throw inside their
     * try, log, and return null or 0.
     */
    public static ChainClient chainClient;
    /**
     * Reassigned to ChainManager.getInstance() on every pass of init's chain loop.
     */
    public static ChainManager chainManager;

    /**
     * Keyed by chain id; a chain id listed twice in the configuration overwrites the earlier
     * entry.
     */
    public static Map<String, ChainClient> CHAIN_MAP = Maps.newConcurrentMap();

    @Autowired
    private ChainmakerProperties chainmakerProperties;

    /**
     * Runs once after Spring injects chainmakerProperties. It creates no client when either list
     * is null or empty. Any exception is only logged, so CHAIN_MAP keeps the chains already
     * registered before the failure.
     */
    @PostConstruct
    public void init() {
        try {
            List<ChainVO> chains = chainmakerProperties.getChains();
            if (CollectionUtil.isEmpty(chains)) {
                return ;
            }

            List<NodeVO> nodes = chainmakerProperties.getNodes();
            if (CollectionUtil.isEmpty(nodes)) {
                return ;
            }

            // every node shares the same array holding the TLS CA certificates of all nodes
            byte[][] tlsCaCerts = new byte[nodes.size()][];
            Node[] nodeList = new Node[nodes.size()];
            // All nodes are built before the chain loop, so the same nodeList is passed for every
            // chain. Each node takes its client key and certificate from its own paths.
            for(int i = 0; i < nodes.size(); i++){
                NodeVO vo = nodes.get(i);
                tlsCaCerts[i] = FileUtils.getResourceFileBytes(vo.getTlsCertPath());
                nodeList[i] = Node.builder()
                        .clientKeyBytes(FileUtils.getResourceFileBytes(vo.getClientKeyPath()))
                        .clientCertBytes(FileUtils.getResourceFileBytes(vo.getClientCertPath()))
                        .tlsCertBytes(tlsCaCerts)
                        .hostname(vo.getHostname())
                        .grpcUrl(vo.getGrpcUrl())
                        .sslProvider(vo.getSslProvider())
                        .negotiationType(vo.getNegotiationType())
                        .build();
            }

            // For example, with chains A and B configured in that order, CHAIN_MAP ends with both
            // entries and chainClient points to B's client.
            for (ChainVO chain: chains) {
                String chainId = chain.getChainId();
                String orgId = chain.getOrgId();
                String userKeyPath = chain.getUserKeyPath();
                String userCertPath = chain.getUserCertPath();

                // If the ChainManager already holds a client for this chain id, that client is
                // reused, and the user key and certificate files are read only when none exists.
                chainManager = ChainManager.getInstance();
                chainClient = chainManager.getChainClient(chainId);
                if(null == chainClient){
                    User clientUser = new User(orgId, FileUtils.getResourceFileBytes(userKeyPath), FileUtils.getResourceFileBytes(userCertPath));
                    chainClient = chainManager.createChainClient(chainId, clientUser, nodeList);
                }

                CHAIN_MAP.put(chainId, chainClient);
            }
        } catch (Exception e) {
            log.error("init ================= exception:{}", e.getMessage());
        }
    }

    public static ResponseInfo queryContract(String contractName, String method, Map<String, String> params) {
        ResponseInfo responseInfo = null;
        try {
            responseInfo = chainClient.queryContract(contractName, method, params, 10000);
        } catch (Exception e) {
            log.error("queryContract ================= exception:{}", e.getMessage());
        }
        log.info("queryContract =================== ResponseInfo:{}", responseInfo);
        return responseInfo;
    }

    /**
     * Same as the three-argument form but takes the client from CHAIN_MAP. An unknown chain id
     * makes get return null, and the resulting exception is caught, so null is returned.
     */
    public static ResponseInfo queryContract(String chain, String contractName, String method, Map<String, String> params) {
        ResponseInfo responseInfo = null;
        try {
            responseInfo = CHAIN_MAP.get(chain).queryContract(contractName, method, params, 10000);
        } catch (Exception e) {
            log.error("queryContract ================= exception:{}", e.getMessage());
        }
        log.info("queryContract =================== ResponseInfo:{}", responseInfo);
        return responseInfo;
    }

    /**
     * Sends a transaction through the default client, passing 10000 for both timeout arguments.
     * Unlike queryContract, the response is not logged.
     */
    public static ResponseInfo invokeContract(String contractName, String method, Map<String, String> params){
        ResponseInfo responseInfo = null;
        try {
            responseInfo = chainClient.invokeContract(contractName, method, params, 10000, 10000);
        } catch (Exception e) {
            log.error("invokeContract ================= exception:{}", e.getMessage());
        }
        return responseInfo;
    }

    /**
     * Chain-specific form; an unknown chain id yields null, as in queryContract.
     */
    public static ResponseInfo invokeContract(String chain, String contractName, String method, Map<String, String> params){
        ResponseInfo responseInfo = null;
        try {
            responseInfo = CHAIN_MAP.get(chain).invokeContract(contractName, method, params, 10000, 10000);
        } catch (Exception e) {
            log.error("invokeContract ================= exception:{}", e.getMessage());
        }
        return responseInfo;
    }

    /**
     * Passes the height, true and the timeout straight to the SDK; returns null on any exception.
     */
    public static ChainmakerBlock.BlockInfo getBlockByHeight(long blockHeight){
        ChainmakerBlock.BlockInfo blockInfo = null;
        try {
            blockInfo = chainClient.getBlockByHeight(blockHeight, true, 10000);
        } catch (Exception e) {
            log.error("getBlockByHeight ================= exception:{}", e.getMessage());
        }
        return blockInfo;
    }

    /**
     * Chain-specific form; an unknown chain id yields null.
     */
    public static ChainmakerBlock.BlockInfo getBlockByHeight(String chain, long blockHeight){
        ChainmakerBlock.BlockInfo blockInfo = null;
        try {
            blockInfo = CHAIN_MAP.get(chain).getBlockByHeight(blockHeight, true, 10000);
        } catch (Exception e) {
            log.error("getBlockByHeight ================= exception:{}", e.getMessage());
        }
        return blockInfo;
    }

    /**
     * Looks up a transaction by id through the default client; returns null on any exception.
     */
    public static ChainmakerTransaction.TransactionInfo getTxByTxId(String txId){
        ChainmakerTransaction.TransactionInfo transactionInfo = null;
        try {
            transactionInfo = chainClient.getTxByTxId(txId, 10000);
        } catch (Exception e) {
            log.error("getTxByTxId ================= exception:{}", e.getMessage());
        }
        return transactionInfo;
    }

    /**
     * Chain-specific form; an unknown chain id yields null.
     */
    public static ChainmakerTransaction.TransactionInfo getTxByTxId(String chain, String txId){
        ChainmakerTransaction.TransactionInfo transactionInfo = null;
        try {
            transactionInfo = CHAIN_MAP.get(chain).getTxByTxId(txId, 10000);
        } catch (Exception e) {
            log.error("getTxByTxId ================= exception:{}", e.getMessage());
        }
        return transactionInfo;
    }

    /**
     * Returns 0 rather than null on failure, so a caller cannot tell a failed call from a reported
     * height of 0.
     */
    public static Long getCurrentBlockHeight(){
        try {
            return chainClient.getCurrentBlockHeight(10000);
        } catch (Exception e) {
            log.error("getCurrentBlockHeight ================= exception:{}", e.getMessage());
            return 0L;
        }
    }

    /**
     * Chain-specific form; an unknown chain id also returns 0.
     */
    public static Long getCurrentBlockHeight(String chain){
        try {
            return CHAIN_MAP.get(chain).getCurrentBlockHeight(10000);
        } catch (Exception e) {
            log.error("getCurrentBlockHeight ================= exception:{}", e.getMessage());
            return 0L;
        }
    }

}
