/*
 * GeckoLib model for ECFEntity that shares the ecf_reb geometry and ecf_reb_disable texture used
 * by the block model but points at the reb_enable animation file. The entity argument is ignored,
 * so every instance gets the same resources.
 */
package com.altalor.client.model;

import com.altalor.common.entity.ECFEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ECFEntityModel extends GeoModel<ECFEntity> {
    
    @Override
    public ResourceLocation getAnimationResource(ECFEntity entity) {
        return new ResourceLocation("ecf", "animations/reb_enable.animation.json");
    }
    
    @Override
    public ResourceLocation getModelResource(ECFEntity entity) {
        return new ResourceLocation("ecf", "geo/ecf_reb.geo.json");
    }
    
    @Override
    public ResourceLocation getTextureResource(ECFEntity entity) {
        return new ResourceLocation("ecf", "textures/block/ecf_reb_disable.png");
    }
}
