package cloud.ixlalor.chat4j.provider.chatgpt.model;

import cloud.ixlalor.chat4j.provider.chatgpt.model.enums.ImageModel;
import cloud.ixlalor.chat4j.provider.chatgpt.model.enums.ImageSize;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

/**
 * The image generation request parameter.
 */
@Slf4j
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ChatgptImageRequest {

    /**
     * The model to use for image generation. The default value is dall-e-2.
     */
    @Builder.Default
    private String model = ImageModel.DALL_E_2.getValue();

    /**
     * A text description of the desired image(s).
     */
    private String prompt;

    /**
     * The number of images to generate. The default value is 1
     */
    @Builder.Default
    private Integer n = 1;

    /**
     * The size of the generated images.
     */
    @Builder.Default
    private String size = ImageSize.size_1024.getValue();

    /**
     * The format in which the generated images are returned.
     */
    @JsonProperty("response_format")
    private String format;

    /**
     * The style of the generated images.
     */
    private String style;
}
