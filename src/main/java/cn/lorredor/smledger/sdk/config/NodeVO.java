/*
 * One node's connection settings; init reads the three path fields as resource files and copies
 * the remaining strings into the Node builder.
 */
package cn.lorredor.smledger.sdk.config;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

@Data
public class NodeVO implements Serializable {

    @ApiModelProperty(value = "node grpc address")
    private String grpcUrl;

    @ApiModelProperty(value = "Rpc client private key Path")
    private String clientKeyPath;

    @ApiModelProperty(value = "Rpc client certificate Path")
    private String clientCertPath;

    /**
     * The file read from this path goes into the TLS certificate array that is handed to every
     * node, not only to this one.
     */
    @ApiModelProperty(value = "tlsCertPath")
    private String tlsCertPath;

    @ApiModelProperty(value = "hostname")
    private String hostname;

    @ApiModelProperty(value = "sslProvider")
    private String sslProvider;

    @ApiModelProperty(value = "negotiationType")
    private String negotiationType;

}
