// Stand-in for Forge's IItemHandler (slotted item store), for running the mod without the game.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

/**
 * Lacks Forge's getSlots, insertItem and extractItem.
 */
public interface IItemHandler {
    ItemStack getStackInSlot(int slot);

    int getSlotLimit(int slot);

    boolean isItemValid(int slot, ItemStack stack);
}
