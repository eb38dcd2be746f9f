// Stand-in for Forge's ModLoadingContext (config registration), for running the mod without the game.
package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private final Map<ModConfig.Type, ForgeConfigSpec> configs = new LinkedHashMap<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** Values keep their defaults (no file is read); the spec is kept so a run can inspect it. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.put(type, spec);
    }

    /** Host: the spec registered for a kind, or null. */
    public ForgeConfigSpec config(ModConfig.Type type) {
        return configs.get(type);
    }
}
