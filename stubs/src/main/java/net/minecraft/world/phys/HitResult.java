// Stand-in for Minecraft's HitResult (what the crosshair points at), for running the mod without the game.
package net.minecraft.world.phys;

public abstract class HitResult {
}
