// Stand-in for Minecraft's player Inventory (36 main + 4 armor + 1 offhand stacks; a Container), for running the mod without the game.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    /** items: 0-8 hotbar, 9-35 main. */
    public final List<ItemStack> f_35974_;
    /** armor: feet, legs, chest, head. */
    public final List<ItemStack> f_35975_;
    /** offhand */
    public final List<ItemStack> f_35976_;
    /** player: the owner. */
    public final Player f_35978_;
    /** Host: selected hotbar slot. */
    public int selected;

    public Inventory(Player player) {
        this.f_35978_ = player;
        this.f_35974_ = emptyList(36);
        this.f_35975_ = emptyList(4);
        this.f_35976_ = emptyList(1);
    }

    /** Host: an inventory of another owner over the same item lists (a LocalPlayer's view of its server inventory). */
    public Inventory(Player player, Inventory shared) {
        this.f_35978_ = player;
        this.f_35974_ = shared.f_35974_;
        this.f_35975_ = shared.f_35975_;
        this.f_35976_ = shared.f_35976_;
    }

    private static List<ItemStack> emptyList(int size) {
        ItemStack[] stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
        return Arrays.asList(stacks);
    }

    /** add: merges into matching stacks (selected slot, offhand, then main), then fills empty main slots.
     *  The stack keeps what did not fit; true only if all of it was taken. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        mergeInto(selected, stack);
        mergeInto(40, stack);
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            mergeInto(i, stack);
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                int n = Math.min(stack.getCount(), Math.min(stack.getMaxStackSize(), getMaxStackSize()));
                f_35974_.set(i, stack.split(n));
            }
        }
        // No creative rule: for a creative player the game empties a stack none of which fits and
        // returns true.
        return stack.m_41619_();
    }

    private void mergeInto(int slot, ItemStack stack) {
        ItemStack there = getItem(slot);
        if (stack.m_41619_() || there.m_41619_() || !ItemStack.isSameItemSameTags(there, stack)) {
            return;
        }
        int room = Math.min(there.getMaxStackSize(), getMaxStackSize()) - there.getCount();
        if (room > 0) {
            int n = Math.min(room, stack.getCount());
            there.grow(n);
            stack.m_41774_(n);
        }
    }

    /** Host: the stack in the selected hotbar slot. */
    public ItemStack getSelected() {
        return f_35974_.get(selected);
    }

    // Container: 0-35 items, 36-39 armor, 40 offhand.

    @Override
    public ItemStack getItem(int slot) {
        // A slot past 40 or below 0 throws here; the game returns EMPTY.
        List<ItemStack> list = listFor(slot);
        return list.get(indexIn(slot));
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        listFor(slot).set(indexIn(slot), stack);
    }

    @Override
    public void setChanged() {
    }

    private List<ItemStack> listFor(int slot) {
        return slot < 36 ? f_35974_ : slot < 40 ? f_35975_ : f_35976_;
    }

    private static int indexIn(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
    }
}
