/*
 * Spring binds the chains and nodes lists from properties under cloud.chainmaker;
 * ChainmakerClient.init creates no client if either list is null or empty.
 */
package cn.lorredor.smledger.sdk.config;

import java.util.List;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@ConfigurationProperties(prefix = "cloud.chainmaker")
@Component
public class ChainmakerProperties {

    private List<ChainVO> chains;

    private List<NodeVO> nodes;

}
