// Stand-in for Minecraft's SoundInstance (a sound being played), for running the mod without the game.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
