// Stand-in for Minecraft's Container (a fixed row of item stacks that slots look into), for running the mod without the game.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    void setChanged();

    default int getMaxStackSize() {
        return 64;
    }
}
