// Stand-in for Minecraft's Registry (id <-> entry map), for running the mod without the game.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private boolean filled;

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** getKey: the id of an entry, or null. */
    public ResourceLocation m_7981_(T value) {
        return byValue.get(value);
    }

    /** get: the entry with that id, or null. */
    public T m_7745_(ResourceLocation id) {
        return byId.get(id);
    }

    /** Host: adds an entry (during its RegisterEvent). */
    public void register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + key.m_135782_());
        }
        byId.put(id, value);
        byValue.put(value, id);
    }

    /** Host: every entry in registration order. */
    public Map<ResourceLocation, T> entries() {
        return Collections.unmodifiableMap(byId);
    }

    /** Host: the registry's own key. */
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** Host: true once its RegisterEvent has been fired (RegistryObjects resolve from then on). */
    public boolean isFilled() {
        return filled;
    }

    /** Host: marks the registry filled. */
    public void markFilled() {
        filled = true;
    }
}
