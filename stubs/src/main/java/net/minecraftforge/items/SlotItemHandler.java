// Stand-in for Forge's SlotItemHandler (a menu slot over an IItemHandler), for running the mod without the game.
package net.minecraftforge.items;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private final IItemHandler itemHandler;
    private final int index;

    public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) {
        super(new HandlerContainer(itemHandler), index, x, y);
        this.itemHandler = itemHandler;
        this.index = index;
    }

    /** mayPlace: what the handler accepts. */
    @Override
    public boolean m_5857_(ItemStack stack) {
        return !stack.m_41619_() && itemHandler.isItemValid(index, stack);
    }

    @Override
    public int getMaxStackSize() {
        return itemHandler.getSlotLimit(index);
    }

    /** The handler seen as the Container the menu's slot code works with. */
    private record HandlerContainer(IItemHandler handler) implements Container {
        @Override
        public ItemStack getItem(int slot) {
            return handler.getStackInSlot(slot);
        }

        @Override
        public void setItem(int slot, ItemStack stack) {
            // Only an ItemStackHandler can be set here; Forge accepts any IItemHandlerModifiable.
            if (!(handler instanceof ItemStackHandler h)) {
                throw new UnsupportedOperationException("Item handler cannot be set: " + handler);
            }
            h.setStackInSlot(slot, stack);
        }

        @Override
        public void setChanged() {
        }
    }
}
