/*
 * Defines the backpack as a GeckoLib-animatable item that slows its holder while a backpack is
 * worn in a Curios slot. The per-tick hook, which receives the holding entity and its slot, does
 * all the work. It skips the client side and acts only for players, and only every 30 ticks. It
 * then asks Curios for a worn backpack and, if one is found, applies a slowness effect whose
 * strength comes from ECFConfig. The animation cache is created once per item instance, and no
 * animation controllers are registered.
 */
package com.altalor.common.item;

import com.altalor.common.config.ECFConfig;
import com.altalor.common.integration.CuriosIntegration;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class RebBackpackItem extends Item implements GeoItem {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public RebBackpackItem() {
        super(new Properties()
                .m_41487_(1)
                .m_41497_(Rarity.EPIC)
                .m_41486_());
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public void m_6883_(@NotNull ItemStack stack, @NotNull Level level, @NotNull Entity entity, int slotId, boolean isSelected) {
        super.m_6883_(stack, level, entity, slotId, isSelected);

        // f_46443_ is the level's client-side flag, the same one RebBackpackMenu logs as
        // clientSide, so the effect is applied only on the server.
        if (!level.f_46443_ && entity instanceof Player player) {
            // The counter modulo 30 limits the Curios lookup to one in every 30 ticks, 1.5 seconds
            // at 20 ticks per second. The effect lasts 60 ticks, which outlasts that gap, so the
            // slowness does not lapse between checks.
            if (player.f_19797_ % 30 == 0 && isWornInCurios(player, stack)) {
                applySlownessEffect(player);
            }
        }
    }

    /**
     * Only asks whether Curios finds any backpack on the player; the stack argument is not
     * compared, so the answer is the same for every backpack the player carries.
     */
    private boolean isWornInCurios(Player player, ItemStack stack) {
        return !CuriosIntegration.findRebBackpack(player).m_41619_();
    }

    private void applySlownessEffect(LivingEntity entity) {
        int slowLevel = ECFConfig.BACKPACK_SLOWNESS_LEVEL.get();
        // A config level of 0 or less disables the effect. The amplifier is the level minus one,
        // so 1 gives base slowness and 3 gives amplifier 2. The booleans make the effect
        // non-ambient and particle-free, but show its icon.
        if (slowLevel > 0) {
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, slowLevel - 1, false, false, true));
        }
    }
}
