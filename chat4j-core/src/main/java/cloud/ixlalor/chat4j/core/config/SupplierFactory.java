/*
 * Returns the ChatGPT provider configuration by asking the instance returned by
 * ChatgptFactory.instance() to acquire it.
 */
package cloud.ixlalor.chat4j.core.config;

import cloud.ixlalor.chat4j.provider.chatgpt.config.ChatgptConfig;
import cloud.ixlalor.chat4j.provider.chatgpt.config.ChatgptFactory;

public class SupplierFactory {

    public static ChatgptConfig getChatgptConfig() {
        return ChatgptFactory.instance().acquireConfig();
    }

}
