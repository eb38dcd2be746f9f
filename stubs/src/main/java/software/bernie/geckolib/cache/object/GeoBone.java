// Stand-in for GeckoLib's GeoBone, for running the mod without GeckoLib: a named bone whose rotation is kept.
package software.bernie.geckolib.cache.object;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

/**
 * Keeps only name and rotation; GeckoLib's GeoBone also holds parent, children, cubes, position
 * and scale.
 */
public class GeoBone implements CoreGeoBone {
    private final String name;
    private float rotX;
    private float rotY;
    private float rotZ;

    public GeoBone(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public float getRotX() {
        return rotX;
    }

    @Override
    public float getRotY() {
        return rotY;
    }

    @Override
    public float getRotZ() {
        return rotZ;
    }

    @Override
    public void setRotX(float radians) {
        rotX = radians;
    }

    @Override
    public void setRotY(float radians) {
        rotY = radians;
    }

    @Override
    public void setRotZ(float radians) {
        rotZ = radians;
    }
}
