/*
 * One configured chain: its id keys CHAIN_MAP, and its org id and user key and certificate paths
 * build the User when no client exists yet.
 */
package cn.lorredor.smledger.sdk.config;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

@Data
public class ChainVO implements Serializable {

    @ApiModelProperty(value = "chainId")
    private String chainId;

    @ApiModelProperty(value = "orgId")
    private String orgId;

    @ApiModelProperty(value = "userKeyPath")
    private String userKeyPath;

    @ApiModelProperty(value = "userCertPath")
    private String userCertPath;

}
