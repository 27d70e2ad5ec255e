package cloud.ixlalor.chat4j.provider.chatgpt.model;

import cloud.ixlalor.chat4j.api.Response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * ChatGPT image generation response
 */
@Data
public class ChatgptImageResponse implements Response, Serializable {

    private Long created;

    private List<Image> data;

    /**
     * One generated image, given by url or as base64 json, after the request's response_format.
     */
    @Data
    public static class Image implements Serializable {

        private String url;

        @JsonProperty("b64_json")
        private String b64Json;
    }
}
