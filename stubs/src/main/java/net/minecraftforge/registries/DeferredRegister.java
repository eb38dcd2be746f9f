// Stand-in for Forge's DeferredRegister (entries added to a registry during its RegisterEvent), for running the mod without the game.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final Registry<T> registry;
    private final String modid;
    private final Map<ResourceLocation, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(Registry<T> registry, String modid) {
        if (registry == null) {
            throw new IllegalArgumentException("Unknown registry for mod " + modid);
        }
        this.registry = registry;
        this.modid = modid;
    }

    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String modid) {
        return new DeferredRegister<>(registry.registry(), modid);
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String modid) {
        return new DeferredRegister<>(BuiltInRegistries.byKey(key), modid);
    }

    /**
     * Forge throws IllegalStateException when this is called after the RegisterEvent has fired;
     * this stub has no such check, so a late entry is not added unless the event fires again.
     */
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        ResourceLocation id = new ResourceLocation(modid, name);
        if (entries.putIfAbsent(id, supplier) != null) {
            throw new IllegalArgumentException("Duplicate registration " + id);
        }
        return new RegistryObject<>(id, registry);
    }

    public void register(IEventBus bus) {
        bus.addListener(this::addEntries);
    }

    private void addEntries(RegisterEvent event) {
        if (event.registry() != registry) {
            return;
        }
        entries.forEach((id, supplier) -> registry.register(id, supplier.get()));
    }
}
