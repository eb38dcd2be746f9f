// Stand-in for Minecraft's Style (text style; only the colour is kept), for running the mod without the game.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style f_131099_ = new Style(null);

    private final TextColor color;

    private Style(TextColor color) {
        this.color = color;
    }

    public Style m_131148_(TextColor color) {
        return new Style(color);
    }

    public Style m_178520_(int rgb) {
        return new Style(TextColor.m_131266_(rgb));
    }

    /** Host: the style with a formatting code applied (every code here is a colour). */
    public Style applyFormat(ChatFormatting format) {
        return new Style(TextColor.m_131266_(format.getColor()));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(s.color, color);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(color);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + "}";
    }
}
