/*
 * Registers one creative-mode tab under the "ecf" namespace through a deferred register, named by
 * a translatable component, showing the logo item as its icon and listing three items from
 * ECFItems. register must be given the mod event bus so the tab is actually created. The icon
 * supplier and the contents lambda call get on item registry objects only when they run, so those
 * items must be registered by then.
 */
package com.altalor.common.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ECFCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "ecf");

    public static final RegistryObject<CreativeModeTab> ECF_TAB = TABS.register(
            "ecf_tab",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("item_group.ecf.ecf_tab"))
                    .m_257737_(() -> new ItemStack(ECFItems.ECF_LOGO.get()))
                    .m_257501_((params, output) -> {
                        // Items appear in the tab in the order they are added here.
                        output.m_246326_(ECFItems.ECF_BLOCK_ITEM.get());
                        output.m_246326_(ECFItems.ECF_CHAMOMILE_ITEM.get());
                        output.m_246326_(ECFItems.REB_BACKPACK.get());
                    })
                    .m_257652_()
    );

    public static void register(IEventBus eventBus) {
        TABS.register(eventBus);
    }
}
