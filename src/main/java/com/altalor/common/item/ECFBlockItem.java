package com.altalor.common.item;

import com.altalor.client.render.ECFItemRenderer;
import com.altalor.common.entity.ECFEntity;
import com.altalor.common.registry.ECFSounds;
import com.altalor.common.registry.ECFVariant;
import com.altalor.common.registry.HasEcfVariant;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Item form of a jammer. Using it on a block places an ECFEntity of the item's variant on the
 * clicked face; the jammer is an entity, not a block, despite the name.
 */
public class ECFBlockItem extends Item implements GeoItem, HasEcfVariant {
    /**
     * One cache per item object, so every stack of this variant shares the same animation state.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final ECFVariant variant;

    /**
     * Each variant gets its own item instance, and the variant is fixed for its lifetime.
     */
    public ECFBlockItem(ECFVariant variant) {
        super(new Properties());
        this.variant = variant;
    }

    @Override
    public @NotNull InteractionResult m_6225_(@NotNull UseOnContext context) {
        Level level = context.m_43725_();
        // The entity is created on the server only; the client just reports success so the hand
        // swings.
        if (!level.f_46443_) {
            // May be null, for a use that has no player; the steps below check for that.
            Player player = context.m_43723_();
            // The block next to the clicked face, e.g. the block above when clicking a floor.
            BlockPos pos = context.m_8083_().m_121945_(context.m_43719_());

            // The player is passed even when null, so the entity must accept having no owner.
            ECFEntity entity = new ECFEntity(player, level);
            entity.setVariant(variant);
            // Centres the entity on the block in x and z, and stands it on the block's bottom
            // face: clicking the top of (2, 63, 0) places it at (2.5, 64, 0.5).
            entity.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
            // With no player the entity keeps its default rotation.
            if (player != null) {
                entity.applyPlacementRotation(player.m_146908_());
            }
            // Variant and position are set before the entity is added, so it enters the level
            // already complete.
            level.m_7967_(entity);
            // Played at the entity's final position, after it was added.
            level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    ECFSounds.REPEINIK_PUT.get(), SoundSource.BLOCKS, 1.0F, 1.0F);

            ItemStack stack = context.m_43722_();
            // With no player the stack always loses one item; with a player, the flag on the
            // player decides.
            if (player == null || !player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
        }
        // Decided by the same side check as the branch above.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public @NotNull ECFVariant getVariant() {
        return variant;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // Created on first use, so the renderer is only built on a client that draws the item.
            private ECFItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Later calls reuse the first renderer instead of building a new one.
                if (renderer == null) {
                    renderer = new ECFItemRenderer();
                }
                return renderer;
            }
        });
    }

    /**
     * No controllers: the item is drawn in its default pose.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
