// Stand-in for Minecraft's MobCategory (spawn category of an entity type), for running the mod without the game.
package net.minecraft.world.entity;

/**
 * Only MISC of the game's categories.
 */
public enum MobCategory {
    MISC
}
