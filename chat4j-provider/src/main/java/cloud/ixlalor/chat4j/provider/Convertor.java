package cloud.ixlalor.chat4j.provider;

import cloud.ixlalor.chat4j.api.entity.chat.CompletionRequest;
import cloud.ixlalor.chat4j.api.entity.image.ImageRequest;
import cloud.ixlalor.chat4j.provider.chatgpt.model.ChatgptCompletionRequest;
import cloud.ixlalor.chat4j.provider.chatgpt.model.ChatgptImageRequest;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;

import lombok.experimental.UtilityClass;

/**
 * The type Convertor.
 */
@UtilityClass
public class Convertor {

    /**
     * One shared options object. With ignoreNullValue, null fields in the source are skipped, so
     * the target's own defaults stay in place.
     */
    private static final CopyOptions Default_Copy_Options = new CopyOptions().ignoreNullValue();

    /**
     * To gpt chat request chatgpt chat request.
     *
     * @param request the request
     * @return the chatgpt chat request
     */
    public static ChatgptCompletionRequest toGptRequestWithChat(CompletionRequest request) {
        ChatgptCompletionRequest target = new ChatgptCompletionRequest();
        // Only properties whose names match on both types are copied. Anything else stays at its
        // ChatgptCompletionRequest default.
        BeanUtil.copyProperties(request, target, Default_Copy_Options);

        return target;
    }

    /**
     * To gpt request with image chatgpt image request.
     *
     * @param request the request
     * @return the chatgpt image request
     */
    public static ChatgptImageRequest toGptRequestWithImage(ImageRequest request) {
        ChatgptImageRequest target = new ChatgptImageRequest();
        // Null fields on the ImageRequest are skipped, the same as for chat requests.
        BeanUtil.copyProperties(request, target, Default_Copy_Options);

        return target;
    }
}
