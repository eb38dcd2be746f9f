/*
 * GeckoLib model for ECFBlockItem that uses the same ecf_reb geometry and ecf_reb_disable texture
 * as the block and entity models. It returns null as its animation resource, so the item has no
 * animation file.
 */
package com.altalor.client.model;

import com.altalor.common.item.ECFBlockItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ECFItemModel extends GeoModel<ECFBlockItem> {
    
    @Override
    public ResourceLocation getAnimationResource(ECFBlockItem animatable) {
        // Для предметов анимация не нужна
        return null;
    }
    
    @Override
    public ResourceLocation getModelResource(ECFBlockItem animatable) {
        return new ResourceLocation("ecf", "geo/ecf_reb.geo.json");
    }
    
    @Override
    public ResourceLocation getTextureResource(ECFBlockItem animatable) {
        return new ResourceLocation("ecf", "textures/block/ecf_reb_disable.png");
    }
}
