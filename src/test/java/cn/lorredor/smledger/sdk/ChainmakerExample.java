/*
 * Boots the Spring context, turns each key=value argument into a params entry in argument order,
 * and runs every static ChainmakerClient job twice. The first round uses the default chain and the
 * second the first configured chain by its id. Within a round, the txId from the invoke feeds
 * getTxByTxId and that transaction's height feeds getBlockByHeight, so the calls must run in this
 * order.
 */
package cn.lorredor.smledger.sdk;

import cn.lorredor.smledger.sdk.config.ChainmakerProperties;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.chainmaker.pb.common.ChainmakerBlock;
import org.chainmaker.pb.common.ChainmakerTransaction;
import org.chainmaker.sdk.ResponseInfo;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

import static cn.lorredor.smledger.sdk.ChainmakerClient.*;

/**
 * Starts the component as a host application would and calls every job with the key=value pairs
 * given as arguments; the tests use it as their Spring Boot configuration.
 */
@SpringBootApplication
public class ChainmakerExample {

    private static final String CONTRACT = "file_contract";

    public static void main(String[] args) {
        ConfigurableApplicationContext context = SpringApplication.run(ChainmakerExample.class);
        Map<String, String> params = new LinkedHashMap<>();
        for (String arg : args) {
            // The split limit of 2 keeps later '=' signs in the value: "a=b=c" gives key a and
            // value "b=c". Each argument must contain '='.
            String[] pair = arg.split("=", 2);
            params.put(pair[0], pair[1]);
        }
        // A null chain selects the overloads that take no chain name.
        callEveryJob(null, params);
        // Using the first configured chain's id makes the named overloads run as well.
        callEveryJob(context.getBean(ChainmakerProperties.class).getChains().get(0).getChainId(), params);
        context.close();
    }

    /** A null chain takes the default chain's overloads. */
    private static void callEveryJob(String chain, Map<String, String> params) {
        // The query uses only the first pair, which LinkedHashMap keeps as the first argument; at
        // least one argument is needed, because next throws on an empty map.
        Map.Entry<String, String> first = params.entrySet().iterator().next();
        Map<String, String> query = Collections.singletonMap(first.getKey(), first.getValue());
        ResponseInfo invoked = chain == null ? invokeContract(CONTRACT, "save", params)
                : invokeContract(chain, CONTRACT, "save", params);
        ResponseInfo queried = chain == null ? queryContract(CONTRACT, "find", query)
                : queryContract(chain, CONTRACT, "find", query);
        ChainmakerTransaction.TransactionInfo tx = chain == null ? getTxByTxId(invoked.getTxId())
                : getTxByTxId(chain, invoked.getTxId());
        // The height comes from the transaction found by txId, so the block printed is the one
        // holding this invoke.
        ChainmakerBlock.BlockInfo block = chain == null ? getBlockByHeight(tx.getBlockHeight())
                : getBlockByHeight(chain, tx.getBlockHeight());
        Long height = chain == null ? getCurrentBlockHeight() : getCurrentBlockHeight(chain);
        System.out.println("chain: " + (chain == null ? "default" : chain));
        System.out.println("  invokeContract: " + invoked);
        System.out.println("  queryContract: " + queried);
        System.out.println("  getTxByTxId: " + tx);
        System.out.println("  getBlockByHeight: " + block);
        System.out.println("  getCurrentBlockHeight: " + height);
    }

}
