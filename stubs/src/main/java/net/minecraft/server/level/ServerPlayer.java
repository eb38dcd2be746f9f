// Stand-in for Minecraft's ServerPlayer (a player on the server: op level, window ids, command source), for running the mod without the game.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private int opLevel;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, int opLevel) {
        super(level, profile);
        this.server = server;
        this.opLevel = opLevel;
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    protected int permissionLevel() {
        return opLevel;
    }

    // Host members.

    /** The next window id (1..100, wrapping). */
    public int nextContainerId() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, m_284548_(), opLevel, this::m_213846_);
    }
}
