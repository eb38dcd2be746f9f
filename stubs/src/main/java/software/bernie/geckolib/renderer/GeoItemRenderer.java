// Stand-in for GeckoLib's GeoItemRenderer (item renderer for a GeoItem), for running the mod without GeckoLib: renderByItem runs the animation/model steps and records them.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public class GeoItemRenderer<T extends Item & GeoAnimatable> extends BlockEntityWithoutLevelRenderer implements GeoRenderer<T> {
    protected final GeoModel<T> model;

    public GeoItemRenderer(GeoModel<T> model) {
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    /**
     * GeckoLib draws the model with the frame's partial tick; this only records the render with
     * partial tick 0, ignoring context, light and overlay.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        T animatable = (T) stack.m_41720_();
        CompoundTag tag = stack.m_41783_();
        long instanceId = tag != null && tag.m_128441_("GeckoLibID") ? tag.m_128454_("GeckoLibID") : Long.MAX_VALUE;
        pose.m_85836_();
        renderGeo(animatable, instanceId, stack, 0.0F, pose, buffers);
        pose.m_85849_();
    }
}
