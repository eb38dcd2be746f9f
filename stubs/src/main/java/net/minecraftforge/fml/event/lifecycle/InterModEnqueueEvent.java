// Stand-in for Forge's InterModEnqueueEvent lifecycle event, for running the mod without the game.
package net.minecraftforge.fml.event.lifecycle;

public class InterModEnqueueEvent extends ParallelDispatchEvent {
}
