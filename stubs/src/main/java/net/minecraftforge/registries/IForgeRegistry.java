// Stand-in for Forge's IForgeRegistry (a view over a vanilla registry), for running the mod without the game.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;

public class IForgeRegistry<T> {
    private final Registry<T> registry;

    public IForgeRegistry(Registry<T> registry) {
        this.registry = registry;
    }

    /** Host: the registry this view shows. */
    public Registry<T> registry() {
        return registry;
    }
}
