/*
 * Keeps each client's copy of the zone list and event feed current. A player gets both at login
 * and whenever ECFEventJournal records an event in their level, since broadcast calls sendTo for
 * every player that m_6907_ returns. When a player starts watching a chunk, activated ECFEntity
 * instances in it are put back into ECFZoneManager.
 */
package com.altalor.common.handler;

import com.altalor.common.entity.ECFEntity;
import com.altalor.common.network.ECFNetwork;
import com.altalor.common.zone.ECFZoneManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ChunkWatchEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ecf")
public final class ECFServerTracker {
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sendTo(player);
        }
    }

    /**
     * Re-adds activated entities in a newly watched chunk to the zone manager and sends that
     * player the level's full zone list, which restores zones for entities loaded back from disk.
     */
    @SubscribeEvent
    public static void onChunkWatch(ChunkWatchEvent.Watch event) {
        // instanceof is false for null, so this also stops when there is no level.
        if (!(event.getLevel() instanceof ServerLevel)) {
            return;
        }
        ServerLevel level = event.getLevel();
        ServerPlayer player = event.getPlayer();
        if (player == null) {
            return;
        }
        List<BlockPos> found = new ArrayList<>();
        // The shift multiplies chunk coordinates by 16: chunk (2, -3) gives blockX 32 and blockZ
        // -48, so the box covers x 32 to 48 and z -48 to -32, between m_141937_ and m_151558_.
        int blockX = event.getPos().f_45578_ << 4;
        int blockZ = event.getPos().f_45579_ << 4;
        AABB chunkBounds = new AABB(blockX, level.m_141937_(), blockZ, blockX + 16, level.m_151558_(), blockZ + 16);

        for (Entity entity : level.m_45933_(null, chunkBounds)) {
            if (entity instanceof ECFEntity ecfEntity && ecfEntity.isActivated()) {
                BlockPos pos = ecfEntity.m_20183_();
                found.add(pos);
                ECFZoneManager.add(level, pos);
            }
        }
        // A chunk with no activated entity sends nothing.
        if (!found.isEmpty()) {
            ECFNetwork.sendToPlayer(player, new ECFNetwork.ECFSyncPayload(new ArrayList<>(ECFZoneManager.snapshot(level))));
        }
    }

    public static void broadcast(ServerLevel level) {
        for (ServerPlayer player : level.m_6907_()) {
            sendTo(player);
        }
    }

    private static void sendTo(ServerPlayer player) {
        ECFNetwork.sendToPlayer(player, new ECFNetwork.ECFSyncPayload(new ArrayList<>(ECFZoneManager.snapshot(player.m_284548_()))));
        // Sends the zone list first, then the newest 16 journal lines, fewer than the 24 the
        // journal keeps.
        ECFNetwork.sendToPlayer(player, new ECFNetwork.EventFeedPacket(ECFEventJournal.snapshot(player.m_284548_(), 16)));
    }
}
