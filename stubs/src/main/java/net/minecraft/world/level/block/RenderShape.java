// Stand-in for Minecraft's RenderShape (how a block is drawn; compile-only, unreached code), for running the mod without the game.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    MODEL,
    ENTITYBLOCK_ANIMATED
}
