/*
 * Checks two ways a powered jammer placed with placeRepeinik is destroyed. An explosion nearby
 * removes its zone at once, and the device itself goes on the following tick. Damage that brings
 * its health to zero does the same. Both tests share one Game and owner, created once in start,
 * and place their devices at different x. Each test records the size of the level's explosions
 * list before ticking, so the device's own blast is read at that index whatever earlier blasts
 * left there.
 */
package com.altalor.jamming;

import static com.altalor.jamming.JamSetup.placeRepeinik;
import static com.altalor.jamming.JamSetup.power;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altalor.common.entity.ECFEntity;
import com.altalor.common.zone.ECFZoneManager;

import com.atsuishio.superbwarfare.item.BatteryItem;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Game;

/** J10: explosions destroy jammers; a jammer with no health left blows up on its next tick. */
class DeviceExplosionTest {
    private static Game game;
    private static ServerPlayer owner;

    @BeforeAll
    static void start() {
        game = new Game();
        owner = game.join("Owner", 0);
    }

    @Test
    void anExplosionNearADeviceDestroysItAndItsZone() {
        ECFEntity near = placeRepeinik(game, owner, new BlockPos(0, 63, 0));
        power(near, true);
        ECFEntity far = placeRepeinik(game, owner, new BlockPos(12, 63, 0));
        power(far, true);

        // The blast centre is 3 blocks along x from the near device's block centre (0.5, 64, 0.5)
        // and 9 from the far one's (12.5, 64, 0.5). Its strength is 4, with no fire.
        game.level().m_255391_(null, 3.5, 64, 0.5, 4.0F, false, Level.ExplosionInteraction.TNT);
        // The zone is gone straight after the blast, before any tick. The snapshot holds the block
        // above the clicked one, where the device stands.
        assertFalse(ECFZoneManager.snapshot(game.level()).contains(new BlockPos(0, 64, 0)));
        assertTrue(ECFZoneManager.snapshot(game.level()).contains(new BlockPos(12, 64, 0)), "9 blocks off it survives");

        // Index where the next explosion will be added; the near device's own blast must land
        // there after one tick.
        int explosions = game.level().explosions.size();
        game.tick();
        // The device itself is removed only on this tick, while its zone went at once.
        assertTrue(near.m_213877_());
        assertFalse(far.m_213877_());
        Explosion own = game.level().explosions.get(explosions);
        // Its own blast has radius 2, against the 4 that hit it, and is centred on the device.
        assertEquals(2.0F, own.radius());
        assertEquals(near.m_20182_(), own.getPosition());
        // Destruction drops the battery put in by placeRepeinik as an item entity.
        assertTrue(game.level().entities().stream().anyMatch(e -> e instanceof ItemEntity item
                && item.getItem().m_41720_() instanceof BatteryItem), "its battery drops");
    }

    @Test
    void aDeviceBroughtToZeroHealthExplodesOnItsNextTick() {
        ECFEntity device = placeRepeinik(game, owner, new BlockPos(100, 63, 0));
        power(device, true);

        // 60 damage leaves it alive after a tick. The further 40 below brings the total to 100,
        // which empties its health.
        device.m_6469_(game.level().m_269111_().generic(), 60.0F);
        game.tick();
        assertFalse(device.m_213877_());

        device.m_6469_(game.level().m_269111_().generic(), 40.0F);
        // Reaching zero health drops the zone immediately, but the device stays until its own tick
        // runs.
        assertFalse(ECFZoneManager.snapshot(game.level()).contains(new BlockPos(100, 64, 0)));
        assertFalse(device.m_213877_(), "not before its own tick");
        // As in the first test, this is the index where the device's explosion must appear.
        int explosions = game.level().explosions.size();
        game.tick();
        assertTrue(device.m_213877_());
        assertEquals(device.m_20182_(), game.level().explosions.get(explosions).getPosition());
    }
}
