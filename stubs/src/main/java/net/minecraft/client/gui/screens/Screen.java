// Stand-in for Minecraft's Screen, for running the mod without the game: title, font, size, widgets, init/close/render/click.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int width;
    public int height;
    private final List<Button> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Host: called when the screen is opened (or resized). */
    public final void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.width = width;
        this.height = height;
        widgets.clear();
        m_7856_();
    }

    protected void m_7856_() {
    }

    public void m_7379_() {
        (f_96541_ != null ? f_96541_ : Minecraft.m_91087_()).setScreen(null);
    }

    /**
     * Here the translucent gradient is always drawn, while the game's Screen draws a dirt
     * background instead when no level is loaded.
     */
    public void m_280273_(GuiGraphics g) {
        g.fillGradient(0, 0, width, height, 0xC0101010, 0xD0101010);
    }

    public <T extends Button> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0) {
            return false;
        }
        for (Button widget : widgets) {
            if (widget.isMouseOver(mouseX, mouseY)) {
                widget.onPress();
                return true;
            }
        }
        return false;
    }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Button widget : widgets) {
            widget.render(g, f_96547_);
        }
    }
}
