/*
 * Renders ECFBlockItem stacks through GeckoLib with an ECFGeoModel built with true, using a render
 * type taken from the item's texture.
 */
package com.altalor.client.render;

import com.altalor.client.resource.ECFGeoModel;
import com.altalor.common.item.ECFBlockItem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class ECFItemRenderer extends GeoItemRenderer<ECFBlockItem> {

	public ECFItemRenderer() {
		super(new ECFGeoModel<>(true));
	}

    /**
     * The texture argument is not used; the render type is rebuilt from getTextureLocation for the
     * animatable.
     */
    @Override
    public RenderType getRenderType(ECFBlockItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110473_(getTextureLocation(animatable));
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext transformType, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // The pose stack is pushed before and popped after the parent call, so any transform the
        // parent leaves on the stack is discarded before the caller continues.
        poseStack.m_85836_();
        super.m_108829_(stack, transformType, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.m_85849_();
    }
}
