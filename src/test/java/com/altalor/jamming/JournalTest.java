/*
 * Checks the jammer event journal in three places. Lines are written when a player enters or
 * leaves a powered Repeinik's zone. The client HUD draws the five newest lines while looking at a
 * device. The Repeinik screen shows a scan log, coloured by kind. Tests share one Game whose scout
 * joins first. walk moves a player along the z 2.5 line and ticks 20 times, the spacing the first
 * test counts as one check ("three checks" in 60 ticks). Each test uses its own device, 1000
 * blocks from the others, and powers it off at the end.
 */
package com.altalor.jamming;

import static com.altalor.jamming.JamSetup.placeRepeinik;
import static com.altalor.jamming.JamSetup.power;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altalor.client.screen.RepeinikRebScreen;
import com.altalor.client.tracker.ECFEventClientTracker;
import com.altalor.common.entity.ECFEntity;
import com.altalor.common.handler.ECFEventJournal;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Game;

/** J13: the jammer journal (players entering and leaving), its HUD panel and the Repeinik's scan log. */
class JournalTest {
    /**
     * Scan-log colours: GREEN for lines containing ВХОД, RED for ВЫХОД, PALE for any other line.
     * logLines picks out log text by these three colours alone.
     */
    private static final int GREEN = 0xFF66FF88;
    private static final int RED = 0xFFFF7766;
    private static final int PALE = 0xFF88CC88;

    private static Game game;
    private static ServerPlayer scout;
    private static final Minecraft MC = Minecraft.m_91087_();

    @BeforeAll
    static void start() {
        game = new Game();
        scout = game.join("Scout", 0);
    }

    /** The player walks to x (on the line through the jammers) and stays for a second. */
    private static void walk(ServerPlayer player, double x) {
        player.m_6034_(x, game.level().surfaceY(), 2.5);
        game.tick(20);
    }

    private static void walkTo(double x) {
        walk(scout, x);
    }

    private static long count(String text) {
        // Counts lines ending with text among the journal's newest 24 lines.
        return ECFEventJournal.snapshot(game.level(), 24).stream().filter(l -> l.endsWith(text)).count();
    }

    @Test
    void walkingInAndOutIsLoggedOncePerChangeAndTheJournalKeepsItsNewestLines() {
        ServerPlayer walker = game.join("Walker", 0);
        ECFEntity device = placeRepeinik(game, walker, new BlockPos(1000, 63, 0));
        power(device, true);

        // Placing leaves the walker standing inside the zone, and 60 ticks still give one ВХОД
        // line: a line is written only when the state changes.
        game.tick(60);
        assertEquals(1, count(">> Walker ВХОД"), "logged once over three checks");
        // Walking out and staying out over two walks logs a single ВЫХОД.
        walk(walker, 1040.5);
        walk(walker, 1040.5);
        assertEquals(1, count(">> Walker ВХОД"));
        assertEquals(1, count("<< Walker ВЫХОД"));

        // 13 round trips add 26 lines to the 2 already there, 28 in all. The journal keeps only
        // the newest 24, so even a request for 100 returns 24, ending with an exit.
        for (int i = 0; i < 13; i++) {
            walk(walker, 1000.5);
            walk(walker, 1040.5);
        }
        List<String> kept = ECFEventJournal.snapshot(game.level(), 100);
        assertEquals(24, kept.size());
        assertTrue(kept.get(23).endsWith("<< Walker ВЫХОД"));
        // The client tracker holds the last 16 of those 24, indices 8 to 23.
        assertEquals(kept.subList(8, 24), ECFEventClientTracker.getRecent(100), "players get the last 16");
        power(device, false);
        game.setLocal(scout);
    }

    @Test
    void lookingAtADeviceShowsItsLastFiveLines() {
        ECFEntity device = placeRepeinik(game, scout, new BlockPos(2000, 63, 0));
        power(device, true);
        // Out and back in adds a ВЫХОД and a ВХОД line for the HUD to show.
        walkTo(2040.5);
        walkTo(2000.5);

        // While looking at the device, the HUD's "- " lines equal the newest five journal lines,
        // in journal order.
        MC.lookAt(device);
        List<String> lines = texts(MC.renderFrame()).stream().filter(t -> t.startsWith("- ")).collect(Collectors.toList());
        assertEquals(ECFEventJournal.snapshot(game.level(), 5).stream().map(l -> "- " + l).collect(Collectors.toList()), lines);

        // Looking away removes the panel.
        MC.lookAt(null);
        assertTrue(texts(MC.renderFrame()).stream().noneMatch(t -> t.startsWith("- ")));
        power(device, false);
    }

    @Test
    void theRepeinikLogButtonShowsTheScanLogOnlyWhileOn() {
        ECFEntity device = placeRepeinik(game, scout, new BlockPos(3000, 63, 0));
        // Using the device opens RepeinikRebScreen as the client's current screen.
        game.interact(scout, device);
        RepeinikRebScreen screen = assertInstanceOf(RepeinikRebScreen.class, MC.f_91080_);
        // Panel origin for a 368 by 330 panel on a 480 by 270 display: left 56, top -30. Clicks
        // land 10 pixels inside each button's corner.
        int left = (480 - 368) / 2;
        int top = (270 - 330) / 2;

        MC.click(left + 313 + 10, top + 215 + 10); // log button while off: ignored
        MC.click(left + 313 + 10, top + 44 + 10);  // power on
        game.tick(20);
        walkTo(3040.5);
        walkTo(3000.5);
        assertTrue(device.isActivated());
        // Powered on, but the earlier click made while off did not open the log, so no log lines
        // are drawn yet.
        assertTrue(logLines(MC.renderFrame()).isEmpty());

        // The same button now opens the log, since the device is on.
        MC.click(left + 313 + 10, top + 215 + 10);
        List<GuiGraphics.Op> log = logLines(MC.renderFrame());
        assertTrue(log.stream().anyMatch(op -> op.color() == GREEN && op.text().endsWith(">> Scout ВХОД")));
        assertTrue(log.stream().anyMatch(op -> op.color() == RED && op.text().endsWith("<< Scout ВЫХОД")));
        // Each log line has the colour its kind gives: GREEN if it contains ВХОД, else RED if it
        // contains ВЫХОД, else PALE.
        for (GuiGraphics.Op op : log) {
            int expected = op.text().contains("ВХОД") ? GREEN : op.text().contains("ВЫХОД") ? RED : PALE;
            assertEquals(expected, op.color(), op.text());
        }
        // The log click keeps the same screen instance open.
        assertTrue(screen == MC.f_91080_);
        MC.setScreen(null);
        power(device, false);
    }

    private static List<String> texts(List<GuiGraphics.Op> ops) {
        return ops.stream().filter(op -> op.kind().equals("text")).map(GuiGraphics.Op::text).collect(Collectors.toList());
    }

    /**
     * Any text drawn in one of these three colours counts as a log line, whatever else is on
     * screen.
     */
    private static List<GuiGraphics.Op> logLines(List<GuiGraphics.Op> ops) {
        return ops.stream().filter(op -> op.kind().equals("text")
                && (op.color() == GREEN || op.color() == RED || op.color() == PALE)).collect(Collectors.toList());
    }
}
