// Stand-in for GeckoLib's GeoBlockRenderer, for running the mod without GeckoLib; only dead mod code uses it (compile-only).
package software.bernie.geckolib.renderer;

import net.minecraft.world.level.block.entity.BlockEntity;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

/**
 * Draws nothing, unlike GeckoLib's renderer.
 */
public class GeoBlockRenderer<T extends BlockEntity & GeoAnimatable> implements GeoRenderer<T> {
    protected final GeoModel<T> model;

    public GeoBlockRenderer(GeoModel<T> model) {
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }
}
