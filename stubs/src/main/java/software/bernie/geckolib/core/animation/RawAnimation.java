// Stand-in for GeckoLib's RawAnimation (a chain of named animation stages), for running the mod without GeckoLib.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

public final class RawAnimation {
    /** One stage: the animation's name and how it loops (LOOP, HOLD_ON_LAST_FRAME). */
    public record Stage(String animationName, String loopType) {
        @Override
        public String toString() {
            return animationName + "(" + loopType + ")";
        }
    }

    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenLoop(String animationName) {
        stages.add(new Stage(animationName, "LOOP"));
        return this;
    }

    public RawAnimation thenPlayAndHold(String animationName) {
        stages.add(new Stage(animationName, "HOLD_ON_LAST_FRAME"));
        return this;
    }

    public List<Stage> getAnimationStages() {
        return stages;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RawAnimation other && stages.equals(other.stages);
    }

    @Override
    public int hashCode() {
        return stages.hashCode();
    }

    @Override
    public String toString() {
        return stages.toString();
    }
}
