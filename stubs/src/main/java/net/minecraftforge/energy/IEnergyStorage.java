// Stand-in for Forge's IEnergyStorage (FE store), for running the mod without the game.
package net.minecraftforge.energy;

public interface IEnergyStorage {
    int extractEnergy(int maxExtract, boolean simulate);

    int getEnergyStored();

    int getMaxEnergyStored();
}
