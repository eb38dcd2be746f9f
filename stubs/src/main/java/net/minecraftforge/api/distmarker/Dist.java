// Stand-in for Forge's Dist (physical side), for running the mod without the game.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
