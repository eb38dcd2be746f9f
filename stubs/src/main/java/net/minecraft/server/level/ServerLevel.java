// Stand-in for Minecraft's ServerLevel (the server's world: owns and ticks the entities), for running the mod without the game.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * Ticks only the entities in a plain list and counts game time up from zero; Minecraft's level
 * also ticks chunks, blocks and weather, and keeps game time in saved level data.
 */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension, 0L);
        this.server = server;
    }

    @Override
    protected List<Entity> entityList() {
        return entities;
    }

    @Override
    public long m_46467_() {
        return gameTime;
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof ServerPlayer p && !p.m_213877_()) {
                out.add(p);
            }
        }
        return out;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    /** getAllEntities */
    public Iterable<Entity> m_8583_() {
        return entities();
    }

    /** getEntity(UUID) (nullable) */
    public Entity m_8791_(UUID id) {
        for (Entity e : entities) {
            if (e.m_20148_().equals(id) && !e.m_213877_()) {
                return e;
            }
        }
        return null;
    }

    /** addFreshEntity: refused for a removed entity or a UUID already present. */
    @Override
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || m_8791_(entity.m_20148_()) != null) {
            return false;
        }
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    /** Host: one level tick (see HOST.md "A tick"). */
    public void tick() {
        gameTime++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, this));
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.m_213877_()) {
                e.f_19859_ = e.m_146908_();
                e.f_19797_++;
                e.m_8119_();
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this));
        entities.removeIf(Entity::m_213877_);
    }

}
