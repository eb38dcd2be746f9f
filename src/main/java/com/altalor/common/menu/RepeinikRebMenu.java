/*
 * Backs the management screen of an ECF entity: one battery slot plus the player's 27 inventory
 * and 9 hotbar slots, with shift-click routing between them. The constructor resolves the entity
 * from the id in the open data, binds the battery slot to that entity's battery handler, and adds
 * three data slots that carry activation, jammer mode and battery percent. On the server those
 * data slots read the live entity. On the client, each accessor prefers a reachable entity and
 * otherwise falls back to the last synced value. Slot order fixes the index ranges that the
 * shift-click method relies on.
 */
package com.altalor.common.menu;

import com.altalor.common.config.JammerMode;
import com.altalor.common.entity.ECFEntity;
import com.altalor.common.registry.ECFVariant;
import com.altalor.common.util.RebBatteryUtil;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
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

/**
 * Container menu for the Repeinik/REB management screen.
 *
 * The entity id is read from the extra data sent when the screen is opened;
 * the client keeps activation, mode and battery state in sync via data slots.
 */
public class RepeinikRebMenu extends AbstractContainerMenu {

    /**
     * Holds the menu types under the "ecf" namespace; register(bus) has to run during mod setup
     * before REPEINIK_REB_MENU.get() in the constructor can resolve.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.f_256798_, "ecf");

    /**
     * On the client the factory reads exactly one int from the open data and treats it as the
     * entity id, so whatever opens this menu must write that int first.
     */
    public static final RegistryObject<MenuType<RepeinikRebMenu>> REPEINIK_REB_MENU =
            MENUS.register("repeinik_reb_menu",
                    () -> IForgeMenuType.create((windowId, inv, data) ->
                            new RepeinikRebMenu(windowId, inv, data.readInt())));

    /** Registers the menu types on the given event bus. */
    public static void register(IEventBus bus) { MENUS.register(bus); }

    /**
     * Null when the id does not resolve to an ECFEntity; being final, a later successful lookup is
     * returned by getEntity() but never stored back here.
     */
    private final ECFEntity  entity;
    private final int        entityId;
    private final Inventory  playerInventory;

    // Client-side data sync values (populated by DataSlots)
    private int activatedValue;
    /**
     * Raw ordinal as received, which may fall outside JammerMode's range; getCurrentMode() clamps
     * it before indexing.
     */
    private int modeOrdinal;
    private int batteryPercent;

    public RepeinikRebMenu(int windowId, Inventory playerInv, int entityId) {
        super(REPEINIK_REB_MENU.get(), windowId);
        this.entityId        = entityId;
        this.playerInventory = playerInv;

        // The same lookup by id that getEntity() repeats later, done once here so the battery slot
        // can bind to the entity's own handler.
        Entity e =
                playerInv.f_35978_.m_9236_().m_6815_(entityId);
        // Any entity of another type is treated like a missing one, leaving the menu to run on
        // fallbacks.
        this.entity = (e instanceof ECFEntity ecf) ? ecf : null;

        // ── Battery slot ─────────────────────────────────────────────────────
        ItemStackHandler handler = entity != null
                ? entity.getBatteryHandler()
                : new ItemStackHandler(1);
        // A throwaway one-slot handler keeps slot 0 present without an entity, so the indices stay
        // fixed. Slots get indices in the order they are added: battery 0, inventory rows 1–27
        // (player index col + row * 9 + 9, e.g. row 1, col 0 → 18) and hotbar 28–36, which are the
        // ranges the shift-click method uses.
        m_38897_(new SlotItemHandler(handler, 0, RebBackpackMenu.BATTERY_SLOT_X, RebBackpackMenu.BATTERY_SLOT_Y) {   // battery slot
            // Rejects any stack RebBatteryUtil does not report as a battery, so the entity's
            // handler only ever receives batteries through this slot.
            @Override public boolean m_5857_(ItemStack i) { return RebBatteryUtil.isBattery(i); }
        });

        // ── Player inventory rows 1–3 ─────────────────────────────────────────
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                m_38897_(new Slot(playerInv, col + row * 9 + 9,
                        RebBackpackMenu.PLAYER_INV_COL_X[col],
                        RebBackpackMenu.PLAYER_INV_ROW_Y[row]));

        // ── Player hotbar ─────────────────────────────────────────────────────
        for (int col = 0; col < 9; col++)
            m_38897_(new Slot(playerInv, col,
                    RebBackpackMenu.PLAYER_INV_COL_X[col],
                    RebBackpackMenu.HOTBAR_Y));

        // ── Data sync for client ──────────────────────────────────────────────
        m_38895_(new DataSlot() {
            // The getter runs where the entity is reachable and encodes activation as 1 or 0; the
            // setter on the receiving side only stores the value in activatedValue.
            @Override public int m_6501_()        { ECFEntity e = getEntity(); return e != null && e.isActivated() ? 1 : 0; }
            @Override public void m_6422_(int v)  { activatedValue = v; }
        });
        m_38895_(new DataSlot() {
            // Without an entity the ordinal of CONTINUOUS is sent, so the client shows that mode
            // instead of an undefined one.
            @Override public int m_6501_()        { ECFEntity e = getEntity(); return e != null ? e.getJammerMode().ordinal() : JammerMode.CONTINUOUS.ordinal(); }
            @Override public void m_6422_(int v)  { modeOrdinal = v; }
        });
        m_38895_(new DataSlot() {
            // Reports 0 percent when no entity is reachable.
            @Override public int m_6501_()        { ECFEntity e = getEntity(); return e != null ? e.getBatteryPercent() : 0; }
            @Override public void m_6422_(int v)  { batteryPercent = v; }
        });
    }

    // ── Accessors ─────────────────────────────────────────────────────────────

    /** Returns the live entity, looking it up again if the cached one is missing or removed. */
    public ECFEntity getEntity() {
        // The cached entity is used only while it is not removed; otherwise the id is looked up
        // again.
        if (entity != null && !entity.m_213877_()) return entity;
        // Cached entity missing or removed: retry the lookup by id
        if (entityId > 0) {
            // Skipped for ids of 0 or below, which then return null.
            Entity e = playerInventory.f_35978_.m_9236_().m_6815_(entityId);
            if (e instanceof ECFEntity ecf) return ecf;
        }
        return null;
    }

    /**
     * Each accessor tries the live entity first. Without it, this one returns the id given at
     * construction, and the others return the synced data-slot value or a fixed default.
     */
    public int getEntityId()          { ECFEntity e = getEntity(); return e != null ? e.m_19879_() : entityId; }
    public ECFVariant getVariant()    { ECFEntity e = getEntity(); return e != null ? e.getVariant() : ECFVariant.REPEINIK; }
    public boolean isActivated()      { ECFEntity e = getEntity(); return e != null ? e.isActivated() : activatedValue != 0; }
    public ItemStack getBatteryStack(){ ECFEntity e = getEntity(); return e != null ? e.getBatteryStack() : ItemStack.f_41583_; }
    public int getBatteryPercent()    { ECFEntity e = getEntity(); return e != null ? e.getBatteryPercent() : batteryPercent; }
    /**
     * Clamps the synced ordinal into the enum's range; with, say, three modes, an ordinal of 5
     * gives index 2 and −1 gives index 0.
     */
    public JammerMode getCurrentMode(){ ECFEntity e = getEntity(); return e != null ? e.getJammerMode() : JammerMode.values()[Math.max(0, Math.min(modeOrdinal, JammerMode.values().length - 1))]; }

    // ── Shift-click ───────────────────────────────────────────────────────────

    @Override
    public ItemStack m_7648_(Player player, int idx) {
        // Returns a copy of the original stack when something moved, or an empty stack to signal
        // that nothing did.
        ItemStack stack = ItemStack.f_41583_;
        Slot slot = f_38839_.get(idx);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack slotStack = slot.m_7993_();
        stack = slotStack.m_41777_();

        // The battery slot empties into menu slots 1–36 with the reverse flag set, so filling
        // starts from the hotbar end.
        if (idx == 0) {
            // Battery → player inventory
            if (!m_38903_(slotStack, 1, 37, true))
                return ItemStack.f_41583_;
        } else {
            // Any battery goes only to slot 0; if that fails, nothing moves, even from the
            // inventory rows.
            if (RebBatteryUtil.isBattery(slotStack)) {
                if (!m_38903_(slotStack, 0, 1, false)) return ItemStack.f_41583_;
            } else if (idx < 28) {
                // Non-battery items from the inventory rows (1–27) go to the hotbar (28–36), and
                // hotbar items go back to the rows.
                if (!m_38903_(slotStack, 28, 37, false)) return ItemStack.f_41583_;
            } else {
                if (!m_38903_(slotStack, 1, 28, false)) return ItemStack.f_41583_;
            }
        }

        // An emptied source slot is set to the empty stack; otherwise the slot is only marked
        // changed so the remaining count syncs.
        if (slotStack.m_41619_()) slot.m_269060_(ItemStack.f_41583_);
        else slot.m_6654_();
        return stack;
    }

    @Override
    public boolean m_6875_(Player player) {
        ECFEntity e = getEntity();
        // The menu stays valid only while the entity resolves, is not removed and is within
        // MAX_INTERACTION_DISTANCE of the player.
        return e != null && e.m_20270_(player) <= ECFEntity.MAX_INTERACTION_DISTANCE && !e.m_213877_();
    }
}
