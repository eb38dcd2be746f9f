// Stand-in for Minecraft's Explosion (centre, radius, blocks to blow, entities hurt), for running the mod without the game.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x, y, z;
    private final float radius;
    private final Level.ExplosionInteraction interaction;
    private final List<BlockPos> toBlow = new ArrayList<>();
    private final List<Entity> hit = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius,
                     Level.ExplosionInteraction interaction) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.interaction = interaction;
    }

    /** Forge: the centre. */
    public Vec3 getPosition() {
        return new Vec3(x, y, z);
    }

    /** getToBlow: ground blocks within the radius (none if the explosion does not break blocks). */
    public List<BlockPos> m_46081_() {
        return toBlow;
    }

    /** getDirectSourceEntity (nullable) */
    public Entity m_253049_() {
        return source;
    }

    // Host members.

    public float radius() {
        return radius;
    }

    /** The living entities it hurt. */
    public List<Entity> hitEntities() {
        return hit;
    }

    /** Collects the flat ground's blocks whose centres lie within the radius. */
    void explode() {
        if (interaction == Level.ExplosionInteraction.NONE) {
            return;
        }
        int r = (int) Math.ceil(radius);
        int top = level.surfaceY();
        for (int bx = (int) Math.floor(x) - r; bx <= (int) Math.floor(x) + r; bx++) {
            for (int by = (int) Math.floor(y) - r; by <= Math.min((int) Math.floor(y) + r, top - 1); by++) {
                for (int bz = (int) Math.floor(z) - r; bz <= (int) Math.floor(z) + r; bz++) {
                    double dx = bx + 0.5 - x, dy = by + 0.5 - y, dz = bz + 0.5 - z;
                    if (by >= level.m_141937_() && dx * dx + dy * dy + dz * dz <= radius * radius) {
                        toBlow.add(new BlockPos(bx, by, bz));
                    }
                }
            }
        }
    }

    /** Living entities within twice the radius take (i*i + i) / 2 * 7 * 2r + 1 damage (i = 1 - dist / 2r) and are pushed away. */
    void damageEntities() {
        double diameter = radius * 2.0;
        AABB box = new AABB(x - diameter - 1, y - diameter - 1, z - diameter - 1, x + diameter + 1, y + diameter + 1, z + diameter + 1);
        Vec3 centre = getPosition();
        DamageSource damage = level.m_269111_().m_269036_(source, source);
        for (Entity e : level.m_45933_(source, box)) {
            if (!(e instanceof LivingEntity)) {
                continue;
            }
            double dist = e.m_20182_().m_82554_(centre);
            double rel = dist / diameter;
            if (rel > 1.0) {
                continue;
            }
            // Distance alone sets the impact in this stub; Minecraft also scales it by how much of
            // the entity the blast can see.
            double impact = 1.0 - rel;
            e.m_6469_(damage, (float) (int) ((impact * impact + impact) / 2.0 * 7.0 * diameter + 1.0));
            hit.add(e);
            if (dist > 0) {
                double k = impact / dist;
                e.m_20256_(e.m_20184_().add(new Vec3((e.m_20185_() - x) * k, (e.m_20186_() + e.getEyeHeight() - y) * k, (e.m_20189_() - z) * k)));
            }
        }
    }
}
