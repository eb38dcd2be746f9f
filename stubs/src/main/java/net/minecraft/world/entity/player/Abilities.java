// Stand-in for Minecraft's player Abilities (creative-mode flags), for running the mod without the game.
package net.minecraft.world.entity.player;

/**
 * Only instabuild of the game's flags.
 */
public class Abilities {
    /** instabuild: creative mode, items are not used up. */
    public boolean f_35937_;
}
