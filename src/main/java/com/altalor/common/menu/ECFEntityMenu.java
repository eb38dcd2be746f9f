/*
 * Menu opened on an ECFEntity. The client builds it from an entity id read from the open data, and
 * every accessor re-resolves the entity, returning defaults when it is missing. The battery slot
 * is backed by the entity's own handler, or by a throwaway one-slot handler when no entity was
 * found. Jammer mode changes reach the entity only when made on the server side. The menu type
 * lives in a deferred register that must be attached to the mod event bus.
 */
package com.altalor.common.menu;

import com.altalor.common.config.JammerMode;
import com.altalor.common.entity.ECFEntity;
import com.altalor.common.registry.ECFVariant;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ECFEntityMenu extends AbstractECFMenu {
    private final ECFEntity entity;
    private final int entityId;

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.f_256798_, "ecf");

    public static final RegistryObject<MenuType<ECFEntityMenu>> ECF_ENTITY_MENU = MENUS.register(
            "ecf_entity_menu",
            () -> IForgeMenuType.create((windowId, inv, data) -> {
                // The client-side factory reads the entity id from the extra open data. If that id
                // no longer names an ECFEntity in the player's level, it still builds a menu, with
                // a null entity, so the screen opens showing default values.
                int entityId = data.readInt();
                Player player = inv.f_35978_;
                Entity e = player.m_9236_().m_6815_(entityId);
                if (e instanceof ECFEntity ecfEntity) {
                    return new ECFEntityMenu(windowId, inv, ecfEntity);
                }
                return new ECFEntityMenu(windowId, inv, null);
            })
    );

    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
    }

    public ECFEntityMenu(int windowId, Inventory playerInventory, ECFEntity entity) {
        // Without an entity, a fresh one-slot handler keeps the battery slot valid, but whatever
        // is placed in it is held only by this menu.
        super(ECF_ENTITY_MENU.get(), windowId, playerInventory, entity != null ? entity.getBatteryHandler() : new ItemStackHandler(1));
        this.entity = entity;
        // -1 marks "no entity"; getEntity only looks up ids above 0, so -1 (and 0) never trigger a
        // lookup.
        this.entityId = entity != null ? entity.m_19879_() : -1;
    }

    @Override
    public boolean m_6875_(Player player) {
        ECFEntity e = getEntity();
        // The menu stays valid only while an entity resolves, lies within MAX_INTERACTION_DISTANCE
        // of the player, and reports m_213877_ as false, the same check getEntity applies to the
        // cached reference.
        return e != null && e.m_20270_(player) <= ECFEntity.MAX_INTERACTION_DISTANCE && !e.m_213877_();
    }

    /**
     * Returns the cached entity while m_213877_ is false. Otherwise it looks the stored id up
     * again in the cached entity's level, which may yield a different object carrying that id. It
     * returns null whenever the menu was built without an entity.
     */
    public ECFEntity getEntity() {
        if (entity != null && !entity.m_213877_()) {
            return entity;
        }

        if (entityId > 0 && entity != null) {
            Entity e = entity.m_9236_().m_6815_(entityId);
            if (e instanceof ECFEntity ecfEntity) {
                return ecfEntity;
            }
        }
        return null;
    }

    public int getEntityId() {
        ECFEntity e = getEntity();
        // Falls back to the stored id, which is -1 for a menu built without an entity.
        return e != null ? e.m_19879_() : entityId;
    }

    public ECFVariant getVariant() {
        ECFEntity e = getEntity();
        return e != null ? e.getVariant() : ECFVariant.REPEINIK;
    }

    public boolean isActivated() {
        ECFEntity e = getEntity();
        return e != null && e.isActivated();
    }

    @Override
    public void setJammerMode(JammerMode mode) {
        ECFEntity e = getEntity();
        // On a client-side menu this call has no effect; only the server's entity is updated.
        if (e != null && !e.m_9236_().f_46443_) {
            e.setJammerMode(mode);
        }
    }

    @Override
    public JammerMode getCurrentMode() {
        ECFEntity e = getEntity();
        return e != null ? e.getJammerMode() : JammerMode.CONTINUOUS;
    }

    @Override
    public ItemStack getBatteryStack() {
        ECFEntity e = getEntity();
        return e != null ? e.getBatteryStack() : ItemStack.f_41583_;
    }

    @Override
    public int getBatteryPercent() {
        ECFEntity e = getEntity();
        return e != null ? e.getBatteryPercent() : 0;
    }

    @Override
    public int getRemainingRuntimeSeconds() {
        // Scales the battery percent linearly onto 0 to 60 seconds and rounds. For example, 50%
        // gives 30, 37% gives round(22.2) = 22, and a missing entity gives 0. Math.max keeps any
        // negative percent at 0.
        int percent = getBatteryPercent();
        return Math.max(0, (int) Math.round((percent / 100.0) * 60.0));
    }
}
