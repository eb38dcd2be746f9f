// Stand-in for Minecraft's DamageSources (factory of damage sources of a level), for running the mod without the game.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSources {
    /** explosion(direct, causing); both may be null and are not kept. */
    public DamageSource m_269036_(Entity direct, Entity causing) {
        return new DamageSource("explosion");
    }

    /** Host: plain damage with no entity. */
    public DamageSource generic() {
        return new DamageSource("generic");
    }
}
