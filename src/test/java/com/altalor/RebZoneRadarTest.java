package com.altalor;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altalor.common.handler.ECFServerTracker;
import com.altalor.common.item.ECFItems;
import com.altalor.common.zone.ECFZoneManager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.Game;
import top.theillusivec4.curios.api.CuriosApi;

/** J16: key V toggles the zone radar, which draws active zones around a backpack wearer. */
class RebZoneRadarTest {
    private static final int V = 86;
    private static final Game game = new Game();
    private static final Minecraft mc = Minecraft.m_91087_();

    /** A jammer 40 blocks south of the player and one 200 blocks east are active, and players are told so. */
    private static List<GuiGraphics.Op> frameWithZones() {
        ECFZoneManager.add(game.level(), new BlockPos(0, 64, 40));
        ECFZoneManager.add(game.level(), new BlockPos(200, 64, 0));
        ECFServerTracker.broadcast(game.level());
        return mc.renderFrame();
    }

    private static void pressV() throws InterruptedException {
        Thread.sleep(260);
        mc.pressKey(V);
        mc.releaseKey(V);
        game.tick();
        Thread.sleep(100);
    }

    private static boolean has(List<GuiGraphics.Op> frame, String text) {
        return frame.stream().anyMatch(op -> op.text() != null && op.text().contains(text));
    }

    /** The 3x3 zone dot, centred on the radar's middle (52,52) plus the offset. */
    private static boolean dotAt(List<GuiGraphics.Op> frame, int dx, int dy) {
        return frame.stream().anyMatch(op -> op.kind().equals("fill") && op.color() == 0xFF00FFAA
                && op.x1() == 51 + dx && op.y1() == 51 + dy && op.x2() == 54 + dx && op.y2() == 54 + dy);
    }

    @Test
    void keyVTogglesTheRadarWhichDrawsNearZonesTurnedWithTheWearer() throws InterruptedException {
        ServerPlayer player = game.join("Scout", 0);
        List<GuiGraphics.Op> frame = frameWithZones();
        assertFalse(has(frame, "REB Radar"));

        pressV();
        frame = frameWithZones();
        assertTrue(has(frame, "REB radar enabled"), frame.toString());
        assertFalse(has(frame, "REB Radar"), "no backpack worn");

        CuriosApi.equip(player, "reb_backpack", new ItemStack(ECFItems.REB_BACKPACK.get()));
        frame = frameWithZones();
        assertTrue(has(frame, "REB Radar"));
        assertTrue(has(frame, "1/2"), "the zone 200 blocks away is out of range");
        // Facing south (yaw 0), 40 blocks map to 14 px on the 34 px ring for 96 blocks.
        assertTrue(dotAt(frame, 14, 0), frame.toString());

        player.m_146922_(90.0F);
        game.tick();
        assertTrue(dotAt(frameWithZones(), 0, -14));

        pressV();
        frame = frameWithZones();
        assertTrue(has(frame, "REB radar disabled"));
        assertFalse(has(frame, "REB Radar"));

        Thread.sleep(5600);
        assertFalse(has(mc.renderFrame(), "REB radar"), "messages fade out after 5.6 s");
    }
}
