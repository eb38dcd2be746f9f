package com.altalor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altalor.client.screen.RebBackpackScreen;
import com.altalor.common.config.ECFConfig;
import com.altalor.common.item.ECFItems;
import com.altalor.common.menu.RebBackpackMenu;
import com.atsuishio.superbwarfare.init.ModItems;
import com.atsuishio.superbwarfare.item.BatteryItem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.Game;
import top.theillusivec4.curios.api.CuriosApi;

/** J15: the REB backpack in its Curios slot: slowness, key K, its screen and the activity HUD. */
class RebBackpackTest {
    /**
     * GLFW key code for K.
     */
    private static final int K = 75;
    /**
     * Shared by every test in the class, so each test joins a player under its own name.
     */
    private static final Game game = new Game();
    private static final Minecraft mc = Minecraft.m_91087_();

    private static ServerPlayer wearer(String name) {
        ServerPlayer player = game.join(name, 0);
        assertTrue(CuriosApi.equip(player, "reb_backpack", new ItemStack(ECFItems.REB_BACKPACK.get())));
        return player;
    }

    /** One K press and a tick, after the key's 250 ms cooldown from any earlier press has run out. */
    private static void pressK() throws InterruptedException {
        // 260 ms is just over the 250 ms cooldown, so the press is never swallowed.
        Thread.sleep(260);
        mc.pressKey(K);
        mc.releaseKey(K);
        // The tick lets the server handle the packet the press sent.
        game.tick();
    }

    private static void shiftClickCell(ServerPlayer player) {
        RebBackpackMenu menu = (RebBackpackMenu) player.f_36096_;
        // The true flag makes this a shift-click of the first slot holding a cell. It throws if no
        // slot does.
        mc.clickSlot(menu.f_38839_.indexOf(menu.f_38839_.stream()
                .filter(s -> s.m_7993_().m_150930_(ModItems.CELL.get())).findFirst().orElseThrow()), true);
    }

    private static long noBackpackMessages(ServerPlayer player) {
        return player.messages.stream().map(Component::getString)
                .filter("No REB backpack equipped"::equals).count();
    }

    private static boolean drawn(String kind, String text) {
        return mc.renderFrame().stream().anyMatch(op -> op.kind().equals(kind)
                && (text.equals(op.text()) || op.texture() != null && op.texture().toString().equals(text)));
    }

    @Test
    void slotIsRegisteredWithRoomForOneBackpack() {
        // Room for one backpack, so equipping a second one fails.
        assertEquals(1, CuriosApi.slotTypes().get("reb_backpack"));
        ServerPlayer player = wearer("SlotUser");
        assertFalse(CuriosApi.equip(player, "reb_backpack", new ItemStack(ECFItems.REB_BACKPACK.get())));
    }

    @Test
    void wornBackpackSlowsEveryThirtyTicksButCarriedOrLevelZeroDoesNot() {
        ServerPlayer worn = wearer("Wearer");
        ServerPlayer carrier = game.join("Carrier", 0);
        carrier.m_150109_().m_36054_(new ItemStack(ECFItems.REB_BACKPACK.get()));

        // After 30 ticks the wearer has amplifier 0 for 60 ticks. At the next 30 ticks it is back
        // to 60, so the effect is renewed before it can run out.
        game.tick(30);
        MobEffectInstance slow = worn.getEffect(MobEffects.f_19597_);
        assertEquals(0, slow.getAmplifier());
        assertEquals(60, slow.getDuration());
        game.tick(30);
        assertEquals(60, worn.getEffect(MobEffects.f_19597_).getDuration());
        assertFalse(carrier.hasEffect(MobEffects.f_19597_));

        // Slowness level 0 turns the effect off. The finally block restores 1, because the config
        // is shared with the other tests.
        ECFConfig.BACKPACK_SLOWNESS_LEVEL.set(0);
        try {
            ServerPlayer unslowed = wearer("LevelZero");
            game.tick(60);
            assertFalse(unslowed.hasEffect(MobEffects.f_19597_));
        } finally {
            ECFConfig.BACKPACK_SLOWNESS_LEVEL.set(1);
        }
    }

    @Test
    void keyKOpensTheWornBackpackRefusesWithoutOneAndTwoQuickPressesSendOnePacket() throws InterruptedException {
        ServerPlayer player = game.join("Bare", 0);
        // Clears any cooldown left by earlier tests, which share mc.
        Thread.sleep(260);
        mc.pressKey(K);
        mc.releaseKey(K);
        // This second press falls inside the 250 ms window, so only one refusal message arrives.
        mc.pressKey(K);
        mc.releaseKey(K);
        game.tick(2);
        assertEquals(1, noBackpackMessages(player));
        assertNull(mc.f_91080_);
        // Without a backpack, no HUD line is drawn.
        assertFalse(mc.renderFrame().stream().anyMatch(op -> op.text() != null && op.text().startsWith("REB PACK")));

        pressK();
        assertEquals(2, noBackpackMessages(player), "a press after the 250 ms window sends again");
        mc.setScreen(new ChatScreen(""));
        pressK();
        assertEquals(2, noBackpackMessages(player), "a k typed into the chat line is text");
        mc.setScreen(null);

        assertTrue(CuriosApi.equip(player, "reb_backpack", new ItemStack(ECFItems.REB_BACKPACK.get())));
        pressK();
        assertInstanceOf(RebBackpackScreen.class, mc.f_91080_);
        assertInstanceOf(RebBackpackMenu.class, player.f_36096_);
        // Opening the screen adds no further refusal message.
        assertEquals(2, noBackpackMessages(player));
        mc.setScreen(null);
    }

    @Test
    void batteryAndActivationAreKeptInTheBackpackAcrossReopening() throws InterruptedException {
        ServerPlayer player = wearer("Operator");
        ItemStack cell = new ItemStack(ModItems.CELL.get());
        BatteryItem.setEnergy(cell, 12000);
        player.m_150109_().m_36054_(cell);
        pressK();
        shiftClickCell(player);
        CompoundTag backpackTag = CuriosApi.getCuriosHelper()
                .findEquippedCurio(ECFItems.REB_BACKPACK.get(), player).orElseThrow().getRight().m_41783_();
        assertTrue(backpackTag.m_128441_("EcfBattery"));

        // Power button, 313,44 from the screen's corner (56,-30 in a 480x270 window).
        assertTrue(mc.click(56 + 313 + 5, -30 + 44 + 5));
        game.tick();
        // After power-on, the screen switches to the radar page.
        assertTrue(drawn("blit", "ecf:textures/gui/reb_menu_radar.png"));
        mc.setScreen(null);
        assertTrue(backpackTag.m_128471_("EcfBackpackActive"));

        pressK();
        game.tick();
        RebBackpackScreen screen = (RebBackpackScreen) mc.f_91080_;
        assertTrue(screen.getMenu().isActivated());
        // 12000 of the cell's 24000 FE is 50%.
        assertEquals(100 * 12000 / 24000, screen.getMenu().getBatteryPercent());
        assertTrue(drawn("item", "superbwarfare:cell"));

        String[] pages = {"reb_menu_jamming", "reb_menu_map", "reb_menu_radar"};
        // Y offsets of the page buttons; they share the power button's x.
        int[] sideY = {87, 120, 165};
        for (int i = 0; i < pages.length; i++) {
            assertTrue(mc.click(56 + 313 + 5, -30 + sideY[i] + 5));
            assertTrue(drawn("blit", "ecf:textures/gui/" + pages[i] + ".png"), pages[i]);
        }
        mc.setScreen(null);
    }

    @Test
    void activityHudShowsStateRuntimeAndModeOnlyWithoutScreen() throws InterruptedException {
        ServerPlayer player = wearer("Hud");
        // Idle HUD: no battery key gives 0s, and no mode key gives Manual.
        List<GuiGraphics.Op> idle = mc.renderFrame();
        assertTrue(idle.stream().anyMatch(op -> "REB PACK IDLE".equals(op.text())), idle.toString());
        assertTrue(idle.stream().anyMatch(op -> "0s | Manual".equals(op.text())), idle.toString());

        ItemStack cell = new ItemStack(ModItems.CELL.get());
        BatteryItem.setEnergy(cell, 6000);
        player.m_150109_().m_36054_(cell);
        pressK();
        shiftClickCell(player);
        // The power button, at the same spot the activation test clicks.
        mc.click(56 + 313 + 5, -30 + 44 + 5);
        mc.setScreen(null);

        // The HUD is checked after the screen is closed, since it is drawn only without a screen.
        assertTrue(drawn("text", "REB PACK ACTIVE"));
        // 25% of the 120 s backpack runtime.
        assertTrue(drawn("text", "30s | Manual"));
    }
}
