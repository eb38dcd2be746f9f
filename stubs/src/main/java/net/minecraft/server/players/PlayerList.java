// Stand-in for Minecraft's PlayerList (the players on the server), for running the mod without the game.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** getPlayer(UUID) (nullable) */
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) {
            if (p.m_20148_().equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** broadcastSystemMessage: every player gets it. */
    public void m_240416_(Component message, boolean overlay) {
        // Ignores overlay, which in the game puts the message on the action bar.
        for (ServerPlayer p : players) {
            p.m_213846_(message);
        }
    }

    // Host members.

    public void add(ServerPlayer player) {
        players.add(player);
    }
}
