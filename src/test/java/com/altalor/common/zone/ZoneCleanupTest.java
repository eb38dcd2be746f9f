/*
 * Sets up one active device with a zone at its block, adds a second zone at (40, 64, 40) that no
 * device holds, and broadcasts so the client knows both. The next 20 ticks must drop only the
 * stale zone on the server and send the shorter list to the client.
 */
package com.altalor.common.zone;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.altalor.client.tracker.ECFClientTracker;
import com.altalor.common.entity.ECFEntity;
import com.altalor.common.handler.ECFServerTracker;
import com.altalor.common.item.ECFItems;
import com.altalor.common.network.ECFNetwork;
import com.atsuishio.superbwarfare.init.ModItems;
import com.atsuishio.superbwarfare.item.BatteryItem;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.Game;

/** The once-a-second check drops zones that no active device holds, and tells the players. */
class ZoneCleanupTest {

    @Test
    void aZoneWithoutAnActiveDeviceIsDroppedAndPlayersGetTheNewList() {
        Game game = new Game();
        ServerPlayer alice = game.join("Alice", 0);
        alice.m_150109_().setItem(0, new ItemStack(ECFItems.ECF_BLOCK_ITEM.get()));
        game.useItemOn(alice, new BlockPos(2, 63, 0), Direction.UP);
        ECFEntity device = (ECFEntity) game.level().entities().get(game.level().entities().size() - 1);
        ItemStack cell = new ItemStack(ModItems.CELL.get());
        BatteryItem.setEnergy(cell, 24000);
        // The cell goes straight into the battery handler, with no menu involved.
        device.getBatteryHandler().setStackInSlot(0, cell);
        ECFNetwork.sendToServer(new ECFNetwork.ToggleEntityActivationPacket(device.m_19879_(), true));
        BlockPos held = device.m_20183_();
        game.tick(20); // Alice, standing in the zone, is logged as entering
        BlockPos stale = new BlockPos(40, 64, 40);
        // Added to the manager directly, so no device keeps it alive.
        ECFZoneManager.add(game.level(), stale);
        ECFServerTracker.broadcast(game.level());
        assertEquals(Set.of(held, stale), ECFClientTracker.getAll());

        // Twenty ticks cover one run of the once-a-second check.
        game.tick(20);

        assertEquals(Set.of(held), ECFZoneManager.snapshot(game.level()));
        assertEquals(Set.of(held), ECFClientTracker.getAll());
    }
}
