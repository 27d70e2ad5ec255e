package cloud.ixlalor.chat4j.provider;

import cloud.ixlalor.chat4j.api.ChatBlender;
import cloud.ixlalor.chat4j.api.universal.SupplierConfig;

/**
 * The interface Base provider factory.
 *
 * @param <Blender> the type parameter
 * @param <Config>  the type parameter
 */
public interface BaseProviderFactory<Blender extends ChatBlender, Config extends SupplierConfig> {
    /**
     * Create blender blender.
     *
     * @param config the config
     * @return the blender
     */
    Blender createBlender(Config config);

    /**
     * Refresh blender.
     *
     * @param config the config
     * @return the blender
     */
    Blender refresh(Config config);

    /**
     * Acquire config config.
     *
     * @return the config
     */
    Config acquireConfig();

    /**
     * Sets config.
     *
     * @param config the config
     */
    void setConfig(Config config);
}
