/*
 * On each explosion where f_46443_ is false, destroys nearby ECFEntity instances and drops their
 * zones from ECFZoneManager. The reach comes from the farthest affected block, so a larger blast
 * clears ECFEntities farther away.
 */
package com.altalor.common.handler;

import com.altalor.common.entity.ECFEntity;
import com.altalor.common.zone.ECFZoneManager;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ecf")
public class ECFExplosionHandler {

    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        Explosion explosion = event.getExplosion();
        Level level = event.getLevel();

        if (level.f_46443_) return;

        Vec3 explosionPos = explosion.getPosition();
        float explosionRadius = 4.0F; // Fallback radius when no blocks were affected

        // Get actual explosion radius from affected blocks
        List<BlockPos> affectedBlocks = explosion.m_46081_();
        if (!affectedBlocks.isEmpty()) {
            double maxDist = 0;

            // Each candidate is the square root of m_123331_ between an affected block and the
            // block that m_274446_ makes from explosionPos, and the largest value becomes the
            // radius.
            for (BlockPos pos : affectedBlocks) {
                double dist = Math.sqrt(pos.m_123331_(BlockPos.m_274446_(explosionPos)));
                if (dist > maxDist) {
                    maxDist = dist;
                }
            }

            explosionRadius = (float) maxDist;
        }

        // The box is five blocks wider than the radius, and the distance test below narrows it:
        // with the farthest block at 3, the box spans 8 each way and entities within 5 are hit;
        // with no affected blocks, these are 9 and 6.
        double searchRadius = explosionRadius + 5.0;
        for (Entity entity : level.m_45933_(null,
                new AABB(explosionPos.f_82479_ - searchRadius, explosionPos.f_82480_ - searchRadius, explosionPos.f_82481_ - searchRadius,
                        explosionPos.f_82479_ + searchRadius, explosionPos.f_82480_ + searchRadius, explosionPos.f_82481_ + searchRadius))) {
            if (entity instanceof ECFEntity ecfEntity) {
                double distance = entity.m_20182_().m_82554_(explosionPos);

                // Destroy if within explosion radius plus a small margin
                if (distance <= explosionRadius + 2.0) {
                    // The zone is removed before the damage call, and only for activated entities.
                    if (ecfEntity.isActivated()) {
                        ECFZoneManager.remove(level, ecfEntity.m_20183_());
                    }

                    // Applies a fixed 1000 damage through a source built from the explosion's
                    // m_253049_().
                    ecfEntity.m_6469_(
                            level.m_269111_().m_269036_(null, explosion.m_253049_()),
                            1000f);
                }
            }
        }
    }
}
