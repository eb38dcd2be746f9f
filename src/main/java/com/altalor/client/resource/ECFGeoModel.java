/*
 * Supplies GeckoLib model, texture and animation locations for ECF animatables and poses their
 * bones each frame. Model and texture come from the animatable's variant through resolveVariant,
 * while every animatable shares REPEINIK's animation file. setCustomAnimations picks a per-variant
 * posing method. Both posing methods read activation and saved yaw through the utility helpers,
 * which return inactive and zero yaw for anything that is not an ECFEntity, such as an item
 * render.
 */
package com.altalor.client.resource;

import com.altalor.common.entity.ECFEntity;
import com.altalor.common.registry.ECFVariant;
import com.altalor.common.registry.HasEcfVariant;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class ECFGeoModel<T extends GeoAnimatable> extends GeoModel<T> {

    
    /**
     * When false, setCustomAnimations returns at once and bones keep whatever the animation
     * processor gave them; the no-argument constructor sets it true.
     */
    private final boolean hasAnimation;

    public ECFGeoModel() {
        this(true);
    }

    public ECFGeoModel(boolean hasAnimation) {
        this.hasAnimation = hasAnimation;
    }

    @Override
    public ResourceLocation getAnimationResource(T animatable) {
        // Only model and texture follow the variant; the animation file is REPEINIK's for every
        // animatable.
        return ECFVariant.REPEINIK.animationResource();
    }

    @Override
    public ResourceLocation getModelResource(T animatable) {
        return resolveVariant(animatable).modelResource();
    }

    @Override
    public ResourceLocation getTextureResource(T animatable) {
        return resolveVariant(animatable).textureResource();
    }

    @Override
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        if (!hasAnimation) {
            return;
        }

        ECFVariant variant = resolveVariant(animatable);
        // Any variant other than CHAMOMILE, including the REPEINIK fallback from resolveVariant,
        // takes the Repeinik path.
        if (variant == ECFVariant.CHAMOMILE) {
            applyChamomileAnimations(animatable, animationState);
        } else {
            applyRepeinikAnimations(animatable, animationState);
        }
    }


    private void applyChamomileAnimations(T animatable, AnimationState<T> animationState) {
        // Any of these bones may be absent from the loaded model, so each is null-checked before
        // it is written.
        CoreGeoBone reb = this.getAnimationProcessor().getBone("reb");
        CoreGeoBone left = this.getAnimationProcessor().getBone("left");
        CoreGeoBone right = this.getAnimationProcessor().getBone("right");

        // Anything that is not an ECFEntity is treated as an item render, which is always drawn
        // deployed and with zero yaw.
        boolean isItem = !(animatable instanceof ECFEntity);
        boolean activated = getActivationState(animatable);
        boolean everActivated = isItem || activated || wasEverActivated(animatable);

        if (everActivated) {
            // Deployed: lift both sides
            float angle = (float) Math.toRadians(-90.0);
            // Left gets -90° (about -1.571 rad) and right the negated value, +90°, so the two
            // sides are posed as mirror images.
            if (left != null) left.setRotX(angle);
            if (right != null) right.setRotX(-angle);
        } else {
            // At rest
            float angle = (float) Math.toRadians(180.0);
            if (left != null) left.setRotX(angle);
            if (right != null) right.setRotX(angle);
        }

        // Reb chamomile rotation: use saved rotation, and lock the other two axes to 0
        if (reb != null) {
            float yaw = getSavedRotation(animatable);
            reb.setRotY(isItem ? 0.0F : yaw);
            reb.setRotX(0.0F);
            reb.setRotZ(0.0F);
        }
    }

    private void applyRepeinikAnimations(T animatable, AnimationState<T> animationState) {
        // While not activated, Repeinik holds its saved yaw and zeroes the other axes
        CoreGeoBone reb = this.getAnimationProcessor().getBone("reb");
        if (reb == null) return;

        boolean activated = getActivationState(animatable);

        
        float yaw = getSavedRotation(animatable);

        
        // While activated, reb is left as the animation processor set it, so only the inactive
        // pose is forced here.
        if (!activated ) {
                
            reb.setRotY(yaw);
            reb.setRotX(0.0F);
            reb.setRotZ(0.0F);
        }
        
    }



    // ===== Utility methods =====

    private boolean getActivationState(T animatable) {
        if (animatable instanceof ECFEntity e) {
            return e.isActivated();
        }
        return false;
    }
    private boolean wasEverActivated(T animatable) {
        // A saved yaw of exactly 0.0 counts as unused, so an inactive entity whose saved yaw is
        // 0.0 reads as never activated and Chamomile shows it at rest.
        if (animatable instanceof ECFEntity e) {
            // If it is currently activated, or rotation has been saved, then it has been used
            return e.getSavedRotationY() != 0.0f || e.isActivated();
        }
        return false;
    }

    private float getSavedRotation(T animatable) {
        if (animatable instanceof ECFEntity e) {
            return e.getSavedRotationY();
        }
        return 0.0F;
    }

    private ECFVariant resolveVariant(T animatable) {
        if (animatable instanceof HasEcfVariant hasEcfVariant) {
            return hasEcfVariant.getVariant();
        }
        // Animatables without a variant, such as plain items, get REPEINIK's model and texture.
        return ECFVariant.REPEINIK;
    }

}
