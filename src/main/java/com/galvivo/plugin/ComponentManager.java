package com.galvivo.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the providers (plugin parts) by the provider interfaces they implement.
 */
public class ComponentManager {

    private static final ComponentManager instance = new ComponentManager();

    private final Map<Class<?>, Object> providers = new ConcurrentHashMap<>();

    public static ComponentManager getInstance() {
        return instance;
    }

    /**
     * Registers the provider under every interface it implements; a later one replaces an
     * earlier one of the same interface.
     */
    public void registerProvider(Object provider) {
        for (Class<?> type = provider.getClass(); type != null; type = type.getSuperclass()) {
            for (Class<?> face : type.getInterfaces()) {
                providers.put(face, provider);
            }
        }
    }

    /**
     * The provider registered for the interface, null when there is none.
     */
    @SuppressWarnings("unchecked")
    public <T> T getProvider(Class<T> type) {
        return (T) providers.get(type);
    }
}
