// Stand-in for Forge's ForgeCapabilities (built-in capability tokens), for running the mod without the game.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.energy.IEnergyStorage;

public class ForgeCapabilities {
    public static final Capability<IEnergyStorage> ENERGY = new Capability<>("forge:energy");
}
