// Stand-in for Forge's FMLJavaModLoadingContext (the mod event bus), for running the mod without the game.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;

    private final IEventBus modEventBus;

    public FMLJavaModLoadingContext(IEventBus modEventBus) {
        this.modEventBus = modEventBus;
    }

    /** The context of the mod being constructed (set by the loader). */
    public static FMLJavaModLoadingContext get() {
        return current;
    }

    /** Host: the loader sets the context before constructing a mod. */
    public static void set(FMLJavaModLoadingContext context) {
        current = context;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
