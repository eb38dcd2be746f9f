// Stand-in for Forge's ModConfig (config kinds), for running the mod without the game.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
