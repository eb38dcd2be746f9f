/*
 * Draws single-line text aligned to a center, a left edge or a right edge within a maximum width.
 * Each public method measures the text with m_92895_. Text that fits is drawn unscaled at integer
 * positions. Wider text goes through drawScaledString with a factor of maxWidth / width, so its
 * drawn width equals maxWidth.
 */
package com.altalor.client.screen;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

final class ScreenTextRenderUtil {
    private ScreenTextRenderUtil() {
    }

    static void drawCenteredFittedString(GuiGraphics g, Font font, String text, int centerX, int y, int maxWidth, int color) {
        int width = font.m_92895_(text);
        // Empty text has width 0, so with a non-negative maxWidth it never reaches the scaled
        // path.
        if (width <= maxWidth) {
            // width / 2 is integer division, so odd widths sit half a pixel left, e.g. 51 gives
            // 25.
            g.m_280056_(font, text, centerX - width / 2, y, color, false);
            return;
        }

        float scale = maxWidth / (float) width;
        // e.g. width 200 and maxWidth 100 give scale 0.5 and a drawn width of 100, starting 50
        // left of centerX.
        float drawX = centerX - (width * scale) / 2.0F;
        drawScaledString(g, font, text, drawX, y, scale, color);
    }

    static void drawLeftFittedString(GuiGraphics g, Font font, String text, int x, int y, int maxWidth, int color) {
        int width = font.m_92895_(text);
        if (width <= maxWidth) {
            g.m_280056_(font, text, x, y, color, false);
            return;
        }

        float scale = maxWidth / (float) width;
        drawScaledString(g, font, text, x, y, scale, color);
    }

    static void drawRightFittedString(GuiGraphics g, Font font, String text, int rightX, int y, int maxWidth, int color) {
        int width = font.m_92895_(text);
        if (width <= maxWidth) {
            g.m_280056_(font, text, rightX - width, y, color, false);
            return;
        }

        float scale = maxWidth / (float) width;
        // The scaled width is subtracted so the text's right end stays at rightX.
        float drawX = rightX - width * scale;
        drawScaledString(g, font, text, drawX, y, scale, color);
    }

    private static void drawScaledString(GuiGraphics g, Font font, String text, float x, float y, float scale, int color) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(scale, scale, 1.0F);
        // Positions are divided by scale to match the factor passed to m_85841_ on both axes, e.g.
        // x 40 at scale 0.5 becomes 80; rounding can shift the text by up to half an unscaled
        // pixel.
        g.m_280056_(font, text, Math.round(x / scale), Math.round(y / scale), color, false);
        g.m_280168_().m_85849_();
    }
}
