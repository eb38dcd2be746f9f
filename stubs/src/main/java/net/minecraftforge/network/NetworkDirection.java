// Stand-in for Forge's NetworkDirection, for running the mod without the game.
package net.minecraftforge.network;

public enum NetworkDirection {
    /**
     * Forge also has the two login directions.
     */
    PLAY_TO_SERVER, PLAY_TO_CLIENT
}
