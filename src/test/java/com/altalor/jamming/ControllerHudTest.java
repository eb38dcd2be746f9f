/*
 * Checks what the pilot of a drone inside an active repeinik zone gets on the client: static, edge
 * tint, warning text, the spoof panel and the jamming sounds. All of it requires the monitor to be
 * in use. @BeforeAll gives both tests one Game and one pilot, so each test places its device at
 * its own x (0 or 100) and switches it off at the end. Setup goes through the JamSetup helpers,
 * and results are read from rendered frames, the client sound manager's active and stopped lists,
 * and the client level's sound log.
 */
package com.altalor.jamming;

import static com.altalor.jamming.JamSetup.drone;
import static com.altalor.jamming.JamSetup.fly;
import static com.altalor.jamming.JamSetup.linkMonitor;
import static com.altalor.jamming.JamSetup.placeRepeinik;
import static com.altalor.jamming.JamSetup.power;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altalor.common.entity.ECFEntity;
import com.altalor.common.integration.SuperbWarfareIntegration;
import com.altalor.common.registry.ECFSounds;

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics.Op;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Game;

/** J8: what the pilot of a jammed drone sees and hears. */
class ControllerHudTest {
    private static final Minecraft MC = Minecraft.m_91087_();
    private static Game game;
    private static ServerPlayer pilot;

    @BeforeAll
    static void start() {
        game = new Game();
        pilot = game.join("Pilot", 0);
    }

    @Test
    void jammingDrawsStaticEdgesFlickerWarningAndSpoofPanelOnlyWhileTheMonitorIsInUse() throws InterruptedException {
        ECFEntity device = placeRepeinik(game, pilot, new BlockPos(0, 63, 0));
        power(device, true);
        DroneEntity drone = drone(game, 12.5, 64.5, 0.5);
        linkMonitor(pilot, drone);
        // 30 ticks with the drone at x 12.5 give the weaker reading used for comparison.
        fly(game, drone, 30);
        List<Op> weak = MC.renderFrame();

        // At x 5.5 the jamming is expected to be stronger: over 100 more fills, plus chromatic
        // edges and the warning text, which the weak frame lacks.
        drone.m_6034_(5.5, 64.5, 0.5); // the pilot brings it closer
        fly(game, drone, 30);
        List<Op> strong = MC.renderFrame();

        assertTrue(count(strong, "fill") > count(weak, "fill") + 100, "denser static");
        assertFalse(hasEdges(weak));
        assertTrue(hasEdges(strong), "chromatic edges");
        assertFalse(hasText(weak, "[!] SIGNAL JAMMED"));
        assertTrue(hasText(strong, "[!] SIGNAL JAMMED"));
        assertTrue(signalBar(weak) && signalBar(strong));
        assertTrue(hasText(strong, "POS  ") && hasText(strong, "HDG  ") && hasText(strong, "CONTACTS  "));
        boolean flicker = false;
        // Polls up to 200 frames 34 ms apart, about 6.8 s, for a full-width fill whose colour is
        // black once alpha is masked off.
        for (int i = 0; i < 200 && !flicker; i++) {
            flicker = MC.renderFrame().stream().anyMatch(op -> op.kind().equals("fill") && op.x1() == 0
                    && op.x2() == 480 && (op.color() & 0xFFFFFF) == 0);
            Thread.sleep(34);
        }
        assertTrue(flicker);
        assertTrue(SuperbWarfareIntegration.isControllingDrone());
        // A screen class merely named DroneScreen must also count as the drone screen.
        MC.setScreen(new DroneScreen());
        assertTrue(SuperbWarfareIntegration.isDroneScreenOpen());
        MC.setScreen(null);

        // With hotbar slot 1 selected the monitor is not in use. After one tick every overlay part
        // must be gone, leaving fewer than 10 fills.
        pilot.m_150109_().selected = 1; // the pilot puts the monitor away
        fly(game, drone, 1);
        assertFalse(SuperbWarfareIntegration.isControllingDrone());
        List<Op> away = MC.renderFrame();
        assertFalse(hasEdges(away) || signalBar(away) || hasText(away, "POS  ") || hasText(away, "[!] SIGNAL JAMMED"));
        assertTrue(count(away, "fill") < 10, away.toString());
        // Restores slot 0 and switches the device off so the shared pilot and level are reset for
        // the other test.
        pilot.m_150109_().selected = 0;
        power(device, false);
        game.tick();
    }

    @Test
    void soundsFollowTheIntensityAndTheHissOnlyPlaysWhileTheMonitorIsInUse() throws InterruptedException {
        ECFEntity device = placeRepeinik(game, pilot, new BlockPos(100, 63, 0));
        power(device, true);
        DroneEntity drone = drone(game, 100.5, 66, 0.5); // 1.5 blocks: full strength
        linkMonitor(pilot, drone);
        // 90 ticks at full strength, so each kind of sound has a chance to play.
        fly(game, drone, 90);

        SoundEvent loop = ECFSounds.REB_LOOP.get();
        assertTrue(MC.m_91106_().active().stream().anyMatch(s -> ((SimpleSoundInstance) s).sound() == loop));
        assertTrue(played(ECFSounds.REB_GLITCH1.get()) + played(ECFSounds.REB_GLITCH2.get()) > 0);
        assertTrue(played(ECFSounds.REB_SURGE.get()) > 0);
        assertTrue(played(SoundEvents.f_11937_) > 0, "hiss");
        assertTrue(played(ECFSounds.REB_DISCONNECT.get()) == 1, "disconnect at full strength");
        // Counts stopped loop instances. The same count 20 ticks later means the loop was not
        // restarted.
        long restarts = MC.m_91106_().stopped().stream().filter(s -> ((SimpleSoundInstance) s).sound() == loop).count();
        fly(game, drone, 20);
        assertEquals(restarts, MC.m_91106_().stopped().stream().filter(s -> ((SimpleSoundInstance) s).sound() == loop).count(),
                "the loop plays through at a steady strength");

        pilot.m_150109_().selected = 1;
        fly(game, drone, 1);
        // The hiss count is taken once the monitor is put away, and it must not grow over 300 ms
        // and 5 more ticks.
        long hiss = played(SoundEvents.f_11937_);
        Thread.sleep(300);
        fly(game, drone, 5);
        assertTrue(played(SoundEvents.f_11937_) == hiss, "no hiss without the monitor in use");

        // x 150.5 is 50 blocks past the device and outside the zone. The loop must stop and
        // REB_RECOVER play exactly once.
        drone.m_6034_(150.5, 64.5, 0.5); // flown out of the zone
        fly(game, drone, 20);
        assertTrue(MC.m_91106_().active().stream().noneMatch(s -> ((SimpleSoundInstance) s).sound() == loop));
        assertTrue(MC.m_91106_().stopped().stream().anyMatch(s -> ((SimpleSoundInstance) s).sound() == loop));
        assertTrue(played(ECFSounds.REB_RECOVER.get()) == 1, "recover after leaving");
        pilot.m_150109_().selected = 0;
        power(device, false);
    }

    /** A drone-view screen as another version of the drone mod might name it. */
    private static final class DroneScreen extends Screen {
        DroneScreen() {
            super(Component.m_237113_("Drone"));
        }
    }

    /**
     * Counts plays in the client level's sound log, not in the sound manager's lists.
     */
    private static long played(SoundEvent sound) {
        Level client = game.clientLevel();
        return client.sounds.stream().filter(s -> s.sound() == sound).count();
    }

    private static long count(List<Op> ops, String kind) {
        return ops.stream().filter(op -> op.kind().equals(kind)).count();
    }

    /**
     * Matches text ops by prefix, so values after labels such as 'POS  ' are ignored.
     */
    private static boolean hasText(List<Op> ops, String start) {
        return ops.stream().anyMatch(op -> op.kind().equals("text") && op.text().startsWith(start));
    }

    /** Red strip on the right edge and blue on the left. */
    private static boolean hasEdges(List<Op> ops) {
        // Each strip must touch its screen edge: a pure red fill ending at x 480 and a pure blue
        // fill starting at x 0, with alpha masked off.
        return ops.stream().anyMatch(op -> op.kind().equals("fill") && op.x2() == 480 && op.x1() < 480 && (op.color() & 0xFFFFFF) == 0xFF0000)
                && ops.stream().anyMatch(op -> op.kind().equals("fill") && op.x1() == 0 && op.x2() > 0 && (op.color() & 0xFFFFFF) == 0x0000FF);
    }

    private static boolean signalBar(List<Op> ops) {
        // The signal bar is found by its exact rectangle, 16 by 8 pixels at (450, 10).
        return ops.stream().anyMatch(op -> op.kind().equals("fill") && op.x1() == 450 && op.y1() == 10 && op.x2() == 466 && op.y2() == 18);
    }
}
