// Stand-in for Minecraft's Packet (network packet type; compile-only, packets are never sent), for running the mod without the game.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
