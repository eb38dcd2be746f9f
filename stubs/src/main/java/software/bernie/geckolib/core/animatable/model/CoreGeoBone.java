// Stand-in for GeckoLib's CoreGeoBone (a model bone's rotation), for running the mod without GeckoLib.
package software.bernie.geckolib.core.animatable.model;

public interface CoreGeoBone {
    String getName();

    float getRotX();

    float getRotY();

    float getRotZ();

    void setRotX(float radians);

    void setRotY(float radians);

    void setRotZ(float radians);
}
