/*
 * Block entity renderer that draws ECFBlockEntity through GeckoLib using a new ECFBlockModel. The
 * provider context is accepted but unused. getRenderType ignores its texture argument and builds
 * the render type from getTextureLocation for the entity, so the texture always comes from that
 * lookup.
 */
package com.altalor.client.render;

import com.altalor.client.model.ECFBlockModel;
import com.altalor.common.block.entity.ECFBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class ECFBlockRenderer extends GeoBlockRenderer<ECFBlockEntity> {
    
    public ECFBlockRenderer(BlockEntityRendererProvider.Context context) {
        super(new ECFBlockModel());
    }
    
    @Override
    public RenderType getRenderType(ECFBlockEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110473_(getTextureLocation(animatable));
    }
}
