/*
 * Checks that an explosion reaching both a player and a drone hurts only the player. The blast's
 * hitEntities must hold both, the drone stays at full health and the player loses some. It builds
 * its own Game, so it shares nothing with the other jamming tests.
 */
package com.altalor.jamming;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import standin.Game;

/** J9: drones take no damage; other living things still do. */
class DroneProtectionTest {

    @Test
    void anExplosionHurtsThePlayerButNotTheDrone() {
        Game game = new Game();
        ServerPlayer player = game.join("Bystander", 0);
        DroneEntity drone = JamSetup.drone(game, 4.5, 64, 0.5);

        Explosion blast = game.level().m_255391_(null, 2.5, 64, 0.5, 3.0F, false, Level.ExplosionInteraction.MOB);

        assertTrue(blast.hitEntities().containsAll(List.of(player, drone)));
        assertEquals(drone.getMaxHealth(), drone.getHealth());
        assertTrue(player.getHealth() < player.getMaxHealth());
    }
}
