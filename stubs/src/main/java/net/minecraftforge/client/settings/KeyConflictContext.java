// Stand-in for Forge's KeyConflictContext (where a key mapping is active), for running the mod without the game.
package net.minecraftforge.client.settings;

public enum KeyConflictContext {
    UNIVERSAL
}
