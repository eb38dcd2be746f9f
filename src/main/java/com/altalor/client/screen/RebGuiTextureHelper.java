/*
 * Holds the layout constants and texture choices for a 368x330 device screen whose background
 * comes from 1024x571 texture sheets. renderFrame draws each sheet's 606x539 frame region at a
 * given place and size. The get...Texture methods choose which sheet to pass to it, based on the
 * on state and the JammerMode. The hit-box constants are offsets from the screen's top-left
 * corner, which the screen class adds to its own origin for clicks and tooltips.
 */
package com.altalor.client.screen;

import com.altalor.common.config.JammerMode;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

final class RebGuiTextureHelper {
    static final int GUI_WIDTH = 368;
    static final int GUI_HEIGHT = 330;

    static final int REB_POWER_HIT_X = 313;
    static final int REB_POWER_HIT_Y = 44;
    static final int REB_POWER_HIT_W = 20;
    static final int REB_POWER_HIT_H = 22;

    static final int REB_SIDE_HIT_X = 313;
    static final int REB_SIDE_HIT_W = 20;
    static final int REB_SIDE_HIT_H = 22;
    /**
     * One Y offset per mode button, in JammerMode.values() order; callers loop over the shorter of
     * this array and the enum, so 87, 120 and 165 go to the first three constants.
     */
    static final int[] REB_SIDE_HIT_Y = {87, 120, 165};

    static final int REB_LOG_HIT_X = 313;
    static final int REB_LOG_HIT_Y = 215;
    static final int REB_LOG_HIT_W = 20;
    static final int REB_LOG_HIT_H = 22;
    static final ResourceLocation LOG_TEXTURE = new ResourceLocation("ecf", "textures/gui/reb_menu_model_on.png");

    private static final int TEXTURE_WIDTH = 1024;
    private static final int TEXTURE_HEIGHT = 571;
    private static final int FRAME_U = 227;
    private static final int FRAME_V = 16;
    private static final int FRAME_WIDTH = 606;
    private static final int FRAME_HEIGHT = 539;

    private static final ResourceLocation IDLE_TEXTURE = new ResourceLocation("ecf", "textures/gui/reb_menu_model_off.png");
    private static final ResourceLocation JAMMING_TEXTURE = new ResourceLocation("ecf", "textures/gui/reb_menu_jamming.png");
    private static final ResourceLocation MAP_TEXTURE = new ResourceLocation("ecf", "textures/gui/reb_menu_map.png");
    private static final ResourceLocation RADAR_TEXTURE = new ResourceLocation("ecf", "textures/gui/reb_menu_radar.png");
    private static final ResourceLocation CHAMOMILE_TEXTURE = new ResourceLocation("ecf", "textures/gui/chamomile_menu.png");

    private RebGuiTextureHelper() {
    }

    static void renderFrame(GuiGraphics g, ResourceLocation texture, int x, int y, int width, int height) {
        // The scale factors are the target size over the frame region, e.g. 368/606 ≈ 0.607 and
        // 330/539 ≈ 0.612 for the full GUI; they are passed along with x and y before the region
        // at (227, 16) is drawn at 0, 0.
        float scaleX = width / (float) FRAME_WIDTH;
        float scaleY = height / (float) FRAME_HEIGHT;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0.0F);
        g.m_280168_().m_85841_(scaleX, scaleY, 1.0F);
        g.m_280163_(texture, 0, 0, FRAME_U, FRAME_V, FRAME_WIDTH, FRAME_HEIGHT, TEXTURE_WIDTH, TEXTURE_HEIGHT);
        g.m_280168_().m_85849_();
    }

    static ResourceLocation getBackpackTexture(boolean active) {
        return active ? RADAR_TEXTURE : IDLE_TEXTURE;
    }

    static ResourceLocation getRepeinikTexture(boolean active, JammerMode mode) {
        if (!active) {
            return IDLE_TEXTURE;
        }

        // The switch has no default, so it compiles only while these three cases cover every
        // JammerMode constant; a null mode while active throws.
        return switch (mode) {
            case CONTINUOUS -> RADAR_TEXTURE;
            case BURST -> JAMMING_TEXTURE;
            case STEALTH -> MAP_TEXTURE;
        };
    }

    static ResourceLocation getChamomileTexture() {
        return CHAMOMILE_TEXTURE;
    }

    static int scaleLegacyX(int value) {
        // value * GUI_WIDTH is integer multiplication done before the float division, e.g. 97
        // gives 35696 / 194 = 184.
        return Math.round(value * GUI_WIDTH / 194.0F);
    }

    static int scaleLegacyY(int value) {
        return Math.round(value * GUI_HEIGHT / 196.0F);
    }
}
