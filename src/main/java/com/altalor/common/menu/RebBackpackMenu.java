/*
 * Menu for the backpack worn in a Curios slot. It holds a battery slot, whose contents and an
 * on/off flag are stored in the backpack stack's NBT, plus the player's inventory and hotbar.
 * Shift-click routing is the same as in AbstractECFMenu. On the server, the constructor finds the
 * worn backpack through Curios and loads its state. On the client the backpack stack is empty, so
 * nothing is loaded or saved there, and the flag arrives through a data slot instead. Battery
 * changes, activation changes and closing the menu each write the state back to the stack.
 */
package com.altalor.common.menu;

import com.altalor.common.integration.CuriosIntegration;
import com.altalor.common.util.RebBatteryUtil;
import com.altalor.core.ECFMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class RebBackpackMenu extends AbstractContainerMenu {
    /**
     * Keys under which state is stored on the backpack stack; renaming them leaves data already
     * saved on existing backpacks unread.
     */
    private static final String TAG_BATTERY = "EcfBattery";
    private static final String TAG_ACTIVE = "EcfBackpackActive";

    public static final int BATTERY_SLOT_INDEX = 0;

    public static final int BATTERY_SLOT_X = 26;
    public static final int BATTERY_SLOT_Y = 248;

    /**
     * Unlike the device menu, columns here are spaced 24 or 25 pixels apart (69, 94, 118, ...),
     * and rows 24 pixels apart.
     */
    public static final int[] PLAYER_INV_COL_X = {69, 94, 118, 142, 166, 191, 215, 239, 264};
    public static final int[] PLAYER_INV_ROW_Y = {203, 227, 251};

    public static final int HOTBAR_X_BASE = PLAYER_INV_COL_X[0];
    public static final int HOTBAR_Y = 285;

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.f_256798_, "ecf");

    public static final RegistryObject<MenuType<RebBackpackMenu>> REB_BACKPACK_MENU = MENUS.register(
            "reb_backpack_menu",
            () -> IForgeMenuType.create(RebBackpackMenu::new)
    );

    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
    }

    private final ItemStackHandler batteryHandler;
    private final ItemStack backpackStack;
    private final int slotIndex;
    /**
     * Loaded from NBT on the server and copied to the client through the DataSlot added in the
     * constructor.
     */
    private boolean isActivated = false;

    public RebBackpackMenu(int windowId, Inventory playerInventory, FriendlyByteBuf data) {
        // Client-side factory; it reads the slot index from the open data.
        this(windowId, playerInventory, data.m_130242_());
    }

    public RebBackpackMenu(int windowId, Inventory playerInventory, int slotIndex) {
        super(REB_BACKPACK_MENU.get(), windowId);
        this.slotIndex = slotIndex;
        // Only the server menu holds the real backpack, found by Curios rather than by slotIndex;
        // on the client the stack stays EMPTY, so loadFromBackpack and saveToBackpack return
        // early.
        this.backpackStack = playerInventory.f_35978_.m_9236_().f_46443_
                ? ItemStack.f_41583_
                : CuriosIntegration.findRebBackpack(playerInventory.f_35978_);

        ECFMod.LOGGER.info("Constructed REB backpack menu: windowId={}, slotIndex={}, clientSide={}, backpackEmpty={}",
                windowId, slotIndex, playerInventory.f_35978_.m_9236_().f_46443_, backpackStack.m_41619_());

        // Every change to the battery slot is written into the backpack's NBT immediately.
        this.batteryHandler = new ItemStackHandler(1) {
            @Override
            protected void onContentsChanged(int slot) {
                saveToBackpack();
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                return RebBatteryUtil.isBattery(stack);
            }
        };

        // Must run after the handler exists, since it deserializes into it, and only on the
        // server, where a backpack stack was looked up.
        if (!playerInventory.f_35978_.m_9236_().f_46443_) {
            loadFromBackpack();
        }

        m_38897_(new SlotItemHandler(batteryHandler, BATTERY_SLOT_INDEX, BATTERY_SLOT_X, BATTERY_SLOT_Y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return RebBatteryUtil.isBattery(stack);
            }
        });

        // Sends the activation flag as 1 or 0. The client-side setter turns any nonzero value back
        // into true, so the client learns the state without reading NBT.
        m_38895_(new DataSlot() {
            @Override
            public int m_6501_() {
                return isActivated ? 1 : 0;
            }

            @Override
            public void m_6422_(int value) {
                isActivated = value != 0;
            }
        });

        addPlayerInventory(playerInventory);
        addPlayerHotbar(playerInventory);
    }

    /**
     * Leaves the defaults, an empty battery slot and an inactive flag, when there is no backpack
     * or it has no tag. The battery key is read only if present.
     */
    private void loadFromBackpack() {
        if (backpackStack.m_41619_()) {
            return;
        }

        CompoundTag tag = backpackStack.m_41783_();
        if (tag == null) {
            return;
        }

        if (tag.m_128441_(TAG_BATTERY)) {
            batteryHandler.deserializeNBT(tag.m_128469_(TAG_BATTERY));
        }
        isActivated = tag.m_128471_(TAG_ACTIVE);
    }

    /**
     * Creates the tag if needed and overwrites both keys on every call, so the stack always
     * reflects the current handler and flag.
     */
    private void saveToBackpack() {
        if (backpackStack.m_41619_()) {
            return;
        }

        CompoundTag tag = backpackStack.m_41784_();
        tag.m_128365_(TAG_BATTERY, batteryHandler.serializeNBT());
        tag.m_128379_(TAG_ACTIVE, isActivated);
    }

    public ItemStack getBatteryStack() {
        return batteryHandler.getStackInSlot(BATTERY_SLOT_INDEX);
    }

    public int getBatteryPercent() {
        return RebBatteryUtil.getPercentFromStack(getBatteryStack());
    }

    public boolean isActivated() {
        return isActivated;
    }

    /**
     * Persists at once; on the client saveToBackpack returns early, so only a server-side call is
     * stored on the backpack.
     */
    public void setActivated(boolean activated) {
        this.isActivated = activated;
        saveToBackpack();
    }

    public void toggleActivation() {
        setActivated(!isActivated);
    }

    /**
     * Same inventory index mapping as AbstractECFMenu (player indices 9 to 35 become menu slots 1
     * to 27); only the positions differ.
     */
    private void addPlayerInventory(Inventory playerInventory) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(playerInventory, col + row * 9 + 9, PLAYER_INV_COL_X[col], PLAYER_INV_ROW_Y[row]));
            }
        }
    }

    private void addPlayerHotbar(Inventory playerInventory) {
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(playerInventory, col, PLAYER_INV_COL_X[col], HOTBAR_Y));
        }
    }

    // Menu slots: 0 battery, 1-27 player inventory, 28-36 hotbar
    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Same routing as AbstractECFMenu. The battery goes out to 1 to 36, any battery comes in
        // to slot 0, the grid swaps with the hotbar, and a failed merge returns EMPTY.
        ItemStack itemstack = ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        if (slot.m_6657_()) {
            ItemStack stackInSlot = slot.m_7993_();
            itemstack = stackInSlot.m_41777_();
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
            } else if (!m_38903_(stackInSlot, 1, 28, false)) {
                return ItemStack.f_41583_;
            }
            if (stackInSlot.m_41619_()) {
                slot.m_269060_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
        }
        return itemstack;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Validity does not depend on distance or on the backpack still being worn; the menu
        // closes only when the player closes it.
        return true;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // Final save on close, so the last battery and flag state are written to the stack.
        saveToBackpack();
    }
}
