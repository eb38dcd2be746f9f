/*
 * Draws a sliding panel in the bottom-right corner with the name, battery level, activation state
 * and jammer mode of the ECF entity under the crosshair. Each render call reads the crosshair
 * target through resolveRebInfo, snapshots it into an immutable RebInfo, and steps static
 * animation state that is shared across frames. The snapshot is kept after the target is lost, so
 * the panel keeps showing its last values while it slides out. renderPanel scales the alpha of
 * every color it draws by the animation progress, so fading and sliding happen together.
 */
package com.altalor.client.render;

import com.altalor.common.config.JammerMode;
import com.altalor.common.entity.ECFEntity;
import com.altalor.common.registry.ECFVariant;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * HUD panel showing the battery and jammer state of the looked-at ECF entity.
 */
public final class RebBatteryOverlay {

    private static final int COLOR_BG           = 0xE811180F;
    private static final int COLOR_BG_INNER     = 0xF01A2416;
    private static final int COLOR_BORDER       = 0xFF36452A;
    private static final int COLOR_ACCENT       = 0xFF93A85C;
    private static final int COLOR_TEXT         = 0xFFD7DECB;
    private static final int COLOR_TEXT_DIM     = 0xFF839070;
    private static final int COLOR_WARN         = 0xFFCFA55A;
    private static final int COLOR_DANGER       = 0xFFC85B4F;

    /**
     * Progress runs from 0 (hidden, off-screen) to 1 (fully shown) and is stepped once per render
     * call toward targetProgress, so the pace of the animation follows the frame rate.
     */
    private static float animationProgress = 0f;
    private static float targetProgress = 0f;
    /**
     * The last snapshot and the time it was seen let the panel stay up for FADE_OUT_DELAY
     * milliseconds after the crosshair leaves the entity, so a brief loss of target does not start
     * the slide-out.
     */
    private static RebInfo lastInfo = null;
    private static long lastInfoTime = 0;
    private static final float ANIMATION_SPEED = 0.12f;
    private static final long FADE_OUT_DELAY = 400;

    private RebBatteryOverlay() {}

    public static void render(GuiGraphics g, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc != null ? mc.f_91074_ : null;
        if (mc == null || player == null || mc.f_91073_ == null) return;
        if (mc.f_91080_ != null) return;

        RebInfo info = resolveRebInfo(mc);
        long currentTime = System.currentTimeMillis();

        if (info != null) {
            lastInfo = info;
            lastInfoTime = currentTime;
            targetProgress = 1f;
        } else if (currentTime - lastInfoTime > FADE_OUT_DELAY) {
            targetProgress = 0f;
        }

        float diff = targetProgress - animationProgress;
        // Worked example from hidden: diff 1 gives speed 0.12 * 3 = 0.36 and ease 1, so progress
        // jumps to 0.36; on the next call diff 0.64 gives speed about 0.274 and ease about 0.953,
        // adding about 0.167 for roughly 0.53.
        float easedSpeed = ANIMATION_SPEED * (1 + Math.abs(diff) * 2);
        if (diff > 0) {
            // Slide-in slows as progress nears 1 because the ease term shrinks; slide-out below
            // mirrors it and slows near 0 for the same reason.
            animationProgress += diff * easedSpeed * easeOutCubic(1 - animationProgress);
        } else {
            animationProgress += diff * easedSpeed * easeOutCubic(animationProgress);
        }
        animationProgress = Math.max(0, Math.min(1, animationProgress));
        // Below 0.01 the panel is not drawn at all; lastInfo is null only until an ECF entity has
        // been looked at for the first time.
        if (animationProgress <= 0.01f || lastInfo == null) return;

        renderPanel(g, mc, lastInfo, animationProgress);
    }

    /**
     * Maps 0 to 0 and 1 to 1 and rises fast early; for t = 0.64 it gives 1 - 0.36^3, about 0.953.
     */
    private static float easeOutCubic(float t) {
        return 1f - (float) Math.pow(1.0 - t, 3);
    }

    private static float easeInCubic(float t) {
        return t * t * t;
    }

    private static void renderPanel(GuiGraphics g, Minecraft mc, RebInfo info, float alpha) {
        int screenWidth = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();

        int panelWidth = 162;
        int panelHeight = 52;
        int margin = 10;

        int targetX = screenWidth - panelWidth - margin;
        int panelY = screenHeight - panelHeight - margin;
        // At alpha 1 the panel sits at targetX; at 0.5 it is shifted 86 px right; at 0 the shift
        // is 172 px, which puts panelX at screenWidth so the panel is fully past the right edge.
        int slideOffset = (int) ((1f - alpha) * (panelWidth + margin));
        int panelX = targetX + slideOffset;

        // Background alpha scales from 0xE8 at full progress down to 0, the same value applyAlpha
        // gives for a source alpha of 0xE8.
        int bgAlpha = (int) (alpha * 0xE8);
        int bgColor = (bgAlpha << 24) | 0x11180F;
        int bgInnerAlpha = (int) (alpha * 0xF0);
        int bgInnerColor = (bgInnerAlpha << 24) | 0x1A2416;

        // Three layers in order: a rectangle 1 px larger on every side for the border, the outer
        // background over the panel area, then the inner background inset by 1 px, leaving only a
        // 1 px border ring visible.
        g.m_280509_(panelX - 1, panelY - 1, panelX + panelWidth + 1, panelY + panelHeight + 1, applyAlpha(COLOR_BORDER, alpha));
        g.m_280509_(panelX, panelY, panelX + panelWidth, panelY + panelHeight, bgColor);
        g.m_280509_(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + panelHeight - 1, bgInnerColor);

        int cornerLen = 8;
        int accentColor = applyAlpha(COLOR_ACCENT, alpha);
        // Accent strokes, each cornerLen pixels long and 1 px thick, run along the top edge and
        // down the sides from both top corners.
        g.m_280509_(panelX, panelY, panelX + cornerLen, panelY + 1, accentColor);
        g.m_280509_(panelX, panelY, panelX + 1, panelY + cornerLen, accentColor);
        g.m_280509_(panelX + panelWidth - cornerLen, panelY, panelX + panelWidth, panelY + 1, accentColor);
        g.m_280509_(panelX + panelWidth - 1, panelY, panelX + panelWidth, panelY + cornerLen, accentColor);

        int textColor = applyAlpha(COLOR_TEXT, alpha);
        int textDimColor = applyAlpha(COLOR_TEXT_DIM, alpha);

        String statusText = info.isActivated ? "ACTIVE" : "IDLE";
        int statusColor = applyAlpha(info.isActivated ? COLOR_ACCENT : COLOR_TEXT_DIM, alpha);

        int statusWidth = mc.f_91062_.m_92895_(statusText);
        // Reserves 8 px of left padding, 8 px of right padding and an 8 px gap before the status
        // word; a 30 px status leaves 108 px for the name.
        int maxNameWidth = panelWidth - 24 - statusWidth;
        String modelName = trimToWidth(mc, info.modelName, maxNameWidth);
        g.m_280056_(mc.f_91062_, modelName, panelX + 8, panelY + 6, textColor, false);
        g.m_280056_(mc.f_91062_, statusText, panelX + panelWidth - statusWidth - 8, panelY + 6, statusColor, false);

        g.m_280509_(panelX + 6, panelY + 18, panelX + panelWidth - 6, panelY + 19, applyAlpha(COLOR_BORDER, alpha));

        g.m_280056_(mc.f_91062_, "CELL", panelX + 8, panelY + 24, textDimColor, false);

        int barX = panelX + 32;
        int barY = panelY + 24;
        int barWidth = 82;
        int barHeight = 8;
        g.m_280509_(barX, barY, barX + barWidth, barY + barHeight, applyAlpha(0xFF0A0A12, alpha));

        // The fill spans at most barWidth - 2 = 80 px inside a 1 px inset; 37% gives round(29.6) =
        // 30 px in the warning color, and with no battery the bar stays empty whatever the
        // percent.
        if (info.hasBattery && info.percent > 0) {
            int fillWidth = (int) Math.round((barWidth - 2) * (info.percent / 100.0));
            if (fillWidth > 0) {
                int fillColor = applyAlpha(getPercentColor(info.percent), alpha);
                g.m_280509_(barX + 1, barY + 1, barX + 1 + fillWidth, barY + barHeight - 1, fillColor);
            }
        }

        // Without a battery the reading shows two dashes in the dim color instead of a percentage.
        String percentStr = info.hasBattery ? (info.percent + "%") : "--";
        int percentColor = applyAlpha(info.hasBattery ? getPercentColor(info.percent) : COLOR_TEXT_DIM, alpha);
        int percentWidth = mc.f_91062_.m_92895_(percentStr);
        g.m_280056_(mc.f_91062_, percentStr, panelX + panelWidth - percentWidth - 8, panelY + 24, percentColor, false);

        String modeText = "JAMMER: " + getModeShort(info.mode);
        g.m_280056_(mc.f_91062_, modeText, panelX + 8, panelY + 38, textDimColor, false);
    }

    /**
     * Scales only the color's own alpha byte and keeps the RGB: 0xFF36452A at 0.5 gets alpha 127,
     * giving 0x7F36452A.
     */
    private static int applyAlpha(int color, float alpha) {
        int alphaBits = (int) (((color >> 24) & 0xFF) * alpha);
        return (alphaBits << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Bands: 60 and up uses the accent color, 25 to 59 uses the warning color, and below 25 uses
     * the danger color.
     */
    private static int getPercentColor(int percent) {
        if (percent >= 60) return COLOR_ACCENT;
        if (percent >= 25) return COLOR_WARN;
        return COLOR_DANGER;
    }

    private static String getModeShort(JammerMode mode) {
        // The switch covers the three modes; a null mode throws NullPointerException here.
        return switch (mode) {
            case CONTINUOUS -> "CONT";
            case BURST -> "BURST";
            case STEALTH -> "STLTH";
        };
    }

    private static String trimToWidth(Minecraft mc, String text, int maxWidth) {
        // Text that already fits is returned unchanged; otherwise the font call shortens it to the
        // width left after the ellipsis, clamped at 0 so that a width narrower than the suffix
        // still yields the suffix.
        if (mc.f_91062_.m_92895_(text) <= maxWidth) return text;
        String suffix = "...";
        int suffixWidth = mc.f_91062_.m_92895_(suffix);
        String base = mc.f_91062_.m_92834_(text, Math.max(0, maxWidth - suffixWidth));
        return base + suffix;
    }

    /**
     * A snapshot is returned only when the crosshair result is an entity hit on an ECFEntity;
     * block hits, misses and other entities give null, which lets the fade-out timer in render
     * run.
     */
    private static RebInfo resolveRebInfo(Minecraft mc) {
        HitResult hit = mc.f_91077_;
        if (hit == null) return null;

        if (hit instanceof EntityHitResult ehr) {
            if (ehr.m_82443_() instanceof ECFEntity ecfEntity) {
                return new RebInfo(ecfEntity.getVariant(),
                        ecfEntity.getBatteryPercent(),
                        !ecfEntity.getBatteryStack().m_41619_(),
                        ecfEntity.isActivated(),
                        ecfEntity.getJammerMode());
            }
        }
        return null;
    }

    /**
     * Holds one frame's snapshot, so the panel can keep drawing after the entity is no longer
     * targeted.
     */
    private static final class RebInfo {
        final String modelName;
        final int percent;
        final boolean hasBattery;
        final boolean isActivated;
        final JammerMode mode;

        RebInfo(ECFVariant variant, int percent, boolean hasBattery, boolean isActivated, JammerMode mode) {
            // The variant's block translation key is turned into display text once for each
            // snapshot.
            this.modelName = Component.m_237115_(variant.blockTranslationKey()).getString();
            // Clamped to 0..100 so the bar width and color bands stay in range; 130 becomes 100
            // and -5 becomes 0.
            this.percent = Math.max(0, Math.min(100, percent));
            this.hasBattery = hasBattery;
            this.isActivated = isActivated;
            this.mode = mode;
        }
    }
}
