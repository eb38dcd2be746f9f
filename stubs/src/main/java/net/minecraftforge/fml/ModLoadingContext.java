// Stand-in for Forge's ModLoadingContext (config registration), for running the mod without the game.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** Values keep their defaults: no file is read or written. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
    }
}
