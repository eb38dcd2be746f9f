// Stand-in for Forge's PacketDistributor (packet targets), for running the mod without the game.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> target) {
        return new PacketTarget((ServerPlayer) target.get());
    }

    /** Host: the one player a packet goes to. */
    public record PacketTarget(ServerPlayer player) {}
}
