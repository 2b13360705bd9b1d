/*
 * Tests the static jobs of ChainmakerClient against chains set up by Spring and by hand. Those
 * jobs share the static CHAIN_MAP and default chainClient with the Spring-built instance, so every
 * test sees the chains that earlier tests registered. Calls without a chain name go to the default
 * chain and calls with a name go to that chain. The tests expect results to stay apart per chain,
 * unknown names to give null or zero, and init to register chains in list order. The private init
 * helper builds a second client on hand-made properties, and restoreDefaultChain reruns init on
 * the Spring client afterwards.
 */
package cn.lorredor.smledger.sdk;

import cn.lorredor.smledger.sdk.config.ChainVO;
import cn.lorredor.smledger.sdk.config.ChainmakerProperties;
import cn.lorredor.smledger.sdk.config.NodeVO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.chainmaker.pb.common.ChainmakerTransaction;
import org.chainmaker.sdk.ResponseInfo;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.util.ReflectionTestUtils;

import static cn.lorredor.smledger.sdk.ChainmakerClient.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Spring starts ChainmakerClient with the chains of the test application.yml: chain2, the last, is
 * the default and chain1 is called by name.
 */
@SpringBootTest
class ChainmakerClientTest {

    private static final String CONTRACT = "file_contract";

    @Autowired
    private ChainmakerClient springClient;

    @Autowired
    private ChainmakerProperties properties;

    /** Tests that run init on other settings move the default chain; this puts chain2 back. */
    @AfterEach
    void restoreDefaultChain() {
        springClient.init();
    }

    @Test
    void startUpRegistersEveryChainWithTheLastAsDefault() {
        assertNotNull(CHAIN_MAP.get("chain1"));
        // assertSame checks that the default client is the very instance stored under chain2, not
        // merely an equal one.
        assertSame(CHAIN_MAP.get("chain2"), chainClient);
        assertNotSame(CHAIN_MAP.get("chain1"), chainClient);
    }

    @Test
    void invokeContractSucceedsOnEitherChain() {
        assertEquals(ResponseInfo.SUCCESS, invokeContract(CONTRACT, "save", params("i1")).getCode());
        assertEquals(ResponseInfo.SUCCESS, invokeContract("chain1", CONTRACT, "save", params("i2")).getCode());
    }

    @Test
    void queryContractAnswersTheNewestMatchingCallOfItsChain() {
        invokeContract(CONTRACT, "save", params("q1"));
        // q1 is saved twice on the default chain, so the query must pick this later txId over the
        // first one.
        String newest = invokeContract(CONTRACT, "save", params("q1")).getTxId();
        invokeContract("chain1", CONTRACT, "save", params("q2"));

        assertEquals(newest, queryContract(CONTRACT, "find", params("q1")).getTxId());
        // getResult is compared by Map equality, so a copied map with the single entry
        // file_hash=q2 equals the singleton map built by params.
        assertEquals(params("q2"), queryContract("chain1", CONTRACT, "find", params("q2")).getResult());
        // q2 was saved only on chain1, so the default chain must fail the query rather than read
        // the other chain's calls.
        assertEquals(ResponseInfo.FAILURE, queryContract(CONTRACT, "find", params("q2")).getCode());
    }

    @Test
    void getBlockByHeightReturnsTheBlockHoldingTheCall() {
        ChainmakerTransaction.TransactionInfo tx = getTxByTxId(invokeContract(CONTRACT, "save", params("b1")).getTxId());
        // The block at the call's height is expected to hold this call and nothing else, compared
        // by the value equality of TransactionInfo.
        assertEquals(Collections.singletonList(tx), getBlockByHeight(tx.getBlockHeight()).getTransactions());

        tx = getTxByTxId("chain1", invokeContract("chain1", CONTRACT, "save", params("b2")).getTxId());
        assertEquals(Collections.singletonList(tx), getBlockByHeight("chain1", tx.getBlockHeight()).getTransactions());
    }

    @Test
    void getTxByTxIdReturnsTheCallSignedByItsChainsUser() {
        String onDefault = invokeContract(CONTRACT, "save", params("t1")).getTxId();
        String onNamed = invokeContract("chain1", CONTRACT, "save", params("t2")).getTxId();

        // The sender is expected to be the org of the chain's user: org2 for the default chain and
        // org1 for chain1.
        assertEquals("org2", getTxByTxId(onDefault).getSender());
        assertEquals(params("t1"), getTxByTxId(onDefault).getParams());
        assertEquals("org1", getTxByTxId("chain1", onNamed).getSender());
        // A txId from the default chain is unknown on chain1, so lookups don't cross chains and
        // give null instead of throwing.
        assertNull(getTxByTxId("chain1", onDefault));
    }

    @Test
    void getCurrentBlockHeightCountsTheCallsOfItsChain() {
        // chain1's height is taken before the call so that the invoke on the default chain can be
        // shown to leave it unchanged.
        long named = getCurrentBlockHeight("chain1");
        String txId = invokeContract(CONTRACT, "save", params("h1")).getTxId();

        // The newest call sits in the newest block, so its height equals the current height.
        assertEquals(getTxByTxId(txId).getBlockHeight(), getCurrentBlockHeight());
        assertEquals(named, getCurrentBlockHeight("chain1"));
    }

    @Test
    void unknownChainHeightOrTxIdGivesNullOrZeroHeight() {
        assertNull(invokeContract("nope", CONTRACT, "save", params("u1")));
        assertNull(queryContract("nope", CONTRACT, "find", params("u1")));
        assertNull(getBlockByHeight("nope", 0));
        assertNull(getTxByTxId("nope", "missing"));
        // An unknown chain gives height 0 rather than null.
        assertEquals(0L, getCurrentBlockHeight("nope"));
        // Long.MAX_VALUE lies past any block of the default chain, and the lookup is expected to
        // give null rather than throw.
        assertNull(getBlockByHeight(Long.MAX_VALUE));
        assertNull(getTxByTxId("missing"));
    }

    @Test
    void missingFileStopsInitWithEarlierChainsRegistered() {
        // m2's key file is not on the classpath, so init stops there: m1 stays registered and m3
        // is never reached.
        init(Arrays.asList(chain("m1", "org1", "placeholder.pem"), chain("m2", "org1", "missing.pem"),
                chain("m3", "org1", "placeholder.pem")), properties.getNodes());

        assertTrue(CHAIN_MAP.containsKey("m1"));
        assertFalse(CHAIN_MAP.containsKey("m2"));
        assertFalse(CHAIN_MAP.containsKey("m3"));
    }

    @Test
    void emptyChainsOrNodesRegisterNothing() {
        // The size is taken first because earlier tests may already have added chains.
        int registered = CHAIN_MAP.size();
        init(Collections.emptyList(), properties.getNodes());
        // An empty node list registers no chain, even though e1's files load.
        init(Collections.singletonList(chain("e1", "org1", "placeholder.pem")), Collections.emptyList());

        assertEquals(registered, CHAIN_MAP.size());
    }

    @Test
    void repeatedChainIdKeepsTheFirstEntrysUser() {
        init(Arrays.asList(chain("r1", "orgA", "placeholder.pem"), chain("r1", "orgB", "placeholder.pem")),
                properties.getNodes());

        // Both entries use r1, and the call is expected to be signed by orgA, so the second entry
        // must not replace the first.
        assertEquals("orgA", getTxByTxId("r1", invokeContract("r1", CONTRACT, "save", params("r1")).getTxId()).getSender());
    }

    private static Map<String, String> params(String fileHash) {
        return Collections.singletonMap("file_hash", fileHash);
    }

    private static ChainVO chain(String chainId, String orgId, String userKeyPath) {
        ChainVO chain = new ChainVO();
        chain.setChainId(chainId);
        chain.setOrgId(orgId);
        chain.setUserKeyPath(userKeyPath);
        // Every helper chain uses placeholder.pem as its certificate, so only the key path decides
        // whether init fails.
        chain.setUserCertPath("placeholder.pem");
        return chain;
    }

    /** Runs init of a new ChainmakerClient on the given lists, as Spring would with other settings. */
    private static void init(List<ChainVO> chains, List<NodeVO> nodes) {
        ChainmakerProperties properties = new ChainmakerProperties();
        properties.setChains(chains);
        properties.setNodes(nodes);
        ChainmakerClient client = new ChainmakerClient();
        // A client made with new gets no Spring injection, so the properties go into the private
        // field by reflection before init.
        ReflectionTestUtils.setField(client, "chainmakerProperties", properties);
        client.init();
    }

}
