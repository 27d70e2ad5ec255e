package cloud.ixlalor.chat4j.provider.chatgpt.model;

import cloud.ixlalor.chat4j.api.Response;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * ChatGPT chat completion response, or one chunk of a streamed one
 */
@Data
public class ChatgptCompletionResponse implements Response, Serializable {

    private String id;

    private String object;

    private Long created;

    private String model;

    private List<ChatChoice> choices;

    private Usage usage;
}
