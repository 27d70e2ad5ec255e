/*
 * Keeps one ChatBlender per SupplierType in a static cache. The type's provider factory builds
 * each blender from its acquired config on first request. Refreshing asks the provider to rebuild
 * from a fresh config and overwrites the cached entry.
 */
package cloud.ixlalor.chat4j.core.factory;

import cloud.ixlalor.chat4j.api.ChatBlender;
import cloud.ixlalor.chat4j.provider.BaseProviderFactory;
import cloud.ixlalor.chat4j.provider.SupplierType;

import java.util.HashMap;
import java.util.Map;

public abstract class ChatFactory {

    /**
     * Static map shared by all methods, holding one blender per supplier type.
     */
    private static final Map<SupplierType, ChatBlender> suppliers = new HashMap<>();

    private ChatFactory() {
    }

    /**
     * The first call for a type builds and stores a blender. Later calls return that stored
     * instance until a refresh replaces it.
     */
    public static ChatBlender acquireChatBlender(SupplierType supplierType) {
        if (suppliers.containsKey(supplierType)) {
            return suppliers.get(supplierType);
        } else {
            ChatBlender chatBlender = createChatBlender(supplierType);
            suppliers.put(supplierType, chatBlender);
            return chatBlender;
        }
    }

    public static void refreshBlender(SupplierType supplierType) {
        refresh(supplierType);
    }

    private static ChatBlender createChatBlender(SupplierType supplierType) {
        BaseProviderFactory providerFactory = supplierType.getProviderFactory();
        return providerFactory.createBlender(providerFactory.acquireConfig());
    }

    private static void refresh(SupplierType supplierType) {
        BaseProviderFactory providerFactory = supplierType.getProviderFactory();
        // The blender built by the provider's refresh replaces the cached one.
        suppliers.put(supplierType, providerFactory.refresh(providerFactory.acquireConfig()));
    }

    /**
     * This covers every declared supplier type, so each one has a cached blender afterwards, even
     * types never acquired before.
     */
    public static void refresh() {
        for (SupplierType type : SupplierType.values()) {
            refresh(type);
        }
    }

}
