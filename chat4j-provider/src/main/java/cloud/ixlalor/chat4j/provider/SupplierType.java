package cloud.ixlalor.chat4j.provider;

import cloud.ixlalor.chat4j.api.ChatBlender;
import cloud.ixlalor.chat4j.api.universal.SupplierConfig;
import cloud.ixlalor.chat4j.provider.chatgpt.config.ChatgptFactory;

import lombok.Getter;

/**
 * The enum Supplier type.
 */
@Getter
public enum SupplierType {
    /**
     * Chatgpt supplier type.
     */
    CHATGPT("ChatGPT", ChatgptFactory.instance());

    /**
     * The Name.
     */
    private final String name;
    /**
     * The Provider factory.
     */
    private final BaseProviderFactory<? extends ChatBlender, ? extends SupplierConfig> providerFactory;

    /**
     * Instantiates a new Supplier type.
     *
     * @param name            the name
     * @param providerFactory the provider factory
     */
    SupplierType(String name, BaseProviderFactory<? extends ChatBlender, ? extends SupplierConfig> providerFactory) {
        this.name = name;
        this.providerFactory = providerFactory;
    }

    /**
     * Acquire by name supplier type.
     *
     * @param name the name
     * @return the supplier type
     */
    public SupplierType acquireByName(String name) {
        // The match is on the display name and is case-sensitive: "ChatGPT" finds CHATGPT, but
        // "chatgpt" does not. A null name matches nothing.
        for (SupplierType supplierType : SupplierType.values()) {
            if (supplierType.getName().equals(name)) {
                return supplierType;
            }
        }

        // This is reached when no constant has that name, so callers must handle null.
        return null;
    }
}
