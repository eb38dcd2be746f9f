// Stand-in for Minecraft's ChatFormatting (text colours), for running the mod without the game.
package net.minecraft;

public enum ChatFormatting {
    DARK_RED(0xAA0000),
    GOLD(0xFFAA00),
    GRAY(0xAAAAAA),
    DARK_GRAY(0x555555),
    AQUA(0x55FFFF),
    RED(0xFF5555),
    WHITE(0xFFFFFF);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    /** Host: the RGB colour. */
    public Integer getColor() {
        return color;
    }
}
