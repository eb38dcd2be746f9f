/*
 * Draws a fixed warning panel at the top left with the fake position, heading and contact count
 * held by ECFSpoofClientTracker, but only while the drone-control check and the tracker's active
 * flag both hold. It keeps no state of its own and reads every value fresh from the tracker on
 * each call.
 */
package com.altalor.client.render;

import com.altalor.client.integration.SuperbWarfareGuiIntegration;
import com.altalor.client.tracker.ECFSpoofClientTracker;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Shows a compact warning panel when the drone telemetry spoof effect is active
 * while the player is controlling a drone.
 */
public final class RebTelemetrySpoofOverlay {

    private static final int COLOR_BG = 0xC0101118;
    private static final int COLOR_BORDER = 0xFF2A2F40;
    private static final int COLOR_TEXT = 0xFFE0E6F0;
    private static final int COLOR_WARN = 0xFFFFAA00;
    private static final int COLOR_FAKE = 0xFFFF6666;

    private RebTelemetrySpoofOverlay() {}

    public static void render(GuiGraphics g) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) return;
        if (!SuperbWarfareGuiIntegration.isControllingDrone()) return;
        if (!ECFSpoofClientTracker.isActive()) return;

        int x = 8;
        int y = 40;
        int width = 190;
        int height = 72;

        g.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, COLOR_BORDER);
        g.m_280509_(x, y, x + width, y + height, COLOR_BG);

        g.m_280614_(mc.f_91062_, Component.m_237115_("ecf.hud.spoof.title"), x + 6, y + 5, COLOR_WARN, false);

        // Each value is formatted to one decimal place, so a yaw of 93.27 shows as "HDG  93.3
        // deg".
        String pos = String.format("POS  %.1f  %.1f  %.1f",
                ECFSpoofClientTracker.getFakeX(),
                ECFSpoofClientTracker.getFakeY(),
                ECFSpoofClientTracker.getFakeZ());
        String heading = String.format("HDG  %.1f deg", ECFSpoofClientTracker.getFakeYaw());
        String contacts = "CONTACTS  " + ECFSpoofClientTracker.getFakePlayers();

        g.m_280056_(mc.f_91062_, pos, x + 6, y + 20, COLOR_TEXT, false);
        g.m_280056_(mc.f_91062_, heading, x + 6, y + 32, COLOR_TEXT, false);
        g.m_280056_(mc.f_91062_, contacts, x + 6, y + 44, COLOR_FAKE, false);

        // One dot is drawn per fake contact, capped at 6, in two rows of three that grow leftward
        // from the right edge; the fifth dot (i = 4) lands at x 176, y 70, and a zero or negative
        // count draws none.
        int dots = Math.min(ECFSpoofClientTracker.getFakePlayers(), 6);
        for (int i = 0; i < dots; i++) {
            int dx = x + width - 14 - (i % 3) * 8;
            int dy = y + 20 + (i / 3) * 10;
            g.m_280509_(dx, dy, dx + 3, dy + 3, COLOR_FAKE);
        }
    }
}
