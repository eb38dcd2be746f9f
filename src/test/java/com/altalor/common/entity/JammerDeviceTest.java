/*
 * Drives jammer devices end to end. A player places a device with useItemOn, opens it with
 * interact, moves items with clickSlot and presses screen buttons with click. The test then reads
 * the entity, the zone manager, the client trackers, the sound log and rendered frames. The
 * helpers place at block (2, surface - 1, 0) and take the newest entity in the level as the
 * device. Screen clicks use absolute pixels in a 480x270 window, so the constants change with any
 * layout change; devices still in the level are discarded after every test.
 */
package com.altalor.common.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altalor.client.screen.ECFBlockScreen;
import com.altalor.client.screen.RepeinikRebScreen;
import com.altalor.client.tracker.ECFClientTracker;
import com.altalor.client.tracker.ECFEventClientTracker;
import com.altalor.common.config.JammerMode;
import com.altalor.common.item.ECFItems;
import com.altalor.common.menu.ECFEntityMenu;
import com.altalor.common.menu.RepeinikRebMenu;
import com.altalor.common.network.ECFNetwork;
import com.altalor.common.registry.ECFSounds;
import com.altalor.common.registry.ECFVariant;
import com.altalor.common.zone.ECFZoneManager;
import com.atsuishio.superbwarfare.init.ModItems;
import com.atsuishio.superbwarfare.item.BatteryItem;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.network.NetworkRegistry;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.Game;

/** J2-J6, J11, J17: placing, opening, powering, draining, switching modes, picking up and looking at a jammer. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class JammerDeviceTest {
    /**
     * Full charge of a test cell in FE. The drain test expects an active device to empty it in
     * 1200 ticks, which is 20 FE per tick, and the tooltip shows it as 24.0K.
     */
    private static final int CELL = 24000;
    // Repeinik screen (368x330 in a 480x270 window): power button and the three side mode buttons.
    private static final int REB_BUTTON_X = 56 + 313 + 5;
    /**
     * The screen's left edge is (480 - 368) / 2 = 56 and its top is (270 - 330) / 2 = -30. Each
     * coordinate adds a button's offset inside the screen plus 5 so the click lands inside the
     * button: the power button is hit at x 374, y 19.
     */
    private static final int REB_POWER_Y = -30 + 44 + 5;
    /**
     * The mode rows are hit at y 62, 95 and 140. The tests expect index 1 to select BURST and
     * index 2 to make the look panel show JAMMER: STLTH.
     */
    private static final int[] REB_MODE_Y = {-30 + 87 + 5, -30 + 120 + 5, -30 + 165 + 5};

    /**
     * JUnit builds a new test instance for each test method, so each test gets a new Game. The
     * client trackers are static classes, so tests that need an empty client view clear them with
     * setAll.
     */
    private final Game game = new Game();
    private final Minecraft mc = Minecraft.m_91087_();

    /**
     * Joins at the given op level and calls m_146922_ with 90.0F. The placing test expects that 90
     * back as the device's m_146908_ value and as 90 degrees in radians for its saved Y rotation.
     */
    private ServerPlayer player(String name, int opLevel) {
        ServerPlayer p = game.join(name, opLevel);
        p.m_146922_(90.0F);
        return p;
    }

    /**
     * Overwrites the slot. Whatever stack was there is no longer in the inventory, but any
     * reference to it still works.
     */
    private static void give(ServerPlayer p, int slot, ItemStack stack) {
        p.m_150109_().setItem(slot, stack);
    }

    /**
     * A new cell charged through BatteryItem.setEnergy; for example, CELL / 2 gives 12000 FE, read
     * as 50%.
     */
    private static ItemStack cell(int energy) {
        ItemStack stack = new ItemStack(ModItems.CELL.get());
        BatteryItem.setEnergy(stack, energy);
        return stack;
    }

    /** The player places a device of this item 2 blocks east of spawn. */
    private ECFEntity place(ServerPlayer p, Item item) {
        // Clicks the top face of the surface block so the device stands on the ground. The cast
        // fails if the newest entity in the level list is not an ECFEntity.
        give(p, 0, new ItemStack(item));
        game.useItemOn(p, new BlockPos(2, game.level().surfaceY() - 1, 0), Direction.UP);
        return (ECFEntity) game.level().entities().get(game.level().entities().size() - 1);
    }

    /** Places a device, opens it and shift-clicks a cell from inventory slot 9 (menu slot 1) into it. */
    private ECFEntity placeOpenWithCell(ServerPlayer p, Item item, int energy) {
        ECFEntity e = place(p, item);
        // Uses slot 9 so slot 0 is left alone. Once interact opens the menu, shift-clicking menu
        // slot 1 moves the cell into the battery slot, which is menu slot 0.
        give(p, 9, cell(energy));
        game.interact(p, e);
        mc.clickSlot(1, true);
        return e;
    }

    /**
     * Looks for the event anywhere in the level's sound log. Nothing here clears that log, so a
     * hit only proves the sound played at some point in the test.
     */
    private boolean played(SoundEvent sound) {
        return game.level().sounds.stream().anyMatch(s -> s.sound() == sound);
    }

    /**
     * Collects the text of every text op into a set, so order and repeats are lost and only
     * membership can be checked.
     */
    private static Set<String> texts(List<GuiGraphics.Op> frame) {
        return frame.stream().filter(o -> o.text() != null).map(GuiGraphics.Op::text).collect(Collectors.toSet());
    }

    @Test
    @Order(1)
    void placingGivesOwnedDevicesOfEachVariantOnTheClickedFace() {
        ServerPlayer alice = player("Alice", 0);
        // Three items in one stack, so the count can show that one placement uses exactly one.
        ItemStack stack = new ItemStack(ECFItems.ECF_BLOCK_ITEM.get(), 3);
        give(alice, 0, stack);
        // Block (2, 63, 0) is clicked on its top face, and the device is expected at the top
        // centre, (2.5, 64.0, 0.5).
        game.useItemOn(alice, new BlockPos(2, 63, 0), Direction.UP);
        ECFEntity repeinik = (ECFEntity) game.level().entities().get(game.level().entities().size() - 1);
        // place() puts a new chamomile stack in slot 0, so the earlier stack object keeps count 2
        // from the first placement alone.
        ECFEntity chamomile = place(alice, ECFItems.ECF_CHAMOMILE_ITEM.get());

        assertEquals(2, stack.getCount());
        // Ids follow placing order from 1. This test carries @Order(1), so it runs first in the
        // class.
        assertEquals(List.of(1, 2), List.of(repeinik.getEcfId(), chamomile.getEcfId()));
        assertEquals(ECFVariant.REPEINIK, repeinik.getVariant());
        assertEquals(ECFVariant.CHAMOMILE, chamomile.getVariant());
        // The variants differ in size: the tall repeinik is 0.8 by 2.2, the flat chamomile 1.2 by
        // 0.7.
        assertEquals(0.8F, repeinik.getDimensions().width);
        assertEquals(2.2F, repeinik.getDimensions().height);
        assertEquals(1.2F, chamomile.getDimensions().width);
        assertEquals(0.7F, chamomile.getDimensions().height);
        assertTrue(repeinik.isOwnedBy(alice) && chamomile.isOwnedBy(alice));
        assertEquals(List.of(2.5, 64.0, 0.5), List.of(repeinik.m_20185_(), repeinik.m_20186_(), repeinik.m_20189_()));
        assertEquals(90.0F, repeinik.m_146908_());
        // The 90 set in player() is kept in degrees by m_146908_ and in radians, about 1.5708, by
        // the saved rotation.
        assertEquals((float) Math.toRadians(90), repeinik.getSavedRotationY());
        // Both variants play REPEINIK_PUT when placed, so two plays are expected.
        assertEquals(2, game.level().sounds.stream().filter(s -> s.sound() == ECFSounds.REPEINIK_PUT.get()).count());
    }

    @Test
    void ownerOpensEachVariantsMenuAndScreenOthersGetNone() {
        ServerPlayer alice = player("Alice", 0);
        ServerPlayer bob = player("Bob", 0);
        // Screens are checked on the client, which must act for Alice so her interacts open one.
        game.setLocal(alice);
        ECFEntity repeinik = place(alice, ECFItems.ECF_BLOCK_ITEM.get());
        ECFEntity chamomile = place(alice, ECFItems.ECF_CHAMOMILE_ITEM.get());

        // The repeinik gets its own RepeinikRebScreen, backed by a RepeinikRebMenu that resolves
        // its entity id back to the same entity object.
        game.interact(alice, repeinik);
        RepeinikRebScreen rebScreen = assertInstanceOf(RepeinikRebScreen.class, mc.f_91080_);
        assertEquals(repeinik.m_19879_(), rebScreen.getMenu().getEntityId());
        assertSame(repeinik, rebScreen.getMenu().getEntity());
        assertInstanceOf(RepeinikRebMenu.class, alice.f_36096_);
        // Closed before the next interact, so the next check sees only the new screen.
        mc.setScreen(null);

        // The chamomile uses the generic ECFBlockScreen and ECFEntityMenu instead of the repeinik
        // pair.
        game.interact(alice, chamomile);
        ECFBlockScreen screen = assertInstanceOf(ECFBlockScreen.class, mc.f_91080_);
        ECFEntityMenu menu = assertInstanceOf(ECFEntityMenu.class, screen.getMenu());
        assertSame(chamomile, menu.getEntity());
        mc.setScreen(null);

        // Bob owns neither device, so neither interact may give him a menu or a screen.
        game.setLocal(bob);
        game.interact(bob, chamomile);
        game.interact(bob, repeinik);
        assertNull(bob.f_36096_);
        assertNull(mc.f_91080_);
    }

    @Test
    void batteryGoesInByShiftClickNonBatteryIsRefusedAndScreenShowsCharge() {
        ServerPlayer alice = player("Alice", 0);
        // Half a cell, 12000 FE, so the synced BATTERY_PERCENT reads 50.
        ECFEntity chamomile = placeOpenWithCell(alice, ECFItems.ECF_CHAMOMILE_ITEM.get(), CELL / 2);

        // The shift-click moved the cell in and left inventory slot 9 empty.
        assertEquals(ModItems.CELL.get(), chamomile.getBatteryHandler().getStackInSlot(0).m_41720_());
        assertTrue(alice.m_150109_().getItem(9).m_41619_());
        assertEquals(50, chamomile.m_20088_().m_135370_(ECFEntity.BATTERY_PERCENT));
        // Hovers the battery slot at offsets 12 and 144 from (130, 45), plus 4 to land inside the
        // slot.
        mc.moveMouse(130 + 12 + 4, 45 + 144 + 4);
        List<GuiGraphics.Op> frame = mc.renderFrame();
        assertTrue(texts(frame).containsAll(List.of("CELL:", "CELL", "50%")), texts(frame).toString());
        // At 50% the charge bar is a fill from x 231 to x 280, 49 pixels wide.
        assertTrue(frame.stream().anyMatch(o -> o.kind().equals("fill") && o.x1() == 130 + 101 && o.x2() == 130 + 101 + 49));
        // The tooltip shows the charge in thousands: 12000 of 24000 FE reads 12.0K/24.0K.
        assertTrue(texts(frame).contains("Battery\nCELL\n50% (12.0K/24.0K FE)\nDrains while the jammer is active"));

        // Shift-clicking menu slot 0 takes the cell back out. The test expects it in inventory
        // slot 8 and the percent back at 0.
        mc.clickSlot(0, true);
        assertTrue(chamomile.getBatteryStack().m_41619_());
        assertEquals(ModItems.CELL.get(), alice.m_150109_().getItem(8).m_41720_());
        assertEquals(0, chamomile.m_20088_().m_135370_(ECFEntity.BATTERY_PERCENT));

        // The logo item, picked up from hotbar slot 1 (menu slot 29), cannot be put into the battery slot.
        give(alice, 1, new ItemStack(ECFItems.ECF_LOGO.get()));
        // A plain click picks the logo up onto the cursor. Clicking the battery slot with it must
        // leave it carried and the slot empty.
        mc.clickSlot(29, false);
        mc.clickSlot(0, false);
        assertEquals(ECFItems.ECF_LOGO.get(), alice.f_36096_.getCarried().m_41720_());
        assertTrue(chamomile.getBatteryStack().m_41619_());
        // With no battery, the charge reads '--'.
        assertTrue(texts(mc.renderFrame()).contains("--"));
    }

    @Test
    void aBatteryPackShowsItsTypeWithoutTheSuffixAndItsEnergyInMegaFe() {
        ServerPlayer alice = player("Alice", 0);
        ECFEntity chamomile = place(alice, ECFItems.ECF_CHAMOMILE_ITEM.get());
        // A medium pack at 1.5M FE. The tooltip shows MEDIUM as its type, and 1,500,000 of
        // 5,000,000 gives 30% and 1.5M/5.0M.
        ItemStack pack = new ItemStack(ModItems.MEDIUM_BATTERY_PACK.get());
        BatteryItem.setEnergy(pack, 1_500_000);
        give(alice, 9, pack);
        game.interact(alice, chamomile);
        mc.clickSlot(1, true);
        mc.moveMouse(130 + 12 + 4, 45 + 144 + 4);
        assertTrue(texts(mc.renderFrame()).contains("Battery\nMEDIUM\n30% (1.5M/5.0M FE)\nDrains while the jammer is active"));
    }

    @Test
    void powerButtonNeedsAChargedCellThenSwitchesTheDeviceAndItsZoneForPlayers() {
        ServerPlayer alice = player("Alice", 0);
        ServerPlayer bob = player("Bob", 0);
        game.setLocal(alice);
        ECFEntity reb = place(alice, ECFItems.ECF_BLOCK_ITEM.get());
        game.interact(alice, reb);

        // With no battery, pressing power must not activate the device or play REPEINIK_ON_OFF; it
        // only shows the insert-battery prompt text.
        mc.click(REB_BUTTON_X, REB_POWER_Y);
        assertFalse(reb.isActivated());
        assertFalse(played(ECFSounds.REPEINIK_ON_OFF.get()));
        assertTrue(texts(mc.renderFrame()).contains("Вставьте заряженную батарейку"));

        // The screen is still open, so menu slot 1 is still inventory slot 9.
        give(alice, 9, cell(CELL));
        mc.clickSlot(1, true);
        mc.click(REB_BUTTON_X, REB_POWER_Y);
        // Zones are keyed by the device's block position, read once here and reused in every set
        // check.
        BlockPos pos = reb.m_20183_();
        assertTrue(reb.isActivated());
        assertTrue(played(ECFSounds.REPEINIK_ON_OFF.get()));
        assertEquals(Set.of(pos), ECFZoneManager.snapshot(game.level()));
        assertEquals(Set.of(pos), ECFClientTracker.getAll());

        // Bob's client gets the zone list and the journal, which logs both players entering the zone within a second.
        game.setLocal(bob);
        // Bob's client view is emptied first, so the list seen after 20 ticks must come from a new
        // send, not from what the switch-on already sent.
        ECFClientTracker.setAll(List.of());
        // Twenty ticks are one second, the window in which both the zone list and the entry lines
        // for both players are expected.
        game.tick(20);
        assertEquals(Set.of(pos), ECFClientTracker.getAll());
        // Takes up to 16 recent journal lines. Lines are matched only by their ending, so their
        // leading part is not checked.
        List<String> journal = ECFEventClientTracker.getRecent(16);
        assertTrue(journal.stream().anyMatch(l -> l.endsWith(">> Alice ВХОД")), journal.toString());
        assertTrue(journal.stream().anyMatch(l -> l.endsWith(">> Bob ВХОД")), journal.toString());

        // On Alice's client the same power button switches the device off, and both the server and
        // client zone sets must empty.
        game.setLocal(alice);
        mc.click(REB_BUTTON_X, REB_POWER_Y);
        assertFalse(reb.isActivated());
        assertTrue(ECFZoneManager.snapshot(game.level()).isEmpty());
        assertTrue(ECFClientTracker.getAll().isEmpty());
    }

    @Test
    void packetsFromANonOwnerWithoutOpOrFromTooFarAreIgnored() {
        ServerPlayer alice = player("Alice", 0);
        // A charged repeinik owned by Alice. The screen is closed, so only packets can change it
        // from here.
        ECFEntity reb = placeOpenWithCell(alice, ECFItems.ECF_BLOCK_ITEM.get(), CELL);
        mc.setScreen(null);
        int id = reb.m_19879_();

        ServerPlayer bob = player("Bob", 0);
        // These come from Bob, a non-owner at op level 0. Neither the switch-on nor the BURST
        // request may change the device, and Bob must get no message.
        ECFNetwork.sendToServer(new ECFNetwork.ToggleEntityActivationPacket(id, true));
        ECFNetwork.sendToServer(new ECFNetwork.SetEntityJammerModePacket(id, JammerMode.BURST));
        assertFalse(reb.isActivated());
        assertEquals(JammerMode.CONTINUOUS, reb.getJammerMode());
        assertTrue(bob.messages.isEmpty());

        // Carol is not the owner but has op level 2, and she is expected to be allowed to switch
        // the device on.
        player("Carol", 2);
        ECFNetwork.sendToServer(new ECFNetwork.ToggleEntityActivationPacket(id, true));
        assertTrue(reb.isActivated());

        game.setLocal(alice);
        // Alice owns the device but stands at x 70.5, 68 blocks from the device at x 2.5, so both
        // her switch-off and her mode change are ignored.
        alice.m_6034_(70.5, 64, 0.5);
        ECFNetwork.sendToServer(new ECFNetwork.ToggleEntityActivationPacket(id, false));
        ECFNetwork.sendToServer(new ECFNetwork.SetEntityJammerModePacket(id, JammerMode.BURST));
        assertTrue(reb.isActivated());
        assertEquals(JammerMode.CONTINUOUS, reb.getJammerMode());
    }

    @Test
    void activeDeviceDrainsAFullCellIn1200TicksThenTurnsItselfOff() {
        ServerPlayer alice = player("Alice", 0);
        ECFEntity reb = placeOpenWithCell(alice, ECFItems.ECF_BLOCK_ITEM.get(), CELL);
        mc.click(REB_BUTTON_X, REB_POWER_Y);
        assertTrue(reb.isActivated());

        // At 20 FE per tick, 600 ticks take 12000 of the 24000, half the cell.
        game.tick(600);
        assertEquals(CELL / 2, energy(reb));
        assertEquals(50, reb.m_20088_().m_135370_(ECFEntity.BATTERY_PERCENT));
        // After 1199 ticks 23980 FE are gone, leaving 20, which still keeps the device on.
        game.tick(599);
        assertEquals(20, energy(reb));
        assertTrue(reb.isActivated());
        // Tick 1200 takes the last 20 FE. At zero the device switches itself off, syncs 0% and its
        // zone is removed.
        game.tick();
        assertEquals(0, energy(reb));
        assertFalse(reb.isActivated());
        assertEquals(0, reb.m_20088_().m_135370_(ECFEntity.BATTERY_PERCENT));
        assertTrue(ECFZoneManager.snapshot(game.level()).isEmpty());
    }

    @Test
    void modeButtonsSetTheModeAndReportItAndAnUnknownNameFallsBackToContinuous() {
        ServerPlayer alice = player("Alice", 0);
        ECFEntity reb = place(alice, ECFItems.ECF_BLOCK_ITEM.get());
        game.interact(alice, reb);
        // Side button index 1 selects BURST, and the owner gets a chat line naming both the old
        // and the new mode.
        mc.click(REB_BUTTON_X, REB_MODE_Y[1]);
        assertEquals(JammerMode.BURST, reb.getJammerMode());
        assertEquals("ECF #" + reb.getEcfId() + " mode changed from Continuous to Burst", lastMessage(alice));
        mc.setScreen(null);

        ECFEntity chamomile = place(alice, ECFItems.ECF_CHAMOMILE_ITEM.get());
        game.interact(alice, chamomile);
        // The chamomile mode rows are 32 pixels apart, starting 44 below y 45; 2 * 32 picks the
        // third row, STEALTH, and +10 lands inside it. Choosing a mode closes the screen and the
        // menu.
        mc.click(200, 45 + 44 + 2 * 32 + 10);
        assertEquals(JammerMode.STEALTH, chamomile.getJammerMode());
        assertEquals("ECF #" + chamomile.getEcfId() + " mode changed from Continuous to Stealth", lastMessage(alice));
        assertNull(mc.f_91080_);
        assertNull(alice.f_36096_);

        // A JammerMode value cannot name an unknown mode, so the message is written by hand:
        // discriminator 0, the entity id, then the text OVERDRIVE, fed straight into the ecf:main
        // channel's server receive.
        FriendlyByteBuf wire = new FriendlyByteBuf();
        wire.m_130130_(0); // SetEntityJammerModePacket, the first registered message
        wire.m_130130_(chamomile.m_19879_());
        wire.m_130070_("OVERDRIVE");
        NetworkRegistry.channels().get(new ResourceLocation("ecf", "main")).receiveOnServer(wire);
        // The device was in STEALTH, so CONTINUOUS here shows the fallback was applied, not that
        // the message was dropped.
        assertEquals(JammerMode.CONTINUOUS, chamomile.getJammerMode());
    }

    @Test
    void sneakingOwnerWithACrowbarPicksTheDeviceUpOthersAndStandingOwnerDoNot() {
        ServerPlayer alice = player("Alice", 0);
        ServerPlayer bob = player("Bob", 0);
        game.setLocal(alice);
        ECFEntity reb = placeOpenWithCell(alice, ECFItems.ECF_BLOCK_ITEM.get(), CELL);
        // Switched on, so the pickup can be shown to clear the zone.
        mc.click(REB_BUTTON_X, REB_POWER_Y);
        mc.setScreen(null);
        give(alice, 0, new ItemStack(ModItems.CROWBAR.get()));
        give(bob, 0, new ItemStack(ModItems.CROWBAR.get()));

        // Without sneaking, the owner's interact with a crowbar still opens the screen.
        game.interact(alice, reb);
        assertInstanceOf(RepeinikRebScreen.class, mc.f_91080_);
        mc.setScreen(null);
        // Bob sneaks with a crowbar but is not the owner, so the device stays and he gets no menu.
        bob.setShiftKeyDown(true);
        game.setLocal(bob);
        game.interact(bob, reb);
        assertFalse(reb.m_213877_());
        assertNull(bob.f_36096_);

        game.setLocal(alice);
        alice.setShiftKeyDown(true);
        // Only the sneaking owner with a crowbar removes the device. That clears its zone on the
        // server and the client and drops the cell before the device item.
        game.interact(alice, reb);
        assertTrue(reb.m_213877_());
        assertNull(alice.f_36096_);
        assertTrue(ECFZoneManager.snapshot(game.level()).isEmpty());
        assertTrue(ECFClientTracker.getAll().isEmpty());
        List<Item> dropped = game.level().entities().stream().filter(e -> e instanceof ItemEntity)
                .map(e -> ((ItemEntity) e).getItem().m_41720_()).toList();
        assertEquals(List.of(ModItems.CELL.get(), ECFItems.ECF_BLOCK_ITEM.get()), dropped);
        // The device counts as removed at once, but it leaves the level's entity list only after a
        // tick.
        game.tick();
        assertFalse(game.level().entities().contains(reb));
    }

    @Test
    void lookingAtADeviceShowsItsPanelWhichFadesAfterLookingAway() throws InterruptedException {
        ServerPlayer alice = player("Alice", 0);
        ECFEntity reb = place(alice, ECFItems.ECF_BLOCK_ITEM.get());
        // Before any battery, the panel shows IDLE, CELL with '--', and the default mode as
        // JAMMER: CONT.
        mc.lookAt(reb);
        assertTrue(texts(mc.renderFrame()).containsAll(List.of("Repeinik", "IDLE", "CELL", "--", "JAMMER: CONT")));

        game.interact(alice, reb);
        give(alice, 9, cell(CELL / 2));
        mc.clickSlot(1, true);
        mc.click(REB_BUTTON_X, REB_POWER_Y);
        // Side button index 2; the panel later shows this mode as JAMMER: STLTH.
        mc.click(REB_BUTTON_X, REB_MODE_Y[2]);
        mc.setScreen(null);
        List<GuiGraphics.Op> frame = List.of();
        // Only the last of thirty frames is read, which leaves the panel several frames to catch
        // up with the new state.
        for (int i = 0; i < 30; i++) {
            frame = mc.renderFrame();
        }
        assertTrue(texts(frame).containsAll(List.of("Repeinik", "ACTIVE", "50%", "JAMMER: STLTH")), texts(frame).toString());
        GuiGraphics.Op shown = name(frame);
        assertTrue(frame.stream().anyMatch(o -> o.kind().equals("fill") && o.x2() - o.x1() == 40 && o.y1() == shown.y1() + 19));

        // Right after looking away, the name is still drawn at the same place and in the same
        // colour.
        mc.lookAt(null);
        assertEquals(shown, name(mc.renderFrame()));
        // After 450 ms and 31 more frames, the name must have moved more than 80 pixels right. Its
        // alpha, the top byte of the ARGB colour, must also be below half its earlier value.
        Thread.sleep(450);
        GuiGraphics.Op fading = name(mc.renderFrame());
        for (int i = 0; i < 30; i++) {
            fading = name(mc.renderFrame());
        }
        assertTrue(fading.x1() > shown.x1() + 80, fading.toString());
        assertTrue((fading.color() >>> 24) < (shown.color() >>> 24) / 2, fading.toString());
        // After 300 more frames the panel must be gone.
        for (int i = 0; i < 300; i++) {
            frame = mc.renderFrame();
        }
        assertFalse(texts(frame).contains("Repeinik"), "gone within a few seconds of frames");
    }

    /**
     * The first op drawing the name text. orElseThrow fails the test if the panel is not drawn.
     */
    private static GuiGraphics.Op name(List<GuiGraphics.Op> frame) {
        return frame.stream().filter(o -> "Repeinik".equals(o.text())).findFirst().orElseThrow();
    }

    /**
     * Stored FE of the battery, read through the Forge energy capability, or -1 when the stack
     * offers none.
     */
    private static int energy(ECFEntity e) {
        return e.getBatteryStack().getCapability(ForgeCapabilities.ENERGY).map(IEnergyStorage::getEnergyStored).orElse(-1);
    }

    /**
     * Text of the newest chat message; the player must have at least one.
     */
    private static String lastMessage(ServerPlayer p) {
        return p.messages.get(p.messages.size() - 1).getString();
    }

    @AfterEach
    void removeDevices() {
        // Discards every device still in the level after each test, including ones left switched
        // on.
        game.level().entities().stream().filter(e -> e instanceof ECFEntity).forEach(e -> e.m_142687_(Entity.RemovalReason.DISCARDED));
    }
}
