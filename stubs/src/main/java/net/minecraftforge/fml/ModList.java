// Stand-in for Forge's ModList (which mods are loaded), for running the mod without the game.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    /** The stand-in mods are always there; the loader adds the mod ids read from mods.toml. */
    private final Set<String> loaded = new LinkedHashSet<>(
            List.of("forge", "minecraft", "geckolib", "curios", "superbwarfare"));

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Host: the loader records a mod found on the class path. */
    public void add(String modId) {
        loaded.add(modId);
    }
}
