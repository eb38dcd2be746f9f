// Stand-in for GeckoLib's AnimationController, for running the mod without GeckoLib: its state handler picks the animation, which is kept, not played.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    private final String name;
    private final AnimationStateHandler<T> handler;
    private RawAnimation animation;
    private PlayState playState = PlayState.STOP;

    /**
     * Ignores animatable and transitionTicks; GeckoLib blends animation changes over
     * transitionTicks.
     */
    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.name = name;
        this.handler = handler;
    }

    public String getName() {
        return name;
    }

    public void setAnimation(RawAnimation animation) {
        this.animation = animation;
    }

    public RawAnimation getCurrentRawAnimation() {
        return animation;
    }

    /** Host: run the state handler for one frame. */
    public PlayState process(AnimationState<T> state) {
        state.withController(this);
        playState = handler.handle(state);
        return playState;
    }
}
