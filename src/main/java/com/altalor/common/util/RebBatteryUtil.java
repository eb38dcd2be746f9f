package com.altalor.common.util;

import com.altalor.common.config.ECFConfig;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;

/**
 * A battery is any non-empty stack whose item exposes Forge energy; the mod's battery packs are
 * told apart only by their registry name.
 */
public final class RebBatteryUtil {
    private static final String BATTERY_SUFFIX = "_battery_pack";

    private RebBatteryUtil() {}

    public static boolean isBattery(ItemStack stack) {
        // An empty stack is never a battery, even if its item offers energy.
        return !stack.m_41619_() && getEnergy(stack).isPresent();
    }

    public static LazyOptional<IEnergyStorage> getEnergy(ItemStack stack) {
        return stack.getCapability(ForgeCapabilities.ENERGY);
    }

    public static int getCurrentEnergy(ItemStack stack) {
        if (!isBattery(stack)) return 0;
        return getEnergy(stack).map(IEnergyStorage::getEnergyStored).orElse(0);
    }

    public static int getMaxEnergy(ItemStack stack) {
        if (!isBattery(stack)) return 0;
        return getEnergy(stack).map(IEnergyStorage::getMaxEnergyStored).orElse(0);
    }

    /**
     * Rounded to the nearest whole percent: 1499 of 3000 FE gives 50.
     */
    public static int getPercentFromEnergy(IEnergyStorage storage) {
        int max = storage.getMaxEnergyStored();
        // Guards against dividing by zero, so a storage with no capacity reads as 0%.
        if (max <= 0) return 0;
        // Multiplying by 100.0 keeps the product in double, so large stored values cannot overflow
        // int.
        int percent = (int) Math.round(storage.getEnergyStored() * 100.0 / max);
        // Clamped to 0..100 even if the stored energy is negative or above the maximum.
        return Math.max(0, Math.min(100, percent));
    }

    public static int getPercentFromStack(ItemStack stack) {
        if (!isBattery(stack)) return 0;
        return getEnergy(stack).map(RebBatteryUtil::getPercentFromEnergy).orElse(0);
    }

    /**
     * Energy per tick that empties a full battery in the Repeinik runtime: 12000 FE over the
     * default 60 seconds (1200 ticks) is 10 FE per tick.
     */
    public static double getDrainPerTick(int maxEnergy) {
        // Seconds are turned into ticks at 20 per second. The result stays fractional: 1000 FE
        // over 1200 ticks is about 0.83 FE per tick.
        return maxEnergy / (ECFConfig.BATTERY_RUNTIME_REPEINIK.get() * 20.0);
    }

    /**
     * Registry path without the "_battery_pack" suffix, e.g. "medium" for a medium_battery_pack
     * item.
     */
    public static String getBatteryType(ItemStack stack) {
        // Only the path is used, so an item from any namespace with the suffix matches.
        String path = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).m_135815_();
        if (path.endsWith(BATTERY_SUFFIX)) {
            return path.substring(0, path.length() - BATTERY_SUFFIX.length());
        }
        // Items without the suffix return their whole path unchanged.
        return path;
    }
}
