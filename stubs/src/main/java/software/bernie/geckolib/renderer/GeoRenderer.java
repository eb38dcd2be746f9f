// Stand-in for GeckoLib's GeoRenderer (shared renderer behaviour), for running the mod without GeckoLib: one render runs controllers, asks the model, tweaks bones and records it.
package software.bernie.geckolib.renderer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.model.GeoModel;

public interface GeoRenderer<T extends GeoAnimatable> {
    GeoModel<T> getGeoModel();

    default RenderType getRenderType(T animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return getGeoModel().getRenderType(animatable, texture);
    }

    default ResourceLocation getTextureLocation(T animatable) {
        return getGeoModel().getTextureResource(animatable);
    }

    /** Host: one render of an animatable instance at the pose's current matrix; tickObject is what getTick is asked about. */
    default GeoRenderRecord renderGeo(T animatable, long instanceId, Object tickObject, float partialTick, PoseStack pose, MultiBufferSource buffers) {
        GeoModel<T> model = getGeoModel();
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        double tick = animatable.getTick(tickObject);
        AnimationState<T> state = new AnimationState<>(animatable);
        Map<String, List<RawAnimation.Stage>> played = new LinkedHashMap<>();
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            PlayState playState = controller.process(state);
            RawAnimation animation = controller.getCurrentRawAnimation();
            played.put(controller.getName(), playState == PlayState.CONTINUE && animation != null
                ? List.copyOf(animation.getAnimationStages()) : List.of());
        }
        ResourceLocation modelResource = model.getModelResource(animatable);
        ResourceLocation texture = getTextureLocation(animatable);
        ResourceLocation animationResource = model.getAnimationResource(animatable);
        // Unlike GeckoLib, which draws the model into a buffer from this render type, nothing is
        // drawn here; buffers is only handed to getRenderType.
        RenderType renderType = getRenderType(animatable, texture, buffers, partialTick);
        AnimationProcessor<T> processor = model.getAnimationProcessor();
        processor.prepare(modelResource);
        model.setCustomAnimations(animatable, instanceId, state);
        Map<String, Vector3f> bones = new LinkedHashMap<>();
        for (CoreGeoBone bone : processor.bones().values()) {
            bones.put(bone.getName(), new Vector3f(bone.getRotX(), bone.getRotY(), bone.getRotZ()));
        }
        GeoRenderRecord record = new GeoRenderRecord(getClass().getSimpleName(), animatable, instanceId, tick,
            modelResource, texture, animationResource, renderType, played, bones, new Matrix4f(pose.matrix()));
        GeoRenderRecord.add(record);
        return record;
    }
}
