// Stand-in for Minecraft's MapColor (a block's map colour; used only by unreached block code), for running the mod without the game.
package net.minecraft.world.level.material;

public class MapColor {
    /** METAL */
    public static final MapColor f_283906_ = new MapColor();
}
