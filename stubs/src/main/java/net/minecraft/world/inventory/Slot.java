// Stand-in for Minecraft's Slot (one place of a Container shown in a menu at x/y), for running the mod without the game.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    /** Host: the container looked into (may be null for slots that override the item access). */
    public final Container container;
    /** Host: the index inside the container. */
    protected final int slot;
    /** Host: the index inside the menu, set by addSlot. */
    public int index;
    /** x (relative to the GUI) */
    public final int f_40220_;
    /** y */
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    /** mayPlace */
    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    /** hasItem */
    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    /** getItem */
    public ItemStack m_7993_() {
        return container.getItem(slot);
    }

    /** setByPlayer */
    public void m_269060_(ItemStack stack) {
        set(stack);
    }

    /** setChanged */
    public void m_6654_() {
        if (container != null) {
            container.setChanged();
        }
    }

    // Host members.

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        m_6654_();
    }

    public int getMaxStackSize() {
        return container == null ? 64 : container.getMaxStackSize();
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    public boolean mayPickup(Player player) {
        return true;
    }

}
