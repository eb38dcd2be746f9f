// Stand-in for Minecraft's ClientLevel (the client's world: answers from the server level's entities and time), for running the mod without the game.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel server;
    private final List<LocalPlayer> players = new ArrayList<>();

    public ClientLevel(ServerLevel server) {
        super(true, server.m_46472_(), 1L);
        this.server = server;
    }

    /** The server level's entities, each server player replaced by its LocalPlayer. */
    @Override
    protected List<Entity> entityList() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : server.entities()) {
            out.add(clientView(e));
        }
        return out;
    }

    private Entity clientView(Entity e) {
        for (LocalPlayer p : players) {
            if (p.serverPlayer() == e) {
                return p;
            }
        }
        return e;
    }

    @Override
    public long m_46467_() {
        return server.m_46467_();
    }

    @Override
    public List<LocalPlayer> m_6907_() {
        return players;
    }

    // Host members.

    public void addPlayer(LocalPlayer player) {
        players.add(player);
    }
}
