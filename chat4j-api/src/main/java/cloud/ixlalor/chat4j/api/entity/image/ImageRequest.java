package cloud.ixlalor.chat4j.api.entity.image;

import cloud.ixlalor.chat4j.api.group.ChatgptGroup;

import javax.validation.constraints.NotNull;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * 图片生成的接口请求入参类. <br/>
 * 支持的大小为 256x256、512x512、1024x1024
 *
 */
@Data
@Builder
@EqualsAndHashCode
@Accessors(chain = true)
public class ImageRequest {

    /**
     * id of the model to use.
     */
    private String model;

    /**
     * A text description of the desired image(s). The maximum length is 1000 characters.
     */
    @NotNull(groups = ChatgptGroup.class)
    private String prompt;

    /**
     * The number of images to generate. Must be between 1 and 10.
     */
    private Integer n;

    /**
     * The size of the generated images. Must be one of 256x256, 512x512, or 1024x1024.
     */
    private String size;

    /**
     * The style of the generated images. Must be one of vivid or natural.
     * Vivid causes the model to lean towards generating hyper-real and dramatic images.
     * Natural causes the model to produce more natural,
     * less hyper-real looking images.
     * This param is only supported for dall-e-3.
     */
    private String style;

}
