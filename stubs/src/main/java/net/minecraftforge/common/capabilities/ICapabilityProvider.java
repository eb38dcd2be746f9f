// Stand-in for Forge's ICapabilityProvider (what an item gives a stack via Item.initCapabilities), for running the mod without the game.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.common.util.LazyOptional;

public interface ICapabilityProvider {
    <T> LazyOptional<T> getCapability(Capability<T> cap);
}
