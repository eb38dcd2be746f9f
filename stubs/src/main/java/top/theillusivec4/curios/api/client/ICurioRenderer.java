// Stand-in for Curios' ICurioRenderer (draws a worn curio), for running the mod without the game.
package top.theillusivec4.curios.api.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;

public interface ICurioRenderer {
    /** renderLayerParent is Curios' RenderLayerParent; the host passes whatever renders the wearer. */
    void render(ItemStack stack, SlotContext slotContext, PoseStack matrixStack, Object renderLayerParent,
            MultiBufferSource renderTypeBuffer, int light, float limbSwing, float limbSwingAmount,
            float partialTicks, float ageInTicks, float netHeadYaw, float headPitch);
}
