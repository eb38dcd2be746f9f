/*
 * Drives drones near powered Repeinik jammers and checks what jamming does: effects graded by
 * distance, and interference plus telemetry-spoof packets to the linked pilot every fifth tick. It
 * also checks a forced crash after 160 ticks inside and release when the drone leaves, its jammer
 * goes off or no zone is left. All tests share one Game and one pilot, and each uses its own
 * stretch of x (0 to 800). After each test, switchEverythingOff powers every device in
 * game.level() down. Packet checks count from the delivered-list size taken before a step. Journal
 * checks search the level journal's newest 24 lines.
 */
package com.altalor.jamming;

import static com.altalor.jamming.JamSetup.drone;
import static com.altalor.jamming.JamSetup.fly;
import static com.altalor.jamming.JamSetup.journalAbout;
import static com.altalor.jamming.JamSetup.linkMonitor;
import static com.altalor.jamming.JamSetup.packets;
import static com.altalor.jamming.JamSetup.placeRepeinik;
import static com.altalor.jamming.JamSetup.power;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altalor.common.entity.ECFEntity;
import com.altalor.common.handler.ECFEventJournal;
import com.altalor.common.network.ECFNetwork.JammerInterferencePacket;
import com.altalor.common.network.ECFNetwork.TelemetrySpoofPacket;
import com.altalor.common.registry.ECFSounds;

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity;
import com.atsuishio.superbwarfare.init.ModItems;
import com.atsuishio.superbwarfare.item.BatteryItem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics.Op;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Game;

/** J7: drones near an active Repeinik are jammed, forced down, released when they leave or the jamming stops. */
class DroneJammingTest {
    private static Game game;
    private static ServerPlayer pilot;

    @BeforeAll
    static void start() {
        game = new Game();
        pilot = game.join("Pilot", 0);
    }

    /** Every test leaves no device switched on. */
    @AfterEach
    void switchEverythingOff() {
        // Stands the pilot 2 blocks from each powered device, as placeRepeinik does for the owner,
        // before sending the off packet.
        for (Entity e : game.level().entities()) {
            if (e instanceof ECFEntity device && device.isActivated()) {
                pilot.m_6034_(device.m_20185_(), game.level().surfaceY(), device.m_20189_() + 2);
                power(device, false);
            }
        }
        // With every zone gone, this tick lets the clearing of all drone states, which happens on
        // the tick after the last zone goes, run before the next test.
        game.tick();
    }

    @Test
    void droneFiveBlocksAwayIsJammedThenForcedToCrashAndExplodes() {
        // A Repeinik on a tower, 16 blocks above the ground; the drone hovers 5 blocks beside it.
        ECFEntity device = placeRepeinik(game, pilot, new BlockPos(0, 79, 0));
        power(device, true);
        // The device stands on block (0, 80, 0), so this drone is 5 blocks from its centre, the
        // distance the intensity check uses.
        DroneEntity drone = drone(game, 5.5, 80.5, 0.5);
        ItemStack monitor = linkMonitor(pilot, drone);
        String id = drone.m_20149_();
        // Packets before this index belong to earlier tests.
        int from = packets().size();

        // One tick is enough for detection: a single journal line, f_19604_ at amplifier 1 and
        // f_19610_.
        fly(game, drone, 1);
        assertEquals(1, journalAbout(game, "drone detected: " + id).size());
        assertEquals(1, drone.getEffect(MobEffects.f_19604_).getAmplifier());
        assertTrue(drone.hasEffect(MobEffects.f_19610_));

        // Ticks 2 to 40 inside. An interference packet goes out only when game time is a multiple
        // of 5, so 40 ticks in a row give 8.
        for (int i = 1; i < 40; i++) {
            int before = packets(JammerInterferencePacket.class, from).size();
            fly(game, drone, 1);
            int expected = game.level().m_46467_() % 5 == 0 ? before + 1 : before;
            assertEquals(expected, packets(JammerInterferencePacket.class, from).size());
        }
        // The intensity never drops from one send to the next, and the first is below the second,
        // because it is still climbing toward its target.
        List<JammerInterferencePacket> sent = packets(JammerInterferencePacket.class, from);
        assertEquals(8, sent.size());
        for (int i = 1; i < sent.size(); i++) {
            assertTrue(sent.get(i).intensity() >= sent.get(i - 1).intensity(), "smoothing never falls back");
        }
        assertTrue(sent.get(0).intensity() < sent.get(1).intensity(), "the first send is still rising");
        // Distance 5 between r_min 2 and r_max 18 with expo 2.2: ((18 - 5) / 16)^2.2.
        assertEquals(Math.pow(13 / 16.0, 2.2), sent.get(sent.size() - 1).intensity(), 1e-3);
        // Each interference packet has a matching spoof packet, and every spoof packet is active
        // while the drone is inside.
        List<TelemetrySpoofPacket> spoof = packets(TelemetrySpoofPacket.class, from);
        assertEquals(8, spoof.size());
        assertTrue(spoof.stream().allMatch(TelemetrySpoofPacket::active));

        // 1 + 39 + 119 makes 159 ticks inside, so no crash yet; the next tick is the 160th.
        fly(game, drone, 119);
        assertTrue(journalAbout(game, "forced crash").isEmpty(), "not before 160 ticks inside");
        fly(game, drone, 1);
        assertEquals(1, journalAbout(game, "disconnect: forced crash initiated for " + id).size());
        // The crash unlinks the pilot's monitor: Linked is false and LinkedDrone reads "none".
        assertFalse(monitor.m_41784_().m_128471_("Linked"));
        assertEquals("none", monitor.m_41784_().m_128461_("LinkedDrone"));
        // The link is cut here, or a little earlier by the heavy effects; either way the HUD is reset.
        sent = packets(JammerInterferencePacket.class, from);
        spoof = packets(TelemetrySpoofPacket.class, from);
        // The reset is the last packet of each kind: intensity 0 and spoof inactive.
        assertEquals(0.0F, sent.get(sent.size() - 1).intensity(), "the pilot's HUD is reset");
        assertFalse(spoof.get(spoof.size() - 1).active());

        // Plain ticks, without fly holding it in place, so the unpiloted drone falls; the loop
        // stops as soon as it is removed, or after 300 ticks.
        int explosions = game.level().explosions.size();
        for (int i = 0; i < 300 && !drone.m_213877_(); i++) {
            game.tick();
        }
        assertTrue(drone.m_213877_());
        // Exactly one "drone exploded" line ends with this id, and exactly one explosion was
        // added.
        assertEquals(1, journalAbout(game, "drone exploded").stream().filter(l -> l.endsWith(id)).count());
        assertEquals(explosions + 1, game.level().explosions.size());
        // It blows up on the ground, at most 1.2 above the surface, not at its hovering height of
        // 80.5.
        assertTrue(game.level().explosions.get(explosions).getPosition().f_82480_ <= game.level().surfaceY() + 1.2);

        // A fresh drone 200 blocks from any jammer, while the tower's jammer is still on.
        DroneEntity fresh = drone(game, 200.5, 64.5, 0.5);
        linkMonitor(pilot, fresh);
        fly(game, fresh, 20);
        // The client frame must have no spoof panel (no text starting "POS  ") and fewer than 10
        // fills with non-zero alpha. No REB_LOOP sound may be active, so nothing of the old
        // jamming carries over to the new drone.
        List<Op> frame = Minecraft.m_91087_().renderFrame();
        assertTrue(frame.stream().noneMatch(op -> op.text() != null && op.text().startsWith("POS  ")), "no spoof panel");
        assertTrue(frame.stream().filter(op -> op.kind().equals("fill") && op.color() >>> 24 != 0).count() < 10, "no static: " + frame.stream().filter(op -> op.kind().equals("fill") && op.color() >>> 24 != 0).toList());
        assertTrue(Minecraft.m_91087_().m_91106_().active().stream().noneMatch(s -> ((SimpleSoundInstance) s).sound() == ECFSounds.REB_LOOP.get()));
    }

    @Test
    void aNetherWithOrWithoutZonesLeavesTheOverworldDroneItsState() {
        ServerLevel nether = game.server().addNether(); // harmless to the other tests: its zone is switched off below
        // Same layout as the first test: the drone hovers 5 blocks from the jammer. 40 ticks stay
        // well short of the 160 that start a crash.
        ECFEntity device = placeRepeinik(game, pilot, new BlockPos(800, 79, 0));
        power(device, true);
        DroneEntity drone = drone(game, 805.5, 80.5, 0.5);
        linkMonitor(pilot, drone);
        fly(game, drone, 40);

        assertEquals(1, journalAbout(game, "drone detected: " + drone.m_20149_()).size(), "its state is kept");
        // Adding a level without zones neither cleared the overworld drone's state nor wrote any
        // line in that level.
        assertEquals(List.of(), ECFEventJournal.snapshot(nether, 24), "the nether had no states to clear");

        // A powered jammer in the nether, which sees no drone of its own.
        ECFEntity netherDevice = new ECFEntity(pilot, nether);
        // Built by hand because placeRepeinik only works in game.level().
        netherDevice.m_6034_(0.5, 65, 0.5);
        nether.m_7967_(netherDevice);
        ItemStack battery = new ItemStack(ModItems.BATTERY.get());
        BatteryItem.setEnergy(battery, 100000);
        netherDevice.getBatteryHandler().setStackInSlot(0, battery);
        // Powered directly, not through the toggle packet.
        netherDevice.setActivated(true);
        fly(game, drone, 40);
        // A powered jammer in the nether still leaves the overworld drone with its single
        // detection line.
        assertEquals(1, journalAbout(game, "drone detected: " + drone.m_20149_()).size(), "the nether keeps to its own drones");
        // Switched off by hand, since switchEverythingOff only walks game.level()'s entities.
        netherDevice.setActivated(false);
    }

    @Test
    void atTenAndTwentyBlocksTheMediumAndLightEffectsApply() {
        ECFEntity device = placeRepeinik(game, pilot, new BlockPos(200, 63, 0));
        power(device, true);
        // Drones 10 and 20 blocks from the device's block centre, with no monitor linked. Five
        // ticks are enough for their effects.
        DroneEntity ten = drone(game, 210.5, 64.5, 0.5);
        DroneEntity twenty = drone(game, 220.5, 64.5, 0.5);
        game.tick(5);

        // At 10 blocks only f_19610_ applies. At 20 only f_19604_ applies, at amplifier 0, one
        // below the 5-block case.
        assertTrue(ten.hasEffect(MobEffects.f_19610_));
        assertFalse(ten.hasEffect(MobEffects.f_19604_));
        assertEquals(0, twenty.getEffect(MobEffects.f_19604_).getAmplifier());
        assertFalse(twenty.hasEffect(MobEffects.f_19610_));
    }

    @Test
    void droneLeavingTheZoneSwitchesItsPilotsJammingOff() {
        ECFEntity device = placeRepeinik(game, pilot, new BlockPos(400, 63, 0));
        power(device, true);
        DroneEntity drone = drone(game, 405.5, 64.5, 0.5);
        linkMonitor(pilot, drone);
        fly(game, drone, 10);
        // Counting starts after 10 ticks inside, so only what the exit produces is checked.
        int from = packets().size();

        drone.m_6034_(440.5, 64.5, 0.5); // the pilot flies it out, 40 blocks from the jammer
        // One tick outside sends exactly one reset pair, intensity 0 and spoof off, and logs the
        // disconnect.
        fly(game, drone, 1);

        assertEquals(List.of(0.0F), packets(JammerInterferencePacket.class, from).stream().map(JammerInterferencePacket::intensity).toList());
        assertEquals(List.of(false), packets(TelemetrySpoofPacket.class, from).stream().map(TelemetrySpoofPacket::active).toList());
        assertEquals(1, journalAbout(game, "disconnect: drone left jam zone " + drone.m_20149_()).size());
        fly(game, drone, 10);
        // Ten more ticks outside send no further interference packet.
        assertTrue(packets(JammerInterferencePacket.class, from).size() == 1, "nothing more once it is out");
    }

    @Test
    void switchingOffReleasesOnlyDronesNoOtherZoneCoversAndNoZonesLeftReleasesAll() {
        ECFEntity a = placeRepeinik(game, pilot, new BlockPos(600, 63, 0));
        ECFEntity b = placeRepeinik(game, pilot, new BlockPos(630, 63, 0));
        power(a, true);
        power(b, true);
        DroneEntity onlyA = drone(game, 590.5, 64, 0.5);  // 10 from A, 40 from B
        DroneEntity both = drone(game, 615.5, 64, 0.5);   // 15 from each
        linkMonitor(pilot, both);
        fly(game, both, 5);
        // onlyA is never flown or linked. The ticks run by fly on the other drone still give it
        // A's effect.
        assertTrue(onlyA.hasEffect(MobEffects.f_19610_));

        // Switching A off clears onlyA's effect before any tick and logs the removal at A's device
        // block.
        power(a, false);
        assertFalse(onlyA.hasEffect(MobEffects.f_19610_));
        assertEquals(1, journalAbout(game, "disconnect: zone removed at " + new BlockPos(600, 64, 0)).size());
        fly(game, both, 5);
        // both keeps B's f_19604_ effect and still has one detection line, so removing A left B's
        // state alone.
        assertTrue(both.hasEffect(MobEffects.f_19604_));
        assertEquals(1, journalAbout(game, "drone detected: " + both.m_20149_()).size(), "B kept its state");

        // The pilot has just taken it past B's edge (24.5 blocks) when B goes off: that zone does
        // not reach it, but with no zone left every state is dropped on the next tick.
        both.m_6034_(606.0, 64, 0.5);
        power(b, false);
        // Baselines taken after B goes off, so the single tick below must add exactly one reset
        // pair and one more "all REB zones cleared" line.
        int from = packets().size();
        int cleared = journalAbout(game, "disconnect: all REB zones cleared").size();
        game.tick();

        assertFalse(both.hasEffect(MobEffects.f_19604_));
        assertEquals(List.of(0.0F), packets(JammerInterferencePacket.class, from).stream().map(JammerInterferencePacket::intensity).toList());
        assertEquals(List.of(false), packets(TelemetrySpoofPacket.class, from).stream().map(TelemetrySpoofPacket::active).toList());
        assertEquals(cleared + 1, journalAbout(game, "disconnect: all REB zones cleared").size());
    }
}
