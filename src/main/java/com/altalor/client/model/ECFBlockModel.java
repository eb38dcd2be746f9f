/*
 * GeckoLib model for ECFBlockEntity that ignores the entity passed in and returns three fixed ecf
 * resources: the ecf_reb geometry, the ecf_reb_disable texture and the ecf_reb_disable animation
 * file. Every block instance therefore looks and animates the same.
 */
package com.altalor.client.model;

import com.altalor.common.block.entity.ECFBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ECFBlockModel extends GeoModel<ECFBlockEntity> {
    
    @Override
    public ResourceLocation getAnimationResource(ECFBlockEntity animatable) {
        return new ResourceLocation("ecf", "animations/ecf_reb_disable.animation.json");
    }
    
    @Override
    public ResourceLocation getModelResource(ECFBlockEntity animatable) {
        return new ResourceLocation("ecf", "geo/ecf_reb.geo.json");
    }
    
    @Override
    public ResourceLocation getTextureResource(ECFBlockEntity animatable) {
        return new ResourceLocation("ecf", "textures/block/ecf_reb_disable.png");
    }
}
