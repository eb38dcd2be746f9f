// Stand-in for Forge's RegistryObject (an entry looked up by name once its registry is filled), for running the mod without the game.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final Registry<?> registry;
    private T value;

    RegistryObject(ResourceLocation id, Registry<?> registry) {
        this.id = id;
        this.registry = registry;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (value == null) {
            Object found = registry.isFilled() ? registry.m_7745_(id) : null;
            if (found == null) {
                throw new NullPointerException("Registry Object not present: " + id);
            }
            value = (T) found;
        }
        return value;
    }
}
