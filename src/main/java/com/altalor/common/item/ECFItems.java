/*
 * Declares the mod's items in a deferred register under "ecf": two block items built from
 * different ECFVariant values, a backpack item, and a plain item that ECFCreativeTabs uses as its
 * tab icon. register must be passed the mod event bus before get is called on any of these
 * registry objects. getItemForVariant maps a variant back to its item.
 */
package com.altalor.common.item;

import com.altalor.common.registry.ECFVariant;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ECFItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(Registries.f_256913_, "ecf");

    public static final RegistryObject<Item> ECF_BLOCK_ITEM = ITEMS.register(
            "repeinik",
            () -> new ECFBlockItem(ECFVariant.REPEINIK)
    );

    public static final RegistryObject<Item> ECF_CHAMOMILE_ITEM = ITEMS.register(
            "chamomile",
            () -> new ECFBlockItem(ECFVariant.CHAMOMILE)
    );

    public static final RegistryObject<Item> REB_BACKPACK = ITEMS.register(
            "reb_backpack",
            RebBackpackItem::new
    );

    public static final RegistryObject<Item> ECF_LOGO = ITEMS.register(
            "ecf_logo",
            () -> new Item(new Item.Properties())
    );

    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }

    /**
     * The switch expression has arms only for REPEINIK and CHAMOMILE and no default, and Java
     * requires enum switch expressions to be exhaustive. Adding a constant to ECFVariant therefore
     * stops this class compiling until a matching arm is added.
     */
    public static RegistryObject<Item> getItemForVariant(ECFVariant variant) {
        return switch (variant) {
            case REPEINIK -> ECF_BLOCK_ITEM;
            case CHAMOMILE -> ECF_CHAMOMILE_ITEM;
        };
    }
}
