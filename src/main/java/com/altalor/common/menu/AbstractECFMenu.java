/*
 * Base container menu for device screens. It lays out one battery slot backed by a caller-supplied
 * item handler, then the player's 27 main-inventory slots and 9 hotbar slots, and implements
 * shift-click transfer between them. The order in which the constructor adds slots fixes the menu
 * indices that the quick-move ranges depend on. Subclasses supply battery, jammer-mode and runtime
 * state through the abstract accessors.
 */
package com.altalor.common.menu;

import com.altalor.common.config.JammerMode;
import com.altalor.common.util.RebBatteryUtil;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public abstract class AbstractECFMenu extends AbstractContainerMenu {
    public static final int BATTERY_SLOT_INDEX = 0;
    private static final int BATTERY_SLOT_X = 12;
    private static final int BATTERY_SLOT_Y = 144;

    /**
     * Columns and rows both step by 18 pixels, the size of a standard slot, and the hotbar at 254
     * sits one more step below the last row at 236.
     */
    private static final int[] PLAYER_INV_COL_X = {8, 26, 44, 62, 80, 98, 116, 134, 152};
    private static final int[] PLAYER_INV_ROW_Y = {200, 218, 236};
    private static final int HOTBAR_Y = 254;

    protected AbstractECFMenu(MenuType<?> menuType, int windowId, Inventory playerInventory, ItemStackHandler batteryHandler) {
        super(menuType, windowId);

        // Added first so it receives menu index 0, matching BATTERY_SLOT_INDEX; only stacks that
        // RebBatteryUtil accepts as batteries can be placed in it.
        m_38897_(new SlotItemHandler(batteryHandler, 0, BATTERY_SLOT_X, BATTERY_SLOT_Y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return RebBatteryUtil.isBattery(stack);
            }
        });

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player inventory indices 9 to 35 form the main grid. For example, row 1, column
                // 2 maps to 2 + 9 + 9 = 20 and becomes menu slot 1 + 9 + 2 = 12.
                m_38897_(new Slot(playerInventory, col + row * 9 + 9, PLAYER_INV_COL_X[col], PLAYER_INV_ROW_Y[row]));
            }
        }

        for (int col = 0; col < 9; col++) {
            // Hotbar slots use player inventory indices 0 to 8 and become menu slots 28 to 36.
            m_38897_(new Slot(playerInventory, col, PLAYER_INV_COL_X[col], HOTBAR_Y));
        }
    }

    // Menu slots: 0 battery, 1-27 player inventory, 28-36 hotbar
    @Override
    public ItemStack m_7648_(Player player, int index) {
        // On success the method returns the copy taken before merging; returning EMPTY reports
        // that nothing could be moved.
        ItemStack result = ItemStack.f_41583_;

        Slot slot = f_38839_.get(index);
        if (slot.m_6657_()) {
            ItemStack stackInSlot = slot.m_7993_();
            result = stackInSlot.m_41777_();

            // The battery is merged back into menu slots 1 to 36, with the upper bound 37
            // exclusive. Unlike the other branches, this call passes true as its last argument.
            if (index == BATTERY_SLOT_INDEX) {
                if (!m_38903_(stackInSlot, 1, 37, true)) {
                    return ItemStack.f_41583_;
                }
            } else if (RebBatteryUtil.isBattery(stackInSlot)) {
                if (!m_38903_(stackInSlot, BATTERY_SLOT_INDEX, 1, false)) {
                    return ItemStack.f_41583_;
                }
            } else if (index < 28) {
                if (!m_38903_(stackInSlot, 28, 37, false)) {
                    return ItemStack.f_41583_;
                }
            } else {
                if (!m_38903_(stackInSlot, 1, 28, false)) {
                    return ItemStack.f_41583_;
                }
            }

            // After the merge the source stack may be used up: an emptied stack is replaced with
            // EMPTY in the slot, otherwise the slot is only flagged as changed with its reduced
            // count.
            if (stackInSlot.m_41619_()) {
                slot.m_269060_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
        }

        return result;
    }

    /**
     * These accessors let a screen read battery and jammer state without knowing which subclass
     * backs the menu.
     */
    public abstract ItemStack getBatteryStack();

    public abstract int getBatteryPercent();

    public abstract JammerMode getCurrentMode();

    public abstract void setJammerMode(JammerMode mode);

    public abstract int getRemainingRuntimeSeconds();
}
