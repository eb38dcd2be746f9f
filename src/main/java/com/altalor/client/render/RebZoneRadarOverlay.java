/*
 * Draws a toggleable radar in the top-left corner for the block positions held by
 * ECFClientTracker, turned to match the player's facing. The static enabled flag is flipped by
 * toggle and checked first in render; drawing also needs a level, a player and a non-empty
 * backpack item found by RebBackpackStateUtil. Positions within 96 blocks are scaled onto a 34 px
 * circle, and a counter shows how many of the tracked positions were drawn.
 */
package com.altalor.client.render;

import com.altalor.client.tracker.ECFClientTracker;
import com.altalor.common.util.RebBackpackStateUtil;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public final class RebZoneRadarOverlay {

    private static boolean enabled = false;
    /**
     * Radar range in blocks, mapped onto the ring's radius, so a position 48 blocks away plots 17
     * px from the center.
     */
    private static final int RANGE_BLOCKS = 96;

    private RebZoneRadarOverlay() {}

    public static boolean isEnabled() {
        return enabled;
    }

    public static void toggle() {
        enabled = !enabled;
    }

    public static void render(GuiGraphics g) {
        if (!enabled) return;

        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (mc.f_91073_ == null || player == null || mc.f_91080_ != null) return;
        if (RebBackpackStateUtil.findBackpackInCurios(player).m_41619_()) return;

        Set<BlockPos> positions = ECFClientTracker.getAll();
        if (positions.isEmpty()) return;

        int size = 84;
        int radius = 34;
        int x = 10;
        int y = 10;
        // The center of the 84 px square lands at (52, 52) once the 10 px offset is added.
        int cx = x + size / 2;
        int cy = y + size / 2;

        g.m_280509_(x - 1, y - 1, x + size + 1, y + size + 1, 0xFF2A2F40);
        g.m_280509_(x, y, x + size, y + size, 0xB0101118);
        g.m_280509_(cx - 1, y + 4, cx + 1, y + size - 4, 0x803A4055);
        g.m_280509_(x + 4, cy - 1, x + size - 4, cy + 1, 0x803A4055);

        // Radar ring outline
        for (int dx = -radius; dx <= radius; dx++) {
            // Integer Pythagoras plots one pixel above and one below the center for each column:
            // dx = 0 gives dy = 34 and dx = 34 gives dy = 0.
            int dy = (int) Math.sqrt(radius * radius - dx * dx);
            g.m_280509_(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1, 0xA0444E66);
            g.m_280509_(cx + dx, cy - dy, cx + dx + 1, cy - dy + 1, 0xA0444E66);
        }

        // Rotates world offsets by the player's yaw plus 180 degrees so the map turns with the
        // player's facing: ahead is up, the player's right is right.
        double yaw = Math.toRadians(player.m_146908_() + 180.0);
        double cos = Math.cos(-yaw);
        double sin = Math.sin(-yaw);
        int shown = 0;

        for (BlockPos pos : positions) {
            double relX = pos.m_123341_() + 0.5 - player.m_20185_();
            double relZ = pos.m_123343_() + 0.5 - player.m_20189_();
            double rx = relX * cos - relZ * sin;
            double rz = relX * sin + relZ * cos;
            double distance = Math.sqrt(rx * rx + rz * rz);
            // Range is checked in blocks before scaling; positions beyond 96 are skipped and not
            // counted in shown.
            if (distance > RANGE_BLOCKS) continue;

            int px = cx + (int) Math.round((rx / RANGE_BLOCKS) * radius);
            int py = cy + (int) Math.round((rz / RANGE_BLOCKS) * radius);
            // A second check in pixels drops any point that rounding pushed outside the ring;
            // exactly 96 blocks maps to 34 px, which still passes.
            if ((px - cx) * (px - cx) + (py - cy) * (py - cy) > radius * radius) continue;

            g.m_280509_(px - 1, py - 1, px + 2, py + 2, 0xFF00FFAA);
            shown++;
        }

        g.m_280509_(cx - 1, cy - 1, cx + 2, cy + 2, 0xFFFFFFFF);
        g.m_280614_(mc.f_91062_, Component.m_237115_("ecf.hud.radar.title"), x + 6, y + 5, 0xFFE0E6F0, false);
        // The counter reads shown over total, for example 3/5 when two tracked positions are out
        // of range.
        g.m_280056_(mc.f_91062_, shown + "/" + positions.size(), x + 6, y + size - 12, 0xFFA3AEC8, false);
    }
}
