// Stand-in for Minecraft's client (Minecraft singleton), for running the mod without the game: holds player, level, screen, font, window, hit result, sounds; host members drive input and frames.
package net.minecraft.client;

import java.util.List;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public Entity f_91076_;
    public HitResult f_91077_;

    private final Window window = new Window(480, 270);
    private final SoundManager soundManager = new SoundManager();
    private int mouseX;
    private int mouseY;

    public static Minecraft m_91087_() {
        // Made on first call; Minecraft's instance exists only once the client has been
        // constructed.
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public Window m_91268_() {
        return window;
    }

    /** Host: open a screen (init with the window size); null closes, and closing a container screen removes the server menu. */
    public void setScreen(Screen screen) {
        Screen old = f_91080_;
        // Null always leaves no screen; Minecraft opens the title screen instead when no level is
        // loaded.
        f_91080_ = screen;
        if (screen == null && old instanceof AbstractContainerScreen<?> && f_91074_ != null) {
            standin.Game.current().closeMenu(f_91074_);
        }
        if (screen != null) {
            screen.init(this, window.m_85445_(), window.m_85446_());
        }
    }

    /** Host: the crosshair is on this entity (null: on nothing). */
    public void lookAt(Entity entity) {
        f_91076_ = entity;
        f_91077_ = entity == null ? null : new EntityHitResult(entity);
    }

    /** Host: a key goes down (GLFW code): with no screen open, matching mappings get one click; then InputEvent.Key fires. */
    public void pressKey(int glfwCode) {
        for (KeyMapping mapping : KeyMapping.all()) {
            if (f_91080_ == null && mapping.getKey().m_84873_() == glfwCode) {
                mapping.setDown(true);
            }
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(glfwCode, 1));
    }

    /** Host: a key comes up. */
    public void releaseKey(int glfwCode) {
        for (KeyMapping mapping : KeyMapping.all()) {
            if (mapping.getKey().m_84873_() == glfwCode) {
                mapping.setDown(false);
            }
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(glfwCode, 0));
    }

    /** Host: the mouse pointer position used by renderFrame and click. */
    public void moveMouse(int x, int y) {
        mouseX = x;
        mouseY = y;
    }

    /** Host: left click at a point on the open screen; true if the screen took it. */
    public boolean click(int x, int y) {
        moveMouse(x, y);
        return f_91080_ != null && f_91080_.m_6375_(x, y, 0);
    }

    /** Host: click a slot of the open container screen, done on the server menu (shift = quick move). */
    public void clickSlot(int slotIndex, boolean shift) {
        if (!(f_91080_ instanceof AbstractContainerScreen<?>) || f_91074_ == null) {
            throw new IllegalStateException("no container screen open");
        }
        ServerPlayer sp = standin.Game.current().server().m_6846_().m_11259_(f_91074_.m_20148_());
        sp.f_36096_.clicked(slotIndex, 0, shift, sp);
    }

    /** Host: draw one frame (the open screen, else the HUD events) and return what was drawn. */
    public List<GuiGraphics.Op> renderFrame() {
        GuiGraphics g = new GuiGraphics();
        float partialTick = 0.0F;
        if (f_91080_ != null) {
            f_91080_.m_88315_(g, mouseX, mouseY, partialTick);
        } else if (!MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(g))) {
            if (!MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(g, partialTick))) {
                MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(g, partialTick));
            }
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(g));
        }
        if (g.m_280168_().depth() != 0) {
            throw new IllegalStateException("frame left " + g.m_280168_().depth() + " pose(s) pushed");
        }
        return g.ops();
    }
}
