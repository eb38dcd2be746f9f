/*
 * Draws a container screen for a jammer menu in one of two layouts, chosen on each call by whether
 * the menu reports the REPEINIK variant. The compact layout paints three stacked mode buttons, a
 * title and mode line, and a battery panel with a fill bar. A left click on a mode button sends a
 * mode packet for the menu's entity and closes the screen. The REPEINIK layout paints one texture
 * chosen from activation state and mode, and a click in a fixed rectangle sends an activation
 * toggle packet. Battery data is read from whichever of the two menu types is open, and a menu of
 * neither type gives zero percent and an empty stack.
 */
package com.altalor.client.screen;

import com.altalor.common.config.JammerMode;
import com.altalor.common.menu.ECFEntityMenu;
import com.altalor.common.menu.RepeinikRebMenu;
import com.altalor.common.network.ECFNetwork;
import com.altalor.common.registry.ECFVariant;
import com.altalor.common.util.RebBatteryUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

// Jammer GUI: mode selection and battery display
public class ECFBlockScreen extends AbstractContainerScreen<AbstractContainerMenu> {

    // GUI Dimensions
    private static final int WIDTH = 220;
    private static final int HEIGHT = 180;
    /**
     * REPEINIK menus get this larger size in the constructor, while the compact layout's hit tests
     * and battery panel use WIDTH and HEIGHT directly rather than the size fields.
     */
    private static final int REB_WIDTH = 368;
    private static final int REB_HEIGHT = 330;

    // Color Theme
    private static final int COLOR_BG_DARK = -217313270;
    /**
     * Theme colors are packed ARGB ints that are passed straight to the GuiGraphics fill and text
     * calls.
     */
    private static final int COLOR_BG_PANEL = -216654830;
    private static final int COLOR_ACCENT = -7100324;
    private static final int COLOR_ACCENT_DIM = -9602491;
    private static final int COLOR_ACCENT_WARN = -3168934;
    private static final int COLOR_ACCENT_DANGER = -3646641;
    private static final int COLOR_TEXT = -2629941;
    private static final int COLOR_TEXT_DIM = -8155024;
    private static final int COLOR_BORDER = -13220566;
    private static final int COLOR_BORDER_LIGHT = -11706053;
    private static final int COLOR_SLOT_BG = -15656945;
    private static final int COLOR_BUTTON_BG = -14866663;
    private static final int COLOR_BUTTON_HOVER = -13944796;
    private static final int COLOR_BUTTON_SELECTED = -13483992;

    // Mode button data
    private Slot batterySlot;
    /**
     * A value of -1 means no mode button is under the cursor; it is set on each background draw
     * and read by renderModeButtons in the same frame.
     */
    private int hoveredModeIndex = -1;
    /**
     * Screen coordinates of the REPEINIK toggle rectangle, computed in init only for REPEINIK
     * menus.
     */
    private int toggleX, toggleY;

    // toggle 按钮点击区域（相对 GUI 左上角的偏移与尺寸）
    private static final int TOGGLE_X_OFFSET = 313;
    /**
     * The click test includes both edges of this rectangle.
     */
    private static final int TOGGLE_Y_OFFSET = 44;
    private static final int TOGGLE_W = 20;
    private static final int TOGGLE_H = 22;

    public ECFBlockScreen(AbstractContainerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // isRepeinikMenu reads only the menu that was passed to super, so it can already be called
        // here.
        this.f_97726_ = isRepeinikMenu() ? REB_WIDTH : WIDTH;
        this.f_97727_ = isRepeinikMenu() ? REB_HEIGHT : HEIGHT;
        this.f_97731_ = 9999;  // Hide inventory label
        this.f_97729_ = 9999;  // Hide title label
    }

    private JammerMode getCurrentMode() {
        // Falls back to CONTINUOUS when the menu is not an ECFEntityMenu, as with a
        // RepeinikRebMenu, so the texture and mode line still get a mode.
        if (f_97732_ instanceof ECFEntityMenu em) return em.getCurrentMode();
        return JammerMode.CONTINUOUS;
    }

    @Override
    protected void m_7856_() {
        // super runs first because it positions the screen, and the toggle rectangle below is
        // offset from that left and top.
        super.m_7856_();
        
        // Get slots from menu directly
        if (!f_97732_.f_38839_.isEmpty()) {
            // The first menu slot is treated as the battery slot; with no slots the field stays
            // null and getBatterySlotSafe checks again later.
            batterySlot = f_97732_.f_38839_.get(0);
        }

        if (isRepeinikMenu()) {
            this.toggleX = this.f_97735_ + TOGGLE_X_OFFSET;
            this.toggleY = this.f_97736_ + TOGGLE_Y_OFFSET;
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // REPEINIK menus bypass the mode buttons entirely: only the toggle rectangle is checked
        // before normal slot handling.
        if (isRepeinikMenu()) {
            if (button == 0) {
                if (mouseX >= toggleX && mouseX <= toggleX + TOGGLE_W
                        && mouseY >= toggleY && mouseY <= toggleY + TOGGLE_H) {
                    toggleRepeinikActivation();
                    return true;
                }
            }
            return super.m_6375_(mouseX, mouseY, button);
        }

        // Only left clicks select a mode, and a hit returns true without passing the click to the
        // container.
        if (button == 0) {
            int modeIndex = getModeIndexAtPosition((int) mouseX, (int) mouseY);
            if (modeIndex >= 0 && modeIndex < JammerMode.values().length) {
                setMode(JammerMode.values()[modeIndex]);
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Hit-tests the compact mode buttons with the same geometry that renderModeButtons draws:
     * 196-wide, 28-high buttons at left+12, starting at top+44 and spaced 32 apart. For example,
     * mouseY = top+80 gives i = 1, because button 1 spans top+76 to top+104. The rows in the gaps
     * between buttons return -1.
     */
    private int getModeIndexAtPosition(int mouseX, int mouseY) {
        int left = this.f_97735_;
        int top = this.f_97736_;
        int buttonWidth = WIDTH - 24;
        int buttonHeight = 28;
        int buttonX = left + 12;
        int startY = top + 44;
        int spacing = 32;

        JammerMode[] modes = JammerMode.values();
        for (int i = 0; i < modes.length; i++) {
            int buttonY = startY + i * spacing;
            if (mouseX >= buttonX && mouseX <= buttonX + buttonWidth &&
                mouseY >= buttonY && mouseY <= buttonY + buttonHeight) {
                return i;
            }
        }
        return -1;
    }

    private Slot getBatterySlotSafe() {
        // Prefers the slot cached in init and otherwise reads slot 0 again; null means the menu
        // has no slots, and the panel frame and tooltip are then skipped.
        if (batterySlot != null) return batterySlot;
        if (!f_97732_.f_38839_.isEmpty()) {
            return f_97732_.f_38839_.get(0);
        }
        return null;
    }

    private int getBatteryPercentValue() {
        // RepeinikRebMenu is tested first, and a menu of neither type reports 0.
        if (f_97732_ instanceof RepeinikRebMenu rm) return rm.getBatteryPercent();
        if (f_97732_ instanceof ECFEntityMenu em) return em.getBatteryPercent();
        return 0;
    }

    private ItemStack getBatteryStack() {
        if (f_97732_ instanceof RepeinikRebMenu rm) return rm.getBatteryStack();
        if (f_97732_ instanceof ECFEntityMenu em) return em.getBatteryStack();
        // Unknown menus get the empty stack, so hasBattery is false and the panel shows dashes.
        return ItemStack.f_41583_;
    }

    private boolean hasBattery() {
        return !getBatteryStack().m_41619_();
    }

    /**
     * Thresholds: 60 and above uses the accent color, 25 to 59 the warning color, and below 25 the
     * danger color; for example, 42 gives the warning color.
     */
    private int getPercentColor(int percent) {
        if (percent >= 60) return COLOR_ACCENT;
        if (percent >= 25) return COLOR_ACCENT_WARN;
        return COLOR_ACCENT_DANGER;
    }

    private void setMode(JammerMode mode) {
        // Nothing is sent without a client player. Only an ECFEntityMenu supplies the entity whose
        // id addresses the packet, so other menus ignore the click.
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return;
        if (f_97732_ instanceof ECFEntityMenu em) {
            var entity = em.getEntity();
            if (entity == null) return;
            int entityId = entity.m_19879_();
            ECFNetwork.sendToServer(
                new ECFNetwork.SetEntityJammerModePacket(entityId, mode));
            // The screen closes right after sending and does not wait for any reply.
            this.m_7379_();
        }
    }

    private boolean isRepeinikMenu() {
        // The choice depends on the variant, not the menu class: a RepeinikRebMenu of another
        // variant gets the compact layout. It is evaluated on every call, not cached.
        return (f_97732_ instanceof RepeinikRebMenu rm && rm.getVariant() == ECFVariant.REPEINIK) ||
               (f_97732_ instanceof ECFEntityMenu em && em.getVariant() == ECFVariant.REPEINIK);
    }

    private boolean isRepeinikActivated() {
        if (f_97732_ instanceof RepeinikRebMenu rm) return rm.isActivated();
        return f_97732_ instanceof ECFEntityMenu em && em.isActivated();
    }

    private void toggleRepeinikActivation() {
        // Sends the negation of the menu's current activation flag for its entity id; the local
        // flag is not changed here.
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return;
        if (f_97732_ instanceof RepeinikRebMenu rm) {
            ECFNetwork.sendToServer(
                new ECFNetwork.ToggleEntityActivationPacket(rm.getEntityId(), !rm.isActivated()));
            return;
        }
        if (f_97732_ instanceof ECFEntityMenu em) {
            ECFNetwork.sendToServer(
                new ECFNetwork.ToggleEntityActivationPacket(em.getEntityId(), !em.isActivated()));
        }
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // REPEINIK menus draw only their texture, so the compact frame, buttons and battery panel
        // below are skipped.
        if (isRepeinikMenu()) {
            renderRepeinikBg(g, mouseX, mouseY);
            return;
        }

        int left = this.f_97735_;
        int top = this.f_97736_;
        int right = left + this.f_97726_;
        int bottom = top + this.f_97727_;

        // Main window shadow
        g.m_280509_(left - 2, top - 2, right + 2, bottom + 2, COLOR_BORDER);

        // Main window background
        g.m_280509_(left, top, right, bottom, COLOR_BG_DARK);

        // Title bar
        g.m_280509_(left, top, right, top + 36, COLOR_BG_PANEL);
        // A 1-pixel accent line under the 36-pixel title bar; the title at y 12 and the mode line
        // at y 24 sit inside that bar.
        g.m_280509_(left, top + 36, right, top + 37, COLOR_ACCENT_DIM);

        // Mode selection area
        int contentTop = top + 44;
        // The area runs from top+44 to bottom-44, which is 44 to 136 relative for HEIGHT 180,
        // exactly enclosing three 28-high buttons at 32 spacing (the last spans 108 to 136).
        int contentBottom = bottom - 44;
        g.m_280509_(left + 8, contentTop, right - 8, contentBottom, -1440732902);

        // Decorative corners
        int cornerLen = 12;
        // Each corner is an L made of two 2-pixel strips, 12 pixels long, drawn over the
        // background.
        g.m_280509_(left, top, left + cornerLen, top + 2, COLOR_ACCENT);
        g.m_280509_(left, top, left + 2, top + cornerLen, COLOR_ACCENT);
        g.m_280509_(right - cornerLen, top, right, top + 2, COLOR_ACCENT);
        g.m_280509_(right - 2, top, right, top + cornerLen, COLOR_ACCENT);
        g.m_280509_(left, bottom - 2, left + cornerLen, bottom, COLOR_ACCENT);
        g.m_280509_(left, bottom - cornerLen, left + 2, bottom, COLOR_ACCENT);
        g.m_280509_(right - cornerLen, bottom - 2, right, bottom, COLOR_ACCENT);
        g.m_280509_(right - 2, bottom - cornerLen, right, bottom, COLOR_ACCENT);

        // Render mode buttons
        hoveredModeIndex = getModeIndexAtPosition(mouseX, mouseY);
        renderModeButtons(g, mouseX, mouseY);

        // Battery panel at bottom
        renderBatteryPanel(g);
    }

    /**
     * The texture depends on activation and the current mode, so a RepeinikRebMenu always passes
     * CONTINUOUS here.
     */
    private void renderRepeinikBg(GuiGraphics g, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;
        int w = this.f_97726_;
        int h = this.f_97727_;

        // 主背景纹理
        RebGuiTextureHelper.renderFrame(g,
                RebGuiTextureHelper.getRepeinikTexture(isRepeinikActivated(), getCurrentMode()),
                x, y, w, h);

        renderRepeinikToggleButton(g, mouseX, mouseY);
    }

    private void renderRepeinikToggleButton(GuiGraphics g, int mouseX, int mouseY) {
    }

    /**
     * These layout numbers duplicate getModeIndexAtPosition; if one changes without the other,
     * clicks land on a different button than the one drawn.
     */
    private void renderModeButtons(GuiGraphics g, int mouseX, int mouseY) {
        int left = this.f_97735_;
        int top = this.f_97736_;
        int buttonWidth = WIDTH - 24;
        int buttonHeight = 28;
        int buttonX = left + 12;
        int startY = top + 44;
        int spacing = 32;

        JammerMode current = getCurrentMode();

        JammerMode[] modes = JammerMode.values();
        for (int i = 0; i < modes.length; i++) {
            JammerMode mode = modes[i];
            int buttonY = startY + i * spacing;

            // Selected styling takes precedence over hover for the fill, border and text colors.
            boolean isSelected = mode == current;
            boolean isHovered = i == hoveredModeIndex;

            // Button background
            int bgColor = isSelected ? COLOR_BUTTON_SELECTED :
                         (isHovered ? COLOR_BUTTON_HOVER : COLOR_BUTTON_BG);
            g.m_280509_(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight, bgColor);

            // Button border
            int borderColor = isSelected ? COLOR_ACCENT :
                             (isHovered ? COLOR_ACCENT_DIM : COLOR_BORDER_LIGHT);
            // Four 1-pixel strips form the border inside the button rectangle.
            g.m_280509_(buttonX, buttonY, buttonX + buttonWidth, buttonY + 1, borderColor);
            g.m_280509_(buttonX, buttonY + buttonHeight - 1, buttonX + buttonWidth, buttonY + buttonHeight, borderColor);
            g.m_280509_(buttonX, buttonY, buttonX + 1, buttonY + buttonHeight, borderColor);
            g.m_280509_(buttonX + buttonWidth - 1, buttonY, buttonX + buttonWidth, buttonY + buttonHeight, borderColor);

            // Selection indicator
            if (isSelected) {
                // A 3-pixel bar at the button's left edge, inset 4 pixels at the top and bottom.
                g.m_280509_(buttonX + 1, buttonY + 4, buttonX + 4, buttonY + buttonHeight - 4, COLOR_ACCENT);
            }

            // Mode icon and name
            String modeIcon = getModeIcon(mode);
            int iconX = buttonX + 12;
            // Centers 8-pixel text vertically: (28 - 8) / 2 = 10 pixels below the button top.
            int textY = buttonY + (buttonHeight - 8) / 2;

            // Icon
            g.m_280056_(f_96547_, modeIcon, iconX, textY,
                       isSelected ? COLOR_ACCENT : COLOR_TEXT_DIM, false);

            // Mode name
            Component modeName = mode.getDisplayName();
            int nameX = buttonX + 28;
            int nameColor = isSelected ? COLOR_TEXT : COLOR_TEXT_DIM;
            g.m_280614_(f_96547_, modeName, nameX, textY, nameColor, false);

            // Description (shorter, for small buttons)
            if (isSelected || isHovered) {
                String shortDesc = getModeShortDesc(mode);
                // Right-aligned with an 8-pixel margin by subtracting the measured string width.
                int descWidth = f_96547_.m_92895_(shortDesc);
                g.m_280056_(f_96547_, shortDesc, buttonX + buttonWidth - descWidth - 8, textY,
                           isSelected ? COLOR_ACCENT_DIM : COLOR_TEXT_DIM, false);
            }
        }
    }

    /**
     * Covers all three modes; the letter is also used in the title-bar mode line.
     */
    private String getModeIcon(JammerMode mode) {
        return switch (mode) {
            case CONTINUOUS -> "C";
            case BURST -> "B";
            case STEALTH -> "S";
        };
    }

    private String getModeShortDesc(JammerMode mode) {
        return switch (mode) {
            case CONTINUOUS -> "SUSTAIN";
            case BURST -> "PULSE";
            case STEALTH -> "LOW SIG";
        };
    }

    private void renderBatteryPanel(GuiGraphics g) {
        int left = this.f_97735_;
        int top = this.f_97736_;
        // Uses HEIGHT rather than the size field, so the panel starts 38 pixels above the compact
        // window's bottom.
        int panelTop = top + HEIGHT - 38;

        // Separator line
        g.m_280509_(left + 10, panelTop, left + WIDTH - 10, panelTop + 1, COLOR_BORDER_LIGHT);

        // Battery slot frame
        Slot battery = getBatterySlotSafe();

        if (battery != null) {
            // Slot offsets are relative to the window corner, and the frame extends 2 pixels
            // beyond the 16-pixel slot on each side.
            int slotX = left + battery.f_40220_;
            int slotY = top + battery.f_40221_;
            // Slot background
            g.m_280509_(slotX - 2, slotY - 2, slotX + 18, slotY + 18, COLOR_BORDER_LIGHT);
            g.m_280509_(slotX - 1, slotY - 1, slotX + 17, slotY + 17, COLOR_SLOT_BG);
        }

        // Battery info display (center)
        int infoX = left + 40;
        int infoY = panelTop + 10;

        int percent = getBatteryPercentValue();
        ItemStack bat = getBatteryStack();
        boolean hasBat = hasBattery();

        // Battery type
        String batteryType = hasBat ? RebBatteryUtil.getBatteryType(bat).toUpperCase() : "--";
        // The label sits at infoX and the value 30 pixels to its right; with no battery the value
        // is dashes in the dim color.
        g.m_280056_(f_96547_, "CELL:", infoX, infoY, COLOR_TEXT_DIM, false);
        g.m_280056_(f_96547_, batteryType, infoX + 30, infoY, hasBat ? COLOR_TEXT : COLOR_TEXT_DIM, false);

        // Energy bar (right side)
        int barX = left + 100;
        int barY = infoY;
        // The bar is 220 - 120 = 100 pixels wide and spans left+100 to left+200.
        int barWidth = WIDTH - 120;
        int barHeight = 8;

        // Bar background
        g.m_280509_(barX, barY, barX + barWidth, barY + barHeight, COLOR_SLOT_BG);
        g.m_280509_(barX, barY, barX + barWidth, barY + 1, COLOR_BORDER_LIGHT);
        g.m_280509_(barX, barY + barHeight - 1, barX + barWidth, barY + barHeight, COLOR_BORDER_LIGHT);

        // Bar fill
        if (hasBat && percent > 0) {
            // The fill is scaled inside the 1-pixel border, which leaves 98 pixels: 50% gives
            // round(49.0) = 49, and 1% gives round(0.98) = 1.
            int fillWidth = (int) Math.round((barWidth - 2) * (percent / 100.0));
            if (fillWidth > 0) {
                int fillColor = getPercentColor(percent);
                g.m_280509_(barX + 1, barY + 1, barX + 1 + fillWidth, barY + barHeight - 1, fillColor);
            }
        }

        // Percentage text
        String percentStr = hasBat ? percent + "%" : "--";
        int percentWidth = f_96547_.m_92895_(percentStr);
        // Right-aligned 12 pixels inside the window's right edge using the measured width.
        g.m_280056_(f_96547_, percentStr, left + WIDTH - 12 - percentWidth, infoY,
                   hasBat ? getPercentColor(percent) : COLOR_TEXT_DIM, false);
    }
    
    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // REPEINIK menus draw no labels in this pass.
        if (isRepeinikMenu()) {
            return;
        }

        // Title at top
        String title = this.f_96539_.getString();
        // Label coordinates are window-relative, so half the width centers the text, which is
        // fitted to 200 pixels.
        ScreenTextRenderUtil.drawCenteredFittedString(g, f_96547_, title, f_97726_ / 2, 12, TITLE_TEXT_MAX_WIDTH, COLOR_ACCENT);

        // Current mode indicator
        JammerMode currentMode = getCurrentMode();
        // For BURST this gives "[ MODE B : " followed by the display name upper-cased with
        // Locale.ROOT, then " ]".
        String modeStr = "[ MODE " + getModeIcon(currentMode) + " : " + currentMode.getDisplayName().getString().toUpperCase(Locale.ROOT) + " ]";
        ScreenTextRenderUtil.drawCenteredFittedString(g, f_96547_, modeStr, f_97726_ / 2, 24, MODE_TEXT_MAX_WIDTH, COLOR_ACCENT_DIM);
    }

    /**
     * Although declared after use, these are static constants set at class load, so their position
     * does not matter.
     */
    private static final int TITLE_TEXT_MAX_WIDTH = 200;
    private static final int MODE_TEXT_MAX_WIDTH = 200;
    
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Layers paint in call order: the call before super first, then super's screen and slots,
        // then the battery tooltip, then m_280072_ on top.
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        renderBatteryTooltip(guiGraphics, mouseX, mouseY);
        this.m_280072_(guiGraphics, mouseX, mouseY);
    }

    private void renderBatteryTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        Slot battery = getBatterySlotSafe();
        // The hover test uses the slot's window-relative offsets and a 16 by 16 box, so the
        // tooltip appears only over the battery slot.
        if (battery == null || !m_6774_(battery.f_40220_, battery.f_40221_, 16, 16, mouseX, mouseY)) return;

        List<Component> lines = new ArrayList<>();
        int percent = getBatteryPercentValue();
        ItemStack stack = getBatteryStack();
        lines.add(Component.m_237115_("ecf.screen.battery").m_130940_(ChatFormatting.GRAY));
        if (hasBattery()) {
            String type = RebBatteryUtil.getBatteryType(stack);
            int current = RebBatteryUtil.getCurrentEnergy(stack);
            int max = RebBatteryUtil.getMaxEnergy(stack);
            lines.add(Component.m_237113_(type.toUpperCase()).m_130940_(ChatFormatting.AQUA));
            // The energy line is colored by the same percent thresholds as the bar fill.
            lines.add(Component.m_237113_(percent + "% (" + formatEnergy(current) + "/" + formatEnergy(max) + " FE)").m_130938_(style -> style.m_178520_(getPercentColor(percent))));
            lines.add(Component.m_237115_("ecf.screen.battery_runtime_hint").m_130940_(ChatFormatting.DARK_GRAY));
        } else {
            lines.add(Component.m_237115_("ecf.screen.battery_empty").m_130940_(ChatFormatting.DARK_RED));
            lines.add(Component.m_237115_("ecf.screen.battery_hint").m_130940_(ChatFormatting.DARK_GRAY));
        }
        guiGraphics.m_280666_(f_96547_, lines, mouseX, mouseY);
    }

    /**
     * Compacts to one decimal place: 1500 gives "1.5K", 2500000 gives "2.5M", and 999 stays "999".
     * String.format uses the default locale, so the decimal separator can vary.
     */
    private String formatEnergy(int energy) {
        if (energy >= 1000000) return String.format("%.1fM", energy / 1000000.0);
        if (energy >= 1000) return String.format("%.1fK", energy / 1000.0);
        return String.valueOf(energy);
    }
}
