// Stand-in for GeckoLib's AnimatableManager (+ ControllerRegistrar), for running the mod without GeckoLib: the controllers of one animatable instance.
package software.bernie.geckolib.core.animation;

import java.util.LinkedHashMap;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, AnimationController<T>> controllers = new LinkedHashMap<>();

    public AnimatableManager(GeoAnimatable animatable) {
        animatable.registerControllers(new ControllerRegistrar(this));
    }

    public Map<String, AnimationController<T>> getAnimationControllers() {
        return controllers;
    }

    public static final class ControllerRegistrar {
        private final AnimatableManager<?> manager;

        ControllerRegistrar(AnimatableManager<?> manager) {
            this.manager = manager;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public ControllerRegistrar add(AnimationController<?>... controllers) {
            for (AnimationController<?> controller : controllers) {
                ((Map) manager.controllers).put(controller.getName(), controller);
            }
            return this;
        }
    }
}
