package cloud.ixlalor.chat4j.provider.chatgpt.model;

import cloud.ixlalor.chat4j.api.entity.chat.Message;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.Data;

/**
 * ChatGPT chat completion choice
 */
@Data
public class ChatChoice implements Serializable {

    private Integer index;

    /**
     * The whole message of a blocking completion.
     */
    private Message message;

    /**
     * The message fragment of a streamed chunk.
     */
    private Message delta;

    @JsonProperty("finish_reason")
    private String finishReason;
}
