// Stand-in for Minecraft's Mth (math functions), for running the mod without the game.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    /** lerp: start + t * (end - start). */
    public static double m_14139_(double t, double start, double end) {
        return start + t * (end - start);
    }
}
