/*
 * Holds timeout and retry settings read by AbstractChatBlender.init; timeouts are in seconds, so
 * 4500 means 75 minutes.
 */
package cloud.ixlalor.chat4j.api;

import lombok.Builder;
import lombok.Data;

/**
 * Builder.Default keeps each value unless the builder sets it.
 */
@Data
@Builder
public class ChatConfig {

    /**
     * 连接超时时间
     *  单位：秒
     */
    @Builder.Default
    private Integer connectTimeout = 4500;

    /**
     * 写入超时
     *  单位：秒
     */
    @Builder.Default
    private Integer writeTimeout = 4500;

    /**
     * 响应超时
     *  单位：秒
     */
    @Builder.Default
    private Integer readTimeout = 4500;


    /**
     * 重试次数
     */
    @Builder.Default
    private Integer retryCount = 3;

}
