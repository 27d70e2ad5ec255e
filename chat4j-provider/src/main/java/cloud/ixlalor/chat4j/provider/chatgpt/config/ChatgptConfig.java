package cloud.ixlalor.chat4j.provider.chatgpt.config;

import cloud.ixlalor.chat4j.api.BaseConfig;
import cloud.ixlalor.chat4j.api.universal.SupplierConfig;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

/**
 * The type Chatgpt config.
 */
@Getter
@Setter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
@SuperBuilder
@NoArgsConstructor
public class ChatgptConfig extends BaseConfig implements SupplierConfig {

    /**
     * The default host is "https://api.openai.com/"
     */
    @Builder.Default
    private String host = "https://api.openai.com/";

    /**
     * The default value isProxy is false.
     */
    @Builder.Default
    private Boolean isProxy = Boolean.FALSE;

    /**
     * The proxy request url.
     */
    private String proxyUrl;
}
