// Stand-in for Minecraft's GuiGraphics, for running the mod without the game: records each draw call as an Op with coordinates after the pose.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

public class GuiGraphics {
    /** One recorded draw: kind is fill, gradient, text, blit, item, tooltip, scissor or scissor_off. */
    public record Op(String kind, float x1, float y1, float x2, float y2, int color, String text, ResourceLocation texture) {
        @Override
        public String toString() {
            return String.format("%s [%.1f,%.1f .. %.1f,%.1f] #%08X%s%s", kind, x1, y1, x2, y2, color,
                text == null ? "" : " \"" + text + "\"", texture == null ? "" : " " + texture);
        }
    }

    private final PoseStack pose = new PoseStack();
    private final List<Op> ops = new ArrayList<>();

    public PoseStack m_280168_() {
        return pose;
    }

    public List<Op> ops() {
        return ops;
    }

    private void record(String kind, float x1, float y1, float x2, float y2, int color, String text, ResourceLocation texture) {
        Vector3f a = pose.apply(x1, y1, 0);
        Vector3f b = pose.apply(x2, y2, 0);
        ops.add(new Op(kind, a.x, a.y, b.x, b.y, color, text, texture));
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        // Corners are recorded as given; Minecraft swaps them so either order fills the same box.
        record("fill", x1, y1, x2, y2, color, null, null);
    }

    /** Host: vertical gradient (the screen background); colour is the top colour. */
    public void fillGradient(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
        record("gradient", x1, y1, x2, y2, colorTop, null, null);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        int width = font.m_92895_(text);
        record("text", x, y, x + width, y + font.f_92710_, color, text, null);
        return x + width + (shadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        record("blit", x, y, x + width, y + height, 0xFFFFFFFF,
            "uv " + u + "," + v + " of " + texWidth + "x" + texHeight, texture);
    }

    /** Host: an item drawn in a 16x16 cell; text is the item's id. */
    public void item(String itemId, int x, int y) {
        record("item", x, y, x + 16, y + 16, 0xFFFFFFFF, itemId, null);
    }

    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        String text = lines.stream().map(Component::getString).collect(Collectors.joining("\n"));
        // Recorded at the mouse point; Minecraft offsets the box from the pointer and keeps it on
        // screen.
        record("tooltip", x, y, x, y, 0xFFFFFFFF, text, null);
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
        record("scissor", x1, y1, x2, y2, 0, null, null);
    }

    public void m_280618_() {
        ops.add(new Op("scissor_off", 0, 0, 0, 0, 0, null, null));
    }
}
