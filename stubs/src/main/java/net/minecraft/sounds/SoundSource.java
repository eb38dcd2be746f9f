// Stand-in for Minecraft's SoundSource (sound category), for running the mod without the game.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER,
    BLOCKS
}
