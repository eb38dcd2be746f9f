package com.altalor;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altalor.common.entity.ECFEntity;
import com.altalor.common.item.ECFItems;
import com.atsuishio.superbwarfare.init.ModItems;
import com.atsuishio.superbwarfare.item.BatteryItem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.Game;
import top.theillusivec4.curios.api.CuriosApi;

/** J16: key V toggles the zone radar, which draws active zones around a backpack wearer. */
class RebZoneRadarTest {
    /**
     * GLFW key code for V.
     */
    private static final int V = 86;
    private static final Game game = new Game();
    private static final Minecraft mc = Minecraft.m_91087_();

    /** The player uses a Repeinik on the block's top face, shift-clicks a cell into its screen and presses power. */
    private static void placeAndPower(ServerPlayer player, BlockPos clicked) {
        // Stands the player 2 blocks south of the clicked block, facing it.
        player.m_6034_(clicked.m_123341_() + 0.5, game.level().surfaceY(), clicked.m_123343_() + 2.5);
        player.m_150109_().setItem(0, new ItemStack(ECFItems.ECF_BLOCK_ITEM.get()));
        game.useItemOn(player, clicked, Direction.UP);
        // The jammer just placed is taken to be the newest entity in the level.
        ECFEntity device = (ECFEntity) game.level().entities().get(game.level().entities().size() - 1);
        ItemStack cell = new ItemStack(ModItems.CELL.get());
        // 24000 FE fills the cell, going by the 12000 = 50% check in RebBackpackTest.
        BatteryItem.setEnergy(cell, 24000);
        player.m_150109_().setItem(9, cell);
        game.interact(player, device);
        // Shift-click on menu slot 1 to move the cell into the jammer.
        mc.clickSlot(1, true);
        mc.click(56 + 313 + 5, -30 + 44 + 5);
        mc.setScreen(null);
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
        // fill is exclusive at x2 and y2, so 51..54 covers pixels 51, 52 and 53, centred on 52.
        return frame.stream().anyMatch(op -> op.kind().equals("fill") && op.color() == 0xFF00FFAA
                && op.x1() == 51 + dx && op.y1() == 51 + dy && op.x2() == 54 + dx && op.y2() == 54 + dy);
    }

    @Test
    void keyVTogglesTheRadarWhichDrawsNearZonesTurnedWithTheWearer() throws InterruptedException {
        ServerPlayer player = game.join("Scout", 0);
        // Jammers 200 blocks east and 40 blocks south of spawn, where the player then goes back to.
        placeAndPower(player, new BlockPos(200, 63, 0));
        placeAndPower(player, new BlockPos(0, 63, 40));
        player.m_6034_(0.5, game.level().surfaceY(), 0.5);
        // Gives the zone list time to reach the client before drawing.
        game.tick(20);
        List<GuiGraphics.Op> frame = mc.renderFrame();
        assertFalse(has(frame, "REB Radar"));

        pressV();
        frame = mc.renderFrame();
        assertTrue(has(frame, "REB radar enabled"), frame.toString());
        // Turning the radar on is not enough; it also needs a worn backpack.
        assertFalse(has(frame, "REB Radar"), "no backpack worn");

        CuriosApi.equip(player, "reb_backpack", new ItemStack(ECFItems.REB_BACKPACK.get()));
        frame = mc.renderFrame();
        assertTrue(has(frame, "REB Radar"));
        // One of the two zones is within the 96-block ring.
        assertTrue(has(frame, "1/2"), "the zone 200 blocks away is out of range");
        // Facing south (yaw 0) the zone is ahead, straight up; 40 blocks map to 14 px on the
        // 34 px ring for 96 blocks.
        assertTrue(dotAt(frame, 0, -14), frame.toString());

        // Facing west, the zone to the south is on the player's left.
        player.m_146922_(90.0F);
        game.tick();
        assertTrue(dotAt(mc.renderFrame(), -14, 0));

        // Walking 40 blocks east brings the far jammer's chunk into view; the near one stays.
        player.m_6034_(40.5, game.level().surfaceY(), 0.5);
        game.tick();
        frame = mc.renderFrame();
        // Still 1/2: the far jammer is now 160 blocks off. The near one, 40 blocks ahead (west)
        // and 40 to the left (south), maps to (-14, -14).
        assertTrue(has(frame, "1/2"), frame.toString());
        assertTrue(dotAt(frame, -14, -14), frame.toString());

        pressV();
        frame = mc.renderFrame();
        assertTrue(has(frame, "REB radar disabled"));
        assertFalse(has(frame, "REB Radar"));

        // Waits past the 5.6 s fade.
        Thread.sleep(5600);
        assertFalse(has(mc.renderFrame(), "REB radar"), "messages fade out after 5.6 s");
    }
}
