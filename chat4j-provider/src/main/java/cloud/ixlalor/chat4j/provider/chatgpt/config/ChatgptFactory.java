package cloud.ixlalor.chat4j.provider.chatgpt.config;

import cloud.ixlalor.chat4j.provider.BaseProviderFactory;
import cloud.ixlalor.chat4j.provider.chatgpt.ChatgptBlender;

/**
 * The type Chatgpt factory.
 */
public class ChatgptFactory implements BaseProviderFactory<ChatgptBlender, ChatgptConfig> {

    /**
     * A single blender is shared by every caller of this factory.
     */
    private static ChatgptBlender chatgptBlender;

    /**
     * The constant INSTANCE.
     */
    private final static ChatgptFactory INSTANCE = new ChatgptFactory();

    /**
     * The type Config holder.
     */
    private static final class ConfigHolder {
        /**
         * The holder class is initialized on the first acquireConfig or setConfig call. Until
         * setConfig is called, it holds the builder defaults.
         */
        private static ChatgptConfig config = ChatgptConfig.builder().build();
    }

    /**
     * Instance chatgpt factory.
     *
     * @return the chatgpt factory
     */
    public static ChatgptFactory instance() {
        return INSTANCE;
    }

    /**
     * create blender.
     *
     * @param config the config
     * @return the blender
     */
    @Override
    public ChatgptBlender createBlender(ChatgptConfig config) {
        // Only the first call's config is used. Later calls return the cached blender and ignore
        // their argument until refresh is called.
        if (null == chatgptBlender) {
            chatgptBlender = new ChatgptBlender(config);
        }

        return chatgptBlender;
    }

    /**
     * Refresh blender.
     *
     * @param config the config
     * @return the blender
     */
    @Override
    public ChatgptBlender refresh(ChatgptConfig config) {
        // This always replaces the cached blender. Blenders already handed out keep their old
        // config.
        chatgptBlender = new ChatgptBlender(config);

        return chatgptBlender;
    }

    /**
     * Acquire config config.
     *
     * @return the config
     */
    @Override
    public ChatgptConfig acquireConfig() {
        return ConfigHolder.config;
    }

    /**
     * Sets config.
     *
     * @param config the config
     */
    @Override
    public void setConfig(ChatgptConfig config) {
        // This only replaces the stored config. The cached blender is not rebuilt, so the new
        // config reaches it only through refresh.
        ConfigHolder.config = config;
    }
}
