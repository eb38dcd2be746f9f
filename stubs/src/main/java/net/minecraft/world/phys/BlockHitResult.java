// Stand-in for Minecraft's BlockHitResult (compile-only, used by unreached block code), for running the mod without the game.
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
}
