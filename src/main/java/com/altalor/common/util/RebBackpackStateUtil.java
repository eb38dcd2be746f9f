package com.altalor.common.util;

import com.altalor.common.config.BackpackAutoSwitchMode;
import com.altalor.common.config.ECFConfig;
import com.altalor.common.integration.CuriosIntegration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Reads the backpack state that RebBackpackMenu and ToggleBackpackActivationPacket store in the
 * backpack stack's tag.
 */
public final class RebBackpackStateUtil {
    /**
     * RebBackpackMenu and ToggleBackpackActivationPacket write these keys, and tests read them.
     * Renaming any of them makes existing backpacks read as empty, idle and MANUAL.
     */
    private static final String TAG_BATTERY = "EcfBattery";
    private static final String TAG_ACTIVE = "EcfBackpackActive";
    private static final String TAG_AUTO_MODE = "EcfAutoSwitchMode";

    private RebBackpackStateUtil() {}

    public static ItemStack findBackpackInCurios(Player player) {
        return CuriosIntegration.findRebBackpack(player);
    }

    public static boolean isActivated(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A stack with no tag counts as not activated.
        return tag != null && tag.m_128471_(TAG_ACTIVE);
    }

    /**
     * Scales the backpack runtime by the stored battery charge: 50% of the default 120 seconds is
     * 60.
     */
    public static int getEstimatedRuntimeSeconds(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(TAG_BATTERY)) {
            // No stored battery means 0 seconds, which the HUD shows as "0s".
            return 0;
        }
        // A one-slot handler, matching what the menu saves. An empty slot gives 0 percent.
        ItemStackHandler battery = new ItemStackHandler(1);
        battery.deserializeNBT(tag.m_128469_(TAG_BATTERY));
        int percent = RebBatteryUtil.getPercentFromStack(battery.getStackInSlot(0));
        // Multiplied before dividing, so the integer result truncates only once: 33% of 120 is
        // 3960 / 100 = 39, not 40.
        return percent * ECFConfig.BATTERY_RUNTIME_BACKPACK.get() / 100;
    }

    public static BackpackAutoSwitchMode getAutoSwitchMode(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A missing tag or key gives "", which safeValueOf maps to MANUAL.
        return BackpackAutoSwitchMode.safeValueOf(tag == null ? null : tag.m_128461_(TAG_AUTO_MODE));
    }
}
