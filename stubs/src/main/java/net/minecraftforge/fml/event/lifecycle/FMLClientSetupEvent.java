// Stand-in for Forge's FMLClientSetupEvent lifecycle event, for running the mod without the game.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
