/*
 * Draws ECFEntity instances through GeckoLib using an ECFGeoModel, changing only how the render
 * type is chosen.
 */
package com.altalor.client.render;

import com.altalor.client.resource.ECFGeoModel;
import com.altalor.common.entity.ECFEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class ECFEntityRenderer extends GeoEntityRenderer<ECFEntity> {
    public ECFEntityRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new ECFGeoModel<>());
    }
    
    /**
     * The texture argument is ignored; the render type is rebuilt from m_5478_(animatable), and
     * bufferSource and partialTick go unused.
     */
    @Override
    public RenderType getRenderType(ECFEntity animatable, ResourceLocation texture,
                                    MultiBufferSource bufferSource,
                                    float partialTick) {
        // Use a translucent entity render type for proper transparency handling
        return RenderType.m_110473_(m_5478_(animatable));
    }
}
