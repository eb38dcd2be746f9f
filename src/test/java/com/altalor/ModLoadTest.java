/*
 * Builds one Game and checks that the mod's content exists under the "ecf" namespace: items, the
 * entity type, the creative tab contents, menus, sounds, network message types, the Curios slot,
 * the command, key mappings, the entity renderer and the menu screens. The exact tab list and the
 * exact counts (9 sounds, 8 message types) mean that adding or removing any of these registrations
 * fails the test until these numbers are changed to match.
 */
package com.altalor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altalor.common.entity.ECFEntities;
import com.altalor.common.item.ECFCreativeTabs;
import com.altalor.common.menu.ECFEntityMenu;
import com.altalor.common.menu.RebBackpackMenu;
import com.altalor.common.menu.RepeinikRebMenu;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkRegistry;

import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Loader;
import top.theillusivec4.curios.api.CuriosApi;

/** J1: the stand-in's loader finds the mod and everything it registers is there. */
class ModLoadTest {

    /**
     * Every id looked up below is built here, so every check is in the "ecf" namespace.
     */
    private static ResourceLocation ecf(String path) {
        return new ResourceLocation("ecf", path);
    }

    @Test
    void modLoadsWithEverythingItRegisters() {
        // The instance is kept for the command tree check near the end; the other lookups go
        // through static registries.
        Game game = new Game();

        for (String item : List.of("repeinik", "chamomile", "reb_backpack", "ecf_logo")) {
            assertNotNull(BuiltInRegistries.f_257033_.m_7745_(ecf(item)), item);
        }
        assertNotNull(BuiltInRegistries.f_256780_.m_7745_(ecf("ecf_entity")));

        List<String> tab = ECFCreativeTabs.ECF_TAB.get().displayItems().stream()
                .map(ItemStack::m_41720_)
                .map(i -> BuiltInRegistries.f_257033_.m_7981_(i).toString())
                .collect(Collectors.toList());
        // Order and membership both count: ecf_logo is registered as an item (checked above) but
        // must not show up in the tab.
        assertEquals(List.of("ecf:repeinik", "ecf:chamomile", "ecf:reb_backpack"), tab);

        for (String menu : List.of("ecf_entity_menu", "repeinik_reb_menu", "reb_backpack_menu")) {
            assertNotNull(BuiltInRegistries.MENU.m_7745_(ecf(menu)), menu);
        }
        long sounds = BuiltInRegistries.SOUND_EVENT.entries().keySet().stream()
                .filter(id -> id.m_135827_().equals("ecf")).count();
        // Counted by namespace, so sounds under any other namespace are ignored.
        assertEquals(9, sounds);

        assertEquals(8, NetworkRegistry.channels().get(ecf("main")).messageTypes().size());
        assertTrue(CuriosApi.slotTypes().containsKey("reb_backpack"));
        assertTrue(game.server().getCommands().getRoot().getChildren().stream().anyMatch(n -> n.getName().equals("ecf")));

        List<Integer> keys = Loader.keyMappings().stream().map(k -> k.getKey().m_84873_()).toList();
        // containsAll only needs both codes to be present, so other key mappings may exist
        // alongside them.
        assertTrue(keys.containsAll(List.of(75, 86)), keys.toString());
        assertNotNull(Loader.entityRenderers().get(ECFEntities.ECF_ENTITY.get()));

        assertTrue(MenuScreens.has(ECFEntityMenu.ECF_ENTITY_MENU.get()));
        assertTrue(MenuScreens.has(RepeinikRebMenu.REPEINIK_REB_MENU.get()));
        assertTrue(MenuScreens.has(RebBackpackMenu.REB_BACKPACK_MENU.get()));
    }
}
