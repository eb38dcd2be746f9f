/*
 * Gives GeckoLib fixed model, texture and animation locations for the reb backpack item, whatever
 * the animatable instance.
 */
package com.altalor.client.resource;

import com.altalor.common.item.RebBackpackItem;
import com.altalor.core.ECFMod;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class RebBackpackGeoModel extends GeoModel<RebBackpackItem> {
    @Override
    public ResourceLocation getModelResource(RebBackpackItem animatable) {
        return ECFMod.id("geo/ecf_reb_backpack.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(RebBackpackItem animatable) {
        return ECFMod.id("textures/item/reb_backpack.png");
    }

    @Override
    public ResourceLocation getAnimationResource(RebBackpackItem animatable) {
        // The animation resource is a file named empty; this class does no custom bone posing.
        return ECFMod.id("animations/empty.animation.json");
    }
}
