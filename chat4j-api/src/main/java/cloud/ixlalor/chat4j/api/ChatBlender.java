package cloud.ixlalor.chat4j.api;

import cloud.ixlalor.chat4j.api.entity.chat.CompletionRequest;
import cloud.ixlalor.chat4j.api.entity.image.ImageRequest;

import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

public interface ChatBlender {

    /**
     * 获取 Completions 接口数据
     * @param completionRequest 请求参数
     * @return 响应数据
     */
    Response completions(CompletionRequest completionRequest);


    /**
     * 获取 Completions 接口数据
     * @param url 自定义URL
     * @param apiKey api key
     * @param completionRequest 请求参数
     * @return 响应数据
     */
    Response completions(String url, String apiKey, CompletionRequest completionRequest);

    /**
     * 通过流式输出，获取对话结果
     * @param completionRequest 请求参数
     * @param eventSourceListener 事件监听对象
     */
    EventSource completions(CompletionRequest completionRequest, EventSourceListener eventSourceListener);


    /**
     * 通过流式输出，获取对话结果
     * @param url 自定义URL
     * @param apiKey api key
     * @param completionRequest 请求参数
     * @param eventSourceListener 事件监听对象
     */
    EventSource completions(String url,String apiKey,CompletionRequest completionRequest, EventSourceListener eventSourceListener);



    /**
     * 生成图片
     * @param request 请求参数
     * @return 响应数据
     */
    default Response generateImage(ImageRequest request){
        // Null host and key leave the choice of endpoint and key to the three-argument overload.
        return generateImage(null, null, request);
    }

    /**
     * 生成图片
     * @param host 自定义地址
     * @param key api key
     * @param request 请求参数
     * @return 响应数据
     */
    default Response generateImage(String host, String key, ImageRequest request) {
        // 实现类需要自行选择是否实现该接口
        System.out.println("[Ai-Chat] 该模型暂未实现该方法");
        // Models that do not override this return null after printing to standard output, so
        // callers must check for null.
        return null;
    }


}
