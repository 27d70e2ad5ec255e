/*
 * Holds the token counts reported with a ChatGPT response. Jackson maps the snake_case JSON fields
 * onto these camelCase longs, and Lombok generates the accessors.
 */
package cloud.ixlalor.chat4j.provider.chatgpt.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.Data;

/**
 * ChatGPT usage info data object
 */
@Data
public class Usage implements Serializable {
    @JsonProperty("prompt_tokens")
    private long promptTokens;
    @JsonProperty("completion_tokens")
    private long completionTokens;
    @JsonProperty("total_tokens")
    private long totalTokens;
}
