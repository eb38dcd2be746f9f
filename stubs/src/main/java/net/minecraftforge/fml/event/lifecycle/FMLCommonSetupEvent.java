// Stand-in for Forge's FMLCommonSetupEvent lifecycle event, for running the mod without the game.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
