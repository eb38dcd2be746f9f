// Stand-in for Minecraft's AbstractContainerMenu (slots, synced ints, clicks, shift-click moves), for running the mod without the game.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    /** slots */
    public final List<Slot> f_38839_ = new ArrayList<>();
    /** Host: the synced ints, in the order added. */
    public final List<DataSlot> dataSlots = new ArrayList<>();
    /** Host: the window id. */
    public final int containerId;

    private final MenuType<?> menuType;
    private final List<Integer> sentData = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    /** addSlot: the slot learns its menu index. */
    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    /** addDataSlot */
    protected DataSlot m_38895_(DataSlot data) {
        dataSlots.add(data);
        sentData.add(null);
        return data;
    }

    /** quickMoveStack: shift-click on slot index; returns what was there before, or EMPTY when nothing moved. */
    public abstract ItemStack m_7648_(Player player, int index);

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** removed: the carried stack goes back to the inventory, or is dropped. */
    public void m_6877_(Player player) {
        // This runs for any player here, whereas Minecraft gives back the carried stack only for a
        // server player and drops it instead when that player is dead or disconnected.
        if (!carried.m_41619_()) {
            ItemStack rest = carried;
            carried = ItemStack.f_41583_;
            player.m_150109_().m_36054_(rest);
            if (!rest.m_41619_()) {
                player.m_36176_(rest, false);
            }
        }
    }

    /** moveItemStackTo: merges into matching stacks of slots [from, to), then fills empty ones; true if anything moved. */
    protected boolean m_38903_(ItemStack stack, int from, int to, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int n = 0; n < to - from && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? to - 1 - n : from + n);
                ItemStack there = slot.m_7993_();
                if (there.m_41619_() || !ItemStack.isSameItemSameTags(stack, there)) {
                    continue;
                }
                int room = slot.getMaxStackSize(stack) - there.getCount();
                if (room > 0) {
                    int k = Math.min(room, stack.getCount());
                    ItemStack merged = there.m_41777_();
                    merged.grow(k);
                    stack.m_41774_(k);
                    slot.m_269060_(merged);
                    slot.m_6654_();
                    moved = true;
                }
            }
        }
        if (!stack.m_41619_()) {
            for (int n = 0; n < to - from; n++) {
                Slot slot = f_38839_.get(reverse ? to - 1 - n : from + n);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    slot.m_269060_(stack.split(slot.getMaxStackSize(stack)));
                    slot.m_6654_();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }

    // Host members.

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    public ItemStack getCarried() {
        return carried;
    }

    /** A click on a slot as the client's click packet asks: PICKUP (button 0 all, 1 half/one) or QUICK_MOVE.
     *  Slot -999 is outside the window: the carried stack is dropped. */
    public void clicked(int slotIndex, int button, boolean quickMove, Player player) {
        // Only pickup and shift-click are modelled here, not Minecraft's swap, clone, throw, drag
        // or pick-up-all clicks; any button other than 0 acts like 1, whereas Minecraft ignores
        // buttons other than 0 and 1 for these clicks.
        if (slotIndex == -999) {
            if (!carried.m_41619_()) {
                ItemStack thrown = button == 0 ? carried : carried.split(1);
                if (button == 0 || carried.m_41619_()) {
                    carried = ItemStack.f_41583_;
                }
                player.m_36176_(thrown, true);
            }
            return;
        }
        if (slotIndex < 0 || slotIndex >= f_38839_.size()) {
            return;
        }
        Slot slot = f_38839_.get(slotIndex);
        if (quickMove) {
            if (!slot.mayPickup(player)) {
                return;
            }
            ItemStack before = m_7648_(player, slotIndex);
            while (!before.m_41619_() && before.m_41720_() == slot.m_7993_().m_41720_()) {
                before = m_7648_(player, slotIndex);
            }
            return;
        }
        pickup(slot, button, player);
    }

    /**
     * Minecraft first lets the carried or slot item take over the click, as bundles do, while this
     * stub goes straight to the plain stack rules.
     */
    private void pickup(Slot slot, int button, Player player) {
        ItemStack there = slot.m_7993_();
        if (there.m_41619_()) {
            if (!carried.m_41619_() && slot.m_5857_(carried)) {
                int n = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried));
                slot.m_269060_(carried.split(n));
                if (carried.m_41619_()) {
                    carried = ItemStack.f_41583_;
                }
            }
            return;
        }
        if (!slot.mayPickup(player)) {
            return;
        }
        if (carried.m_41619_()) {
            int n = button == 0 ? there.getCount() : (there.getCount() + 1) / 2;
            ItemStack rest = there.m_41777_();
            carried = rest.split(n);
            slot.m_269060_(rest.m_41619_() ? ItemStack.f_41583_ : rest);
        } else if (slot.m_5857_(carried)) {
            if (ItemStack.isSameItemSameTags(there, carried)) {
                int n = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried) - there.getCount());
                if (n > 0) {
                    ItemStack merged = there.m_41777_();
                    merged.grow(n);
                    carried.m_41774_(n);
                    slot.m_269060_(merged);
                    if (carried.m_41619_()) {
                        carried = ItemStack.f_41583_;
                    }
                }
            } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                ItemStack old = there;
                slot.m_269060_(carried);
                carried = old;
            }
        } else if (ItemStack.isSameItemSameTags(there, carried)
                && carried.getCount() + there.getCount() <= carried.getMaxStackSize()) {
            carried.grow(there.getCount());
            slot.m_269060_(ItemStack.f_41583_);
        }
    }

    /** Host: sends changed synced ints (and slot stacks that differ) to the client copy of this menu. */
    public void broadcastChanges(AbstractContainerMenu client) {
        // Values are written straight into the given client menu here rather than sent as packets
        // as in Minecraft, and the carried stack is not synced at all.
        for (int i = 0; i < dataSlots.size(); i++) {
            int value = dataSlots.get(i).m_6501_();
            Integer sent = sentData.get(i);
            if (sent == null || sent != value) {
                sentData.set(i, value);
                if (client != null && i < client.dataSlots.size()) {
                    client.dataSlots.get(i).m_6422_(value);
                }
            }
        }
        if (client == null) {
            return;
        }
        for (int i = 0; i < f_38839_.size() && i < client.f_38839_.size(); i++) {
            ItemStack server = f_38839_.get(i).m_7993_();
            ItemStack local = client.f_38839_.get(i).m_7993_();
            if (server != local && !ItemStack.matches(server, local)) {
                client.f_38839_.get(i).m_269060_(server.m_41777_());
            }
        }
    }
}
