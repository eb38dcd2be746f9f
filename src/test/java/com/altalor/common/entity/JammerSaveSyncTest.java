/*
 * Checks that a device's owner, id, power, mode, battery, health, rotation and variant survive
 * save and load. It also checks that players who join or start watching a chunk receive the active
 * zones and the journal. Both tests set up through placeWithCell and then read the server zone
 * manager and the static client trackers.
 */
package com.altalor.common.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altalor.client.tracker.ECFClientTracker;
import com.altalor.client.tracker.ECFEventClientTracker;
import com.altalor.common.config.JammerMode;
import com.altalor.common.item.ECFItems;
import com.altalor.common.network.ECFNetwork;
import com.altalor.common.registry.ECFVariant;
import com.altalor.common.zone.ECFZoneManager;
import com.atsuishio.superbwarfare.init.ModItems;
import com.atsuishio.superbwarfare.item.BatteryItem;

import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.Game;

/** J12: a jammer's state survives NBT, and joining or watching players are told about active jammers. */
class JammerSaveSyncTest {
    private final Game game = new Game();
    private final Minecraft mc = Minecraft.m_91087_();

    /** The player places a device 2 blocks east of spawn, opens it and shift-clicks a cell into it. */
    private ECFEntity placeWithCell(ServerPlayer p, Item item, int energy) {
        // Slot 0 holds the device item and the surface block's top face is clicked, so the newest
        // entity is the device. The cell goes into slot 9, which is menu slot 1 once the menu is
        // open.
        p.m_150109_().setItem(0, new ItemStack(item));
        game.useItemOn(p, new BlockPos(2, game.level().surfaceY() - 1, 0), Direction.UP);
        ECFEntity e = (ECFEntity) game.level().entities().get(game.level().entities().size() - 1);
        ItemStack cell = new ItemStack(ModItems.CELL.get());
        BatteryItem.setEnergy(cell, energy);
        p.m_150109_().setItem(9, cell);
        game.interact(p, e);
        mc.clickSlot(1, true);
        return e;
    }

    @Test
    void savedDeviceLoadsWithItsStateAndAWatchingPlayerGetsItsZoneBack() {
        ServerPlayer alice = game.join("Alice", 0);
        // A 45 degree rotation that the loaded device must keep.
        alice.m_146922_(45.0F);
        // 12000 FE, half a cell.
        ECFEntity chamomile = placeWithCell(alice, ECFItems.ECF_CHAMOMILE_ITEM.get(), 12000);
        mc.click(200, 45 + 44 + 2 * 32 + 10); // STEALTH button; the screen closes
        // The STEALTH click closed the screen, so activation is sent as a packet directly.
        ECFNetwork.sendToServer(new ECFNetwork.ToggleEntityActivationPacket(chamomile.m_19879_(), true));
        // 30 damage, which the test expects to leave 70 health after loading.
        chamomile.m_6469_(game.level().m_269111_().generic(), 30.0F);
        // Five active ticks at 20 FE each take 100 FE, so 12000 becomes 11900. That is 49.58% yet
        // reads 50, so the percent is rounded, not truncated.
        game.tick(5);

        // The tag is taken before discarding. After a tick the zone is gone, so the zone seen
        // later must come from the loaded device.
        CompoundTag tag = chamomile.save(new CompoundTag());
        chamomile.m_142687_(Entity.RemovalReason.DISCARDED);
        game.tick();
        BlockPos pos = chamomile.m_20183_();
        assertTrue(ECFZoneManager.snapshot(game.level()).isEmpty());

        // A new entity built from the tag alone; each assertion below compares it with the saved
        // original.
        ECFEntity loaded = ECFEntities.ECF_ENTITY.get().create(game.level());
        loaded.load(tag);
        assertEquals(alice.m_20148_(), loaded.getOwnerUUID());
        assertEquals(chamomile.getEcfId(), loaded.getEcfId());
        assertTrue(loaded.isActivated());
        assertEquals(JammerMode.STEALTH, loaded.getJammerMode());
        assertEquals(ModItems.CELL.get(), loaded.getBatteryStack().m_41720_());
        assertEquals(11900, loaded.getBatteryStack().m_41783_().m_128451_(BatteryItem.TAG_ENERGY));
        assertEquals(50, loaded.getBatteryPercent());
        assertEquals(50, loaded.m_20088_().m_135370_(ECFEntity.BATTERY_PERCENT));
        assertEquals(45.0F, loaded.m_146908_());
        assertEquals(chamomile.getSavedRotationY(), loaded.getSavedRotationY());
        assertEquals(ECFVariant.CHAMOMILE, loaded.getVariant());
        assertEquals(1.2F, loaded.getDimensions().width);
        assertEquals(70.0F, loaded.getHealth());

        // The loaded device comes back into the level; a player who starts watching its chunk restores its zone.
        game.level().m_7967_(loaded);
        // Bob's join starts him watching the chunk. The test expects that to register the zone
        // again on the server and send it to the client.
        game.join("Bob", 0);
        assertEquals(Set.of(pos), ECFZoneManager.snapshot(game.level()));
        assertEquals(Set.of(pos), ECFClientTracker.getAll());
    }

    @Test
    void joiningPlayerGetsTheZoneListAndTheJournal() {
        ServerPlayer alice = game.join("Alice", 0);
        ECFEntity repeinik = placeWithCell(alice, ECFItems.ECF_BLOCK_ITEM.get(), 24000);
        // The same power button as REB_BUTTON_X and REB_POWER_Y in JammerDeviceTest, at (374, 19).
        mc.click(56 + 313 + 5, -30 + 44 + 5); // power button
        mc.setScreen(null);
        // One second, so Alice is logged entering the zone.
        game.tick(20);

        // A fresh client: Bob's.
        ECFClientTracker.setAll(List.of());
        ECFEventClientTracker.setAll(List.of());
        // No tick runs after Bob joins, so the journal he receives holds Alice's entry but none
        // about him.
        game.join("Bob", 0);
        assertEquals(Set.of(repeinik.m_20183_()), ECFClientTracker.getAll());
        List<String> journal = ECFEventClientTracker.getRecent(16);
        assertTrue(journal.stream().anyMatch(l -> l.endsWith(">> Alice ВХОД")), journal.toString());
        assertFalse(journal.stream().anyMatch(l -> l.contains("Bob")), journal.toString());
    }
}
