package cloud.ixlalor.chat4j.provider.chatgpt.model;

import cloud.ixlalor.chat4j.api.entity.chat.Message;
import cloud.ixlalor.chat4j.provider.chatgpt.model.enums.ChatModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

/**
 * OpenAi chat completion request.
 */
@Slf4j
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ChatgptCompletionRequest implements Serializable {

    /**
     * ID of the model to use.
     */
    @Builder.Default
    private String model = ChatModel.GPT_3_5_TURBO.getValue();

    /**
     * The list of messages describing the conversation so far.
     */
    private List<Message> messages;

    /**
     * Determines gpt response randomness.
     */
    @Builder.Default
    private Double temperature = 0.2;

    /**
     * alternative to temperature, you can use this to determine the randomness of the response.
     */
    @JsonProperty("top_p")
    @Builder.Default
    private Double topP = 1d;

    /**
     * How many chat completion choices to generate for each input message.
     */
    @Builder.Default
    private Integer n = 1;

    /**
     * false to receive the full response in a single response; true to receive the response incrementally in a server-sent event stream.
     */
    @Builder.Default
    private Boolean stream = Boolean.FALSE;

    /**
     * Sequences where the API will stop generating further tokens.
     */
    private List<String> stop;

    /**
     * The maximum number of tokens to generate in the completion.
     */
    @JsonProperty("max_tokens")
    @Builder.Default
    private Integer maxTokens = 2048;

    /**
     * Positive values degrade the likelihood of the current topic, thereby increasing the likelihood of discussing new topics.
     */
    @JsonProperty("frequency_penalty")
    @Builder.Default
    private Double frequencyPenalty = 0d;

    /**
     * Positive values reduce the likelihood of repetitive words or phrases.
     */
    @JsonProperty("presence_penalty")
    @Builder.Default
    private Double presencePenalty = 0d;

    /**
     * Token bias, adjusting the likelihood of token generation during text completion.
     */
    @JsonProperty("logit_bias")
    private Map logitBias;

    /**
     * ID of the end user.
     */
    private String user;
}
