// Stand-in (host-only) record of one GeckoLib render, for running the mod without GeckoLib: what played and where the bones ended up.
package software.bernie.geckolib.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import software.bernie.geckolib.core.animation.RawAnimation;

/**
 * played: controller name -> stages of the animation it chose (empty if it stopped);
 * bones: bone name -> rotation (x, y, z radians) after setCustomAnimations;
 * pose: the matrix the model was drawn with.
 */
public record GeoRenderRecord(String renderer, Object animatable, long instanceId, double tick,
                              ResourceLocation model, ResourceLocation texture, ResourceLocation animation,
                              RenderType renderType, Map<String, List<RawAnimation.Stage>> played,
                              Map<String, Vector3f> bones, Matrix4f pose) {
    private static final List<GeoRenderRecord> LOG = new ArrayList<>();

    static void add(GeoRenderRecord record) {
        LOG.add(record);
    }

    /** Every render so far, in order. */
    public static List<GeoRenderRecord> log() {
        return LOG;
    }

    /** The latest render, or null. */
    public static GeoRenderRecord last() {
        return LOG.isEmpty() ? null : LOG.get(LOG.size() - 1);
    }

    public static void clear() {
        LOG.clear();
    }
}
