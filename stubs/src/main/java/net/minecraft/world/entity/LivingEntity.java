// Stand-in for Minecraft's LivingEntity (health, effects, main hand, hurt with LivingHurtEvent), for running the mod without the game.
package net.minecraft.world.entity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;
    /**
     * Fixed at 20 in this stub, whereas Minecraft reads max health from the entity's max-health
     * attribute.
     */
    private float maxHealth = 20.0F;
    private ItemStack mainHand = ItemStack.f_41583_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = maxHealth;
    }

    /**
     * Registers no synced data here, unlike Minecraft, which defines health and other synced
     * values in this method.
     */
    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) {
            health = tag.m_128457_("Health");
        }
    }

    /** tick: effects count down and expire. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        // Effects only count down and expire here; unlike Minecraft, their effects are never
        // applied on each tick.
        Iterator<Map.Entry<MobEffect, MobEffectInstance>> it = effects.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<MobEffect, MobEffectInstance> e = it.next();
            MobEffectInstance inst = e.getValue();
            if (inst.getDuration() <= 1) {
                it.remove();
            } else {
                e.setValue(new MobEffectInstance(inst.getEffect(), inst.getDuration() - 1, inst.getAmplifier(),
                        inst.isAmbient(), inst.isVisible(), inst.showIcon()));
            }
        }
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0.0F;
    }

    /** hurt: posts LivingHurtEvent; a canceled event leaves health alone. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_9236_().f_46443_ || health <= 0.0F) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(this, source, amount))) {
            return false;
        }
        health = Math.max(0.0F, health - amount);
        // A non-player at zero health is removed at once in this stub, whereas Minecraft keeps the
        // dying entity for its death animation before removing it.
        if (health <= 0.0F && !(this instanceof Player)) {
            m_142687_(RemovalReason.KILLED);
        }
        return true;
    }

    /** addEffect: a stronger or longer instance replaces the current one. */
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance old = effects.get(instance.getEffect());
        if (old != null && (old.getAmplifier() > instance.getAmplifier()
                || old.getAmplifier() == instance.getAmplifier() && old.getDuration() >= instance.getDuration())) {
            return false;
        }
        effects.put(instance.getEffect(), instance);
        return true;
    }

    /** removeEffect */
    public boolean m_21195_(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return mainHand;
    }

    // Host members.

    public boolean hasEffect(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public MobEffectInstance getEffect(MobEffect effect) {
        return effects.get(effect);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, maxHealth));
    }

    public float getMaxHealth() {
        return maxHealth;
    }

}
