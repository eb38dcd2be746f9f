/*
 * Shows a jammer device's container screen: it draws a frame texture from RebGuiTextureHelper,
 * turns left clicks on the power, log and mode boxes into packets or a local toggle, and shows
 * tooltips for the same boxes. Power and mode changes are only sent to the server through
 * ECFNetwork. What is drawn follows the menu's isActivated() and getCurrentMode() on later frames.
 * m_7856_ must run before clicks and tooltips, as it fixes the absolute power and log positions,
 * while the mode boxes are recomputed from f_97735_ and f_97736_ each time. A refused power-on
 * starts a countdown that m_88315_ spends one frame at a time on a red hint.
 */
package com.altalor.client.screen;

import com.altalor.client.tracker.ECFEventClientTracker;
import com.altalor.common.config.JammerMode;
import com.altalor.common.menu.RepeinikRebMenu;
import com.altalor.common.network.ECFNetwork;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class RepeinikRebScreen extends AbstractContainerScreen<RepeinikRebMenu> {
    private int toggleX;
    private int toggleY;
    /**
     * Local only; flipped by the log button and forced back to false by m_88315_ whenever the
     * device is off.
     */
    private boolean showLog = false;
    private int logBtnX, logBtnY;

    /**
     * Frames left to show the battery hint; it is set to 140 and decremented before drawing, so
     * the hint is visible for 139 frames.
     */
    private int batteryHintTimer = 0;

    public RepeinikRebScreen(RepeinikRebMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = RebGuiTextureHelper.GUI_WIDTH;
        this.f_97727_ = RebGuiTextureHelper.GUI_HEIGHT;
        this.f_97731_ = 9999;
        this.f_97729_ = 9999;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Computed after super.m_7856_() so they use f_97735_ and f_97736_ as they stand after it.
        toggleX = f_97735_ + RebGuiTextureHelper.REB_POWER_HIT_X;
        toggleY = f_97736_ + RebGuiTextureHelper.REB_POWER_HIT_Y;
        logBtnX = f_97735_ + RebGuiTextureHelper.REB_LOG_HIT_X;
        logBtnY = f_97736_ + RebGuiTextureHelper.REB_LOG_HIT_Y;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            if (isInside(mouseX, mouseY, toggleX, toggleY, RebGuiTextureHelper.REB_POWER_HIT_W, RebGuiTextureHelper.REB_POWER_HIT_H)) {
                // Refuse to power on without a charged battery and show a hint instead
                if (!f_97732_.isActivated() && (f_97732_.getBatteryStack().m_41619_() || f_97732_.getBatteryPercent() == 0)) {
                    // The click is consumed without sending a packet, so nothing reaches the
                    // server.
                    batteryHintTimer = 140;
                    return true;
                }

                // Sends the inverse of the current state; the local menu is not changed here, so
                // the drawn state updates only once isActivated() does.
                ECFNetwork.sendToServer(new ECFNetwork.ToggleEntityActivationPacket(f_97732_.getEntityId(), !f_97732_.isActivated()));
                return true;
            }

            // The log button reacts only while the device is on; while off, a click there falls
            // through to the mode checks and then to super.
            if (f_97732_.isActivated() && isInside(mouseX, mouseY, logBtnX, logBtnY, RebGuiTextureHelper.REB_LOG_HIT_W, RebGuiTextureHelper.REB_LOG_HIT_H)) {
                showLog = !showLog;
                return true;
            }

            JammerMode[] modes = JammerMode.values();
            // Mode i uses REB_SIDE_HIT_Y[i]; e.g. a click at offset (320, 125) from the origin
            // lies inside 313..333 by 120..142, so modes[1] is sent.
            for (int i = 0; i < modes.length && i < RebGuiTextureHelper.REB_SIDE_HIT_Y.length; i++) {
                int bx = f_97735_ + RebGuiTextureHelper.REB_SIDE_HIT_X;
                int by = f_97736_ + RebGuiTextureHelper.REB_SIDE_HIT_Y[i];
                if (isInside(mouseX, mouseY, bx, by, RebGuiTextureHelper.REB_SIDE_HIT_W, RebGuiTextureHelper.REB_SIDE_HIT_H)) {
                    ECFNetwork.sendToServer(new ECFNetwork.SetEntityJammerModePacket(f_97732_.getEntityId(), modes[i]));
                    return true;
                }
            }
        }

        // Other buttons, and clicks outside every box, go to the container screen's default
        // handling.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;

        // LOG_TEXTURE is used only while the log is toggled on and the device is on, the same
        // check that draws the log text below.
        ResourceLocation texture = (showLog && f_97732_.isActivated())
            ? RebGuiTextureHelper.LOG_TEXTURE
            : RebGuiTextureHelper.getRepeinikTexture(f_97732_.isActivated(), f_97732_.getCurrentMode());
        RebGuiTextureHelper.renderFrame(g, texture, x, y, f_97726_, f_97727_);
        if (f_97732_.isActivated() && showLog) {
            renderScanLog(g);
        }
    }

    private static final int SCREEN_X = 24;
    private static final int SCREEN_Y = 33;
    private static final int SCREEN_W = 241;
    private static final int SCREEN_H = 157;

    private void renderScanLog(GuiGraphics g) {
        List<String> events = ECFEventClientTracker.getRecent(14);
        if (events.isEmpty()) return;

        int absX = f_97735_ + SCREEN_X + 4;
        int absY = f_97736_ + SCREEN_Y + 4;
        int maxW = SCREEN_W - 8;
        int lineH = 10;
        // (157 - 8) / 10 gives 14 lines, the same count asked of getRecent; startIdx keeps only
        // the last 14 if more arrive.
        int maxLines = (SCREEN_H - 8) / lineH;

        int startIdx = Math.max(0, events.size() - maxLines);
        // Called with the screen rectangle inset by 1 pixel, and paired with m_280618_ after the
        // loop.
        g.m_280588_(f_97735_ + SCREEN_X + 1, f_97736_ + SCREEN_Y + 1, f_97735_ + SCREEN_X + SCREEN_W - 1, f_97736_ + SCREEN_Y + SCREEN_H - 1);
        for (int i = startIdx; i < events.size(); i++) {
            String line = events.get(i);
            // Lines containing ВХОД are green, those containing ВЫХОД red-orange, and all others
            // pale green; every color has full alpha.
            int color = line.contains("ВХОД") ? 0xFF66FF88 : (line.contains("ВЫХОД") ? 0xFFFF7766 : 0xFF88CC88);
            String display = this.f_96547_.m_92834_(line, maxW);
            g.m_280056_(this.f_96547_, display, absX, absY + (i - startIdx) * lineH, color, false);
        }
        g.m_280618_();
    }

    private void renderBatteryHint(GuiGraphics g) {
        int sx = f_97735_ + 26 - 1;
        int sy = f_97736_ + 248 - 1;
        int size = 20;

        // pulse runs from 0 to 1 with a period of about 1131 ms (2π × 180); alpha goes from 90 to
        // 255, e.g. pulse 0.5 gives 172, so highlight is 0xACFF3333.
        float pulse = (float) (Math.sin(System.currentTimeMillis() / 180.0) * 0.5 + 0.5);
        int alpha = (int) (90 + pulse * 165);
        int highlight = (alpha << 24) | 0xFF3333;

        // The four rectangles are the top and bottom rows and the left and right columns of a
        // 20-pixel square at (25, 247) from the origin; the columns are shortened so no corner is
        // covered twice.
        g.m_280509_(sx, sy, sx + size, sy + 1, highlight);
        g.m_280509_(sx, sy + size - 1, sx + size, sy + size, highlight);
        g.m_280509_(sx, sy + 1, sx + 1, sy + size - 1, highlight);
        g.m_280509_(sx + size - 1, sy + 1, sx + size, sy + size - 1, highlight);

        // The text sits above the square by the font's f_92710_ plus 2 pixels.
        g.m_280056_(this.f_96547_, "Вставьте заряженную батарейку", sx, sy - this.f_96547_.f_92710_ - 2, 0xFFFF5555, true);
    }

    private void renderLogButtonHighlight(GuiGraphics g, int mouseX, int mouseY) {
    }

    private void renderPowerHighlight(GuiGraphics g, int mouseX, int mouseY) {
    }

    private void renderModeHighlights(GuiGraphics g, int mouseX, int mouseY) {
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Default title and inventory labels are suppressed
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Clearing showLog here means that once the device turns off, the log stays closed after
        // it turns back on.
        if (!f_97732_.isActivated()) {
            showLog = false;
        }
        if (batteryHintTimer > 0) batteryHintTimer--;
        // m_280273_ comes first, then super, then the hint and tooltips so they are drawn after
        // it, and m_280072_ last.
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        if (batteryHintTimer > 0) {
            renderBatteryHint(g);
        }
        renderModeTooltip(g, mouseX, mouseY);
        this.m_280072_(g, mouseX, mouseY);
    }

    private void renderModeTooltip(GuiGraphics g, int mouseX, int mouseY) {
        // Checks run power, then log, then modes, and the first match returns, so at most one
        // tooltip is drawn; unlike clicks, the log tooltip also shows while the device is off.
        if (isInside(mouseX, mouseY, toggleX, toggleY, RebGuiTextureHelper.REB_POWER_HIT_W, RebGuiTextureHelper.REB_POWER_HIT_H)) {
            g.m_280666_(this.f_96547_, List.of(Component.m_237113_(f_97732_.isActivated() ? "Выключить" : "Включить")), mouseX, mouseY);
            return;
        }

        if (isInside(mouseX, mouseY, logBtnX, logBtnY, RebGuiTextureHelper.REB_LOG_HIT_W, RebGuiTextureHelper.REB_LOG_HIT_H)) {
            g.m_280666_(this.f_96547_, List.of(
                Component.m_237113_(showLog ? ">> ЛОГ (активен)" : "ЛОГ"),
                Component.m_237113_("Журнал сканирования — вход/выход").m_130940_(ChatFormatting.GRAY)
            ), mouseX, mouseY);
            return;
        }

        JammerMode[] modes = JammerMode.values();
        for (int i = 0; i < modes.length && i < RebGuiTextureHelper.REB_SIDE_HIT_Y.length; i++) {
            int bx = f_97735_ + RebGuiTextureHelper.REB_SIDE_HIT_X;
            int by = f_97736_ + RebGuiTextureHelper.REB_SIDE_HIT_Y[i];
            if (isInside(mouseX, mouseY, bx, by, RebGuiTextureHelper.REB_SIDE_HIT_W, RebGuiTextureHelper.REB_SIDE_HIT_H)) {
                g.m_280666_(this.f_96547_, List.of(modes[i].getDisplayName(), modes[i].getDescription()), mouseX, mouseY);
                return;
            }
        }
    }

    private static boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Both edges are inclusive, so a width of 20 covers 21 columns, x through x + 20.
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }
}
