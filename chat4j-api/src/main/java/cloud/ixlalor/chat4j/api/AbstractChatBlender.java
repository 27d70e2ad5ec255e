package cloud.ixlalor.chat4j.api;

import cloud.ixlalor.chat4j.api.forest.ChatLogHandler;
import cloud.ixlalor.chat4j.api.interceptor.HeaderMaskInterceptor;

import com.dtflys.forest.Forest;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSources;

/**
 * ChatBlender 抽象类
 */
public abstract class AbstractChatBlender implements ChatBlender {



    /**
     * Ai Chat 客户端
     */
    protected OkHttpClient httpClient;


    /**
     * Forest 只允许初始化一次，使用标记位控制
     */
    private boolean forestInitSign = false;

    /**
     * 静态内部类，用于保存 ChatConfig 实例
     */
    private static final class ChatConfigHolder {
        /**
         * Shared by every blender; starts from the builder defaults until setChatConfig replaces
         * it.
         */
        private static ChatConfig config = ChatConfig.builder().build();
    }

    /**
     * Ai Chat 客户端构造器
     */
    protected AbstractChatBlender() {
        // init() is overridable, and an override runs here before the subclass's own field
        // initializers.
        init();
    }

    /**
     * 获取 ChatConfig 实例
     *
     * @return 返回 ChatConfig 实例
     */
    public static ChatConfig getChatConfig() {
        return ChatConfigHolder.config;
    }

    /**
     * 需要客户端在使用前，自己手动设置参数
     *
     * @param config 新的 ChatConfig 配置
     */
    public static void setChatConfig(ChatConfig config) {
        // Only blenders built afterwards see the new values, since init() reads the config at
        // construction. A null value is stored as is, and the next init() then fails.
        ChatConfigHolder.config = config;
    }


    /**
     * 初始化客户端，执行参数设置，使用最新的Config信息。
     */
    protected void init() {
        // Read once, so the client and Forest take their settings from the same config.
        ChatConfig config = getChatConfig();

        // The mask interceptor is added first, so interceptors added later through addInterceptor
        // run after it.
        httpClient = new OkHttpClient.Builder()
                // 设置连接超时时间
                .connectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS)
                // 添加自定义拦截器,默认使用 Header 掩码 拦截器
                .addInterceptor(new HeaderMaskInterceptor())
                // 设置写入超时时间
                .writeTimeout(config.getWriteTimeout(), TimeUnit.SECONDS)
                // 设置响应读取超时时间
                .readTimeout(config.getReadTimeout(), TimeUnit.SECONDS)
                // 构建 OkHttpClient
                .build();

        // Forest 初始化 由标记位控制，只允许初始化一次
        if (!forestInitSign) {
            // 设置请求配置，最大重试次数为 config.getRetryCount()
            Forest.config()
                    .setMaxRetryCount(config.getRetryCount())
                    // 设置读取超时为 config.getReadTimeout() 秒
                    .setReadTimeout(config.getReadTimeout(), TimeUnit.SECONDS)
                    // 设置连接超时为 config.getConnectTimeout() 秒
                    .setConnectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS)
                    // 设置 forest 默认使用 Chat 的专用日志处理器
                    .setLogHandler(new ChatLogHandler());
            // 标记为已初始化
            forestInitSign = true;
        }
    }

    /**
     *  添加自定义拦截器
     * @param interceptor 拦截器
     */
    public void addInterceptor(Interceptor interceptor) {
        // OkHttpClient 的拦截器列表不可修改，需重新构建客户端
        httpClient = httpClient.newBuilder().addInterceptor(interceptor).build();
    }



    /**
     * 创建一个 EventSource Factory
     *
     * @return 一个新的 EventSource.Factory 实例
     */
    protected EventSource.Factory createRequestFactory() {
        // The factory holds the current client, so interceptors added later do not reach it.
        return EventSources.createFactory(httpClient);
    }
}
