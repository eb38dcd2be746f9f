// Stand-in for SuperbWarfare's batteries (FE kept in the stack's NBT, offered as Forge's energy capability), for running the mod without the game.
package com.atsuishio.superbwarfare.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;

public class BatteryItem extends Item {
    public static final String TAG_ENERGY = "Energy";

    private final int capacity;

    public BatteryItem(int capacity) {
        super(new Item.Properties().m_41487_(1));
        this.capacity = capacity;
    }

    /** Forge's IForgeItem hook: what the stack's getCapability answers. */
    @Override
    public ICapabilityProvider initCapabilities(ItemStack stack) {
        IEnergyStorage storage = new StackEnergy(stack, capacity);
        return new ICapabilityProvider() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> LazyOptional<T> getCapability(Capability<T> cap) {
                return cap == ForgeCapabilities.ENERGY ? LazyOptional.of(() -> (T) storage) : LazyOptional.empty();
            }
        };
    }

    /** Host: fills (or drains) a battery stack to the given FE. */
    public static void setEnergy(ItemStack stack, int energy) {
        stack.m_41784_().m_128405_(TAG_ENERGY, energy);
    }

    private record StackEnergy(ItemStack stack, int capacity) implements IEnergyStorage {
        private int stored() {
            CompoundTag tag = stack.m_41783_();
            return tag == null ? 0 : tag.m_128451_(TAG_ENERGY);
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            int taken = Math.max(0, Math.min(stored(), maxExtract));
            if (!simulate && taken > 0) {
                setEnergy(stack, stored() - taken);
            }
            return taken;
        }

        @Override
        public int getEnergyStored() {
            return stored();
        }

        @Override
        public int getMaxEnergyStored() {
            return capacity;
        }
    }
}
