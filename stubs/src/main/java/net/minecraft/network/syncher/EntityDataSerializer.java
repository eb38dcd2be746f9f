// Stand-in for Minecraft's EntityDataSerializer (value kind of a synced entity field), for running the mod without the game.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
