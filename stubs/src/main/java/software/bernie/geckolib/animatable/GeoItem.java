// Stand-in for GeckoLib's GeoItem (animated item), for running the mod without GeckoLib: the clock is the client level's game time.
package software.bernie.geckolib.animatable;

import net.minecraft.client.Minecraft;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoItem extends GeoAnimatable {
    @Override
    default double getTick(Object itemStack) {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91073_ == null ? 0.0 : mc.f_91073_.m_46467_();
    }
}
