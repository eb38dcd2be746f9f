// Stand-in for Minecraft's Pose (body pose of an entity), for running the mod without the game.
package net.minecraft.world.entity;

/**
 * Only two of the game's poses.
 */
public enum Pose {
    STANDING,
    CROUCHING
}
