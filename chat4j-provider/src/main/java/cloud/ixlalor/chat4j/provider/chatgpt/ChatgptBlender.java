/*
 * Sends chat completion and image generation requests to a ChatGPT-style HTTP API. Each operation
 * has a short form, which uses the host fixed at construction and the config's key, and a form
 * that takes host and key directly. Every call checks the request against the ChatgptGroup rules,
 * copies it into a provider model through Convertor, and sends it as JSON. Blocking calls go
 * through Forest and return the parsed body, or null on invalid input or failure. Streaming calls
 * go through OkHttp server-sent events, delivered to a caller-supplied listener.
 */
package cloud.ixlalor.chat4j.provider.chatgpt;

import static cloud.ixlalor.chat4j.provider.chatgpt.config.Const.Chatgpt_Completion_Uri;
import static cloud.ixlalor.chat4j.provider.chatgpt.config.Const.Chatgpt_Image_Uri;

import cloud.ixlalor.chat4j.api.AbstractChatBlender;
import cloud.ixlalor.chat4j.api.Response;
import cloud.ixlalor.chat4j.api.ValidProvider;
import cloud.ixlalor.chat4j.api.entity.chat.CompletionRequest;
import cloud.ixlalor.chat4j.api.entity.image.ImageRequest;
import cloud.ixlalor.chat4j.api.group.ChatgptGroup;
import cloud.ixlalor.chat4j.provider.Convertor;
import cloud.ixlalor.chat4j.provider.chatgpt.config.ChatgptConfig;
import cloud.ixlalor.chat4j.provider.chatgpt.model.ChatgptCompletionRequest;
import cloud.ixlalor.chat4j.provider.chatgpt.model.ChatgptCompletionResponse;
import cloud.ixlalor.chat4j.provider.chatgpt.model.ChatgptImageRequest;
import cloud.ixlalor.chat4j.provider.chatgpt.model.ChatgptImageResponse;

import cn.hutool.http.ContentType;
import cn.hutool.http.Header;

import com.alibaba.fastjson2.JSON;
import com.dtflys.forest.Forest;
import com.dtflys.forest.http.ForestRequest;

import java.util.concurrent.atomic.AtomicReference;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

/**
 * The type Chatgpt blender.
 */
@Slf4j
public class ChatgptBlender extends AbstractChatBlender {

    /**
     * Kept so the short-form methods can read the key on each call.
     */
    private final ChatgptConfig config;

    /**
     * The Api host.
     */
    @Getter
    public final String Api_Host;

    /**
     * Instantiates a new Chatgpt blender.
     *
     * @param config the config
     */
    public ChatgptBlender(ChatgptConfig config) {
        this.config = config;
        this.Api_Host = (config.getIsProxy() ? config.getProxyUrl() : config.getHost());
    }

    /**
     * Completions.
     *
     * @param request the request
     * @return the response
     */
    public Response completions(CompletionRequest request) {
        return completions(Api_Host, this.config.getKey(), request);
    }

    /**
     * Completions.
     *
     * @param request the completion request
     * @return the response
     */
    public Response completions(String host, String key, CompletionRequest request) {
        boolean isValid = ValidProvider.validate(request, ChatgptGroup.class);

        // The lambdas below need an effectively final holder, so the result goes in this
        // reference. It stays null unless onSuccess runs.
        AtomicReference<ChatgptCompletionResponse> gptResponse = new AtomicReference<>();
        // A request already flagged as streaming gets null here; streaming goes through the
        // listener overload.
        if (isValid && !request.isStream()) {
            ChatgptCompletionRequest gptRequest = Convertor.toGptRequestWithChat(request);

            ForestRequest<?> forestRequest = Forest.post(Chatgpt_Completion_Uri)
                    .basePath(host)
                    .contentTypeJson()
                    .addHeader(Header.AUTHORIZATION.getValue(), "Bearer " + key)
                    .addHeader(Header.USER_AGENT.getValue(), "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)")
                    .onSuccess((data, req, res) -> gptResponse.set(JSON.parseObject(res.getContent(), ChatgptCompletionResponse.class)))
                    .onError((ex, req, res) -> log.error("[Chat4j] error sending chatgpt request, occur {}", ex.getMessage()))
                    .addBody(JSON.toJSONString(gptRequest));
            try {
                // The onError callback logs HTTP failures; exceptions thrown by execute are caught
                // below.
                forestRequest.execute();
            } catch (Exception ex) {
                // Nothing is rethrown, so every failure ends with a null result.
                log.error("[Chat4j] error sending chatgpt request, occur {}", ex.getMessage());
            }
        }

        return gptResponse.get();
    }


    /**
     * Stream completion source.
     *
     * @param request the request
     * @param listener the listener
     * @return the event source
     */
    public EventSource completions(CompletionRequest request, EventSourceListener listener) {
        return completions(Api_Host, this.config.getKey(), request, listener);
    }

    /**
     * Stream completions.
     *
     * @param completionRequest the completion request
     * @return the event source
     */
    public EventSource completions(String host, String key, CompletionRequest completionRequest, EventSourceListener listener) {
        boolean isValid = ValidProvider.validate(completionRequest, ChatgptGroup.class);

        // This runs after validation, so the check sees the caller's original stream flag. Setting
        // it before the copy makes the provider request carry stream=true. The caller's request
        // object is changed as well, even when validation fails.
        completionRequest.setStream(Boolean.TRUE);
        if (isValid) {
            ChatgptCompletionRequest gptRequest = Convertor.toGptRequestWithChat(completionRequest);

            // post
            Request request = new Request.Builder()
                    .header(Header.AUTHORIZATION.getValue(), "Bearer " + key)
                    .url(host.concat(Chatgpt_Completion_Uri))
                    .post(RequestBody.create(MediaType.parse(ContentType.JSON.getValue()), JSON.toJSONString(gptRequest)))
                    .build();

            // The factory is taken at send time, so interceptors added before reach the request.
            // The returned source delivers events to the listener asynchronously. Cancelling it is
            // the caller's job.
            return createRequestFactory().newEventSource(request, listener);
        }

        // On failed validation no connection is opened and the listener is never called.
        return null;
    }

    /**
     * Generate image.
     *
     * @param request the image request
     * @return the response
     */
    public Response generateImage(ImageRequest request) {
        return generateImage(Api_Host, this.config.getKey(), request);
    }

    /**
     * Generate image.
     *
     * @param host    the host
     * @param key     the key
     * @param request the request
     * @return the response
     */
    public Response generateImage(String host, String key, ImageRequest request) {
        boolean isValid = ValidProvider.validate(request, ChatgptGroup.class);

        // The same holder pattern as completions: the reference stays null unless a successful
        // response is parsed.
        AtomicReference<ChatgptImageResponse> gptResponse = new AtomicReference<>();
        // Unlike completions, there is no stream check; validation alone decides whether a request
        // is sent.
        if (isValid) {
            ChatgptImageRequest gptRequest = Convertor.toGptRequestWithImage(request);

            ForestRequest<?> forestRequest = Forest.post(Chatgpt_Image_Uri)
                    .basePath(host)
                    .contentTypeJson()
                    .addHeader(Header.AUTHORIZATION.getValue(), "Bearer " + key)
                    .addHeader(Header.USER_AGENT.getValue(), "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)")
                    .onSuccess((data, req, res) -> gptResponse.set(JSON.parseObject(res.getContent(), ChatgptImageResponse.class)))
                    .onError((ex, req, res) -> log.error("[Chat4j] error sending chatgpt request, occur {}", ex.getMessage()))
                    .addBody(JSON.toJSONString(gptRequest));
            try {
                // Runs the request synchronously, so the holder is filled before the return below.
                forestRequest.execute();
            } catch (Exception ex) {
                log.error("[Chat4j] error sending chatgpt request, occur {}", ex.getMessage());
            }
        }

        // The parsed image response, or null when validation failed, the request errored, or the
        // success callback did not run.
        return gptResponse.get();
    }
}
