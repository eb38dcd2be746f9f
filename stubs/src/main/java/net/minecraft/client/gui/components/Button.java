// Stand-in for Minecraft's Button widget (+ Builder, OnPress), for running the mod without the game: a box with a label that runs its callback when pressed.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button {
    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button m_253136_() {
            return new Button(x, y, width, height, message, onPress);
        }
    }

    public final int x;
    public final int y;
    public final int width;
    public final int height;
    private final Component message;
    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
        this.onPress = onPress;
    }

    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    /** Host: press the button. */
    public void onPress() {
        onPress.onPress(this);
    }

    /** Host: is the point on the button. */
    public boolean isMouseOver(double mouseX, double mouseY) {
        // Ignores active and visible, which Minecraft's widgets also require.
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** Host: draw the button (a box and its centred label). */
    public void render(GuiGraphics g, Font font) {
        // A flat box; Minecraft draws a textured button.
        g.m_280509_(x, y, x + width, y + height, 0xFF6F6F6F);
        String text = message.getString();
        g.m_280056_(font, text, x + (width - font.m_92895_(text)) / 2, y + (height - 8) / 2, 0xFFFFFFFF, true);
    }
}
