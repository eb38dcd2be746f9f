// Stand-in for GeckoLib's GeoBlockEntity (animated block entity), for running the mod without GeckoLib; only dead mod code uses it.
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoBlockEntity extends GeoAnimatable {
    @Override
    default double getTick(Object blockEntity) {
        // Always 0 here; GeckoLib returns the current render tick.
        return 0.0;
    }
}
