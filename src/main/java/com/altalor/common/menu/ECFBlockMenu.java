/*
 * Defines a menu with no slots that links a player's open screen to one ECFBlockEntity and lets
 * the jammer mode be read and, on the server, changed. The menu type is registered through a
 * deferred register. Its network factory rebuilds the menu by reading a block position from the
 * open data and looking up the block entity there. The menu stays valid only while that block
 * entity exists and the player stays near its cached position.
 */
package com.altalor.common.menu;

import com.altalor.common.block.entity.ECFBlockEntity;
import com.altalor.common.block.entity.JammerMode;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ECFBlockMenu extends AbstractContainerMenu {

    private final ECFBlockEntity blockEntity;
    /**
     * Cached once in the constructor and used as the centre point for the distance check.
     */
    private final BlockPos pos;

    // Реестр меню
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "ecf");

    public static final RegistryObject<MenuType<ECFBlockMenu>> ECF_BLOCK_MENU =
            MENUS.register("ecf_block_menu", () -> IForgeMenuType.create((windowId, inv, data) -> {
                BlockPos pos = data.m_130135_();
                Player player = inv.f_35978_;
                // The lookup uses the opening player's own level, so the position must point to a
                // block in that level.
                var foundEntity = player.m_9236_().m_7702_(pos);
                if (foundEntity instanceof ECFBlockEntity be) {
                    return new ECFBlockMenu(windowId, inv, be);
                }
                // When the position holds no ECFBlockEntity, no menu is created.
                return null;
            }));

    /**
     * Must run with the mod event bus before any menu is constructed, because the constructor
     * calls ECF_BLOCK_MENU.get().
     */
    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
    }

    public ECFBlockMenu(int windowId, Inventory playerInventory, ECFBlockEntity blockEntity) {
        super(ECF_BLOCK_MENU.get(), windowId);
        this.blockEntity = blockEntity;
        this.pos = blockEntity.m_58899_();
    }

    /**
     * Returns the same ItemStack constant for every index; the constructor adds no slots, so there
     * is nothing to move.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        // A removed block entity closes the menu. The player is measured from the block centre
        // (+0.5 on each axis). The squared distance is compared with 64.0, i.e. 8 blocks.
        return blockEntity != null && !blockEntity.m_58901_() &&
               player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0;
    }

    public ECFBlockEntity getBlockEntity() {
        return blockEntity;
    }

    // Установка режима глушилки; действует только на сервере
    public void setJammerMode(JammerMode mode) {
        if (blockEntity != null && blockEntity.m_58904_() != null && !blockEntity.m_58904_().f_46443_) {
            blockEntity.setJammerMode(mode);
        }
    }

    /**
     * Falls back to CONTINUOUS when no block entity is attached.
     */
    public JammerMode getCurrentMode() {
        return blockEntity != null ? blockEntity.getJammerMode() : JammerMode.CONTINUOUS;
    }
}
