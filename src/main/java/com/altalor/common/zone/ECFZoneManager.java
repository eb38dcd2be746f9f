package com.altalor.common.zone;

import com.altalor.common.block.ECFBlock;
import com.altalor.common.entity.ECFEntity;
import com.altalor.common.handler.ECFInterferenceHandler;
import com.altalor.common.handler.ECFServerTracker;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Positions of active jammers, keyed by the dimension id string like ECFEventJournal. Only the
 * server side is kept: a client level has the same dimension id, so client calls are ignored.
 */
public final class ECFZoneManager {
    /**
     * Static and never cleared here, so positions stay until remove or validateAndCleanup drops
     * them. Both levels of the map are concurrent.
     */
    private static final Map<String, Set<BlockPos>> ZONES_BY_DIM = new ConcurrentHashMap<>();

    private ECFZoneManager() {}

    public static void add(Level level, BlockPos pos) {
        if (level == null || level.f_46443_ || pos == null) {
            return;
        }
        // Stored in the form m_7949_ returns. remove and update must keep converting the same way,
        // or lookups miss.
        zones(level).add(pos.m_7949_());
    }

    /**
     * Drones held by this zone are released only when the position was actually registered.
     */
    public static void remove(Level level, BlockPos pos) {
        if (level == null || level.f_46443_ || pos == null) {
            return;
        }
        if (zones(level).remove(pos.m_7949_())) {
            ECFInterferenceHandler.clearStatesForZone(level, pos);
        }
    }

    public static Set<BlockPos> snapshot(Level level) {
        if (level == null) {
            // Always a fresh set, so callers may change it freely.
            return new HashSet<>();
        }
        // Uses get rather than zones(), so reading never creates an empty set for a dimension.
        // There is no side check here, so any level with this dimension id reads the same
        // positions.
        Set<BlockPos> zones = ZONES_BY_DIM.get(key(level));
        return zones == null ? new HashSet<>() : new HashSet<>(zones);
    }

    /**
     * Adds or removes a block jammer's position to match its ACTIVATED state.
     */
    public static void update(Level level, BlockPos pos) {
        if (level == null || level.f_46443_ || pos == null) {
            return;
        }
        // The block state at the position alone decides add or remove.
        if (isActivatedBlock(level.m_8055_(pos))) {
            add(level, pos);
        } else {
            remove(level, pos);
        }
    }

    /**
     * Drops every position with neither an activated ECFEntity in the box ECFInterferenceHandler
     * searches nor an activated ECFBlock, then resends the zone list if anything was dropped.
     */
    public static void validateAndCleanup(ServerLevel level) {
        boolean removedAny = false;
        // The loop walks a copy, so removing inside it does not change which positions are
        // visited.
        for (BlockPos pos : snapshot(level)) {
            if (hasActivatedEntity(level, pos) || isActivatedBlock(level.m_8055_(pos))) {
                continue;
            }
            remove(level, pos);
            removedAny = true;
        }
        if (removedAny) {
            // Sent once per cleanup, and only when something changed.
            ECFServerTracker.broadcast(level);
        }
    }

    private static boolean hasActivatedEntity(ServerLevel level, BlockPos pos) {
        // Starts from the block's unit box. A jammer placed by ECFBlockItem stands at that block's
        // bottom centre.
        for (Entity entity : level.m_45933_(null, new AABB(pos).m_82400_(0.5))) {
            // An inactive jammer entity does not keep its zone alive.
            if (entity instanceof ECFEntity ecfEntity && ecfEntity.isActivated()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isActivatedBlock(BlockState state) {
        // The block type is checked first, because a state of another block has no ACTIVATED
        // property to read.
        return state.m_60734_() instanceof ECFBlock && state.m_61143_(ECFBlock.ACTIVATED);
    }

    private static Set<BlockPos> zones(Level level) {
        // computeIfAbsent makes creating the set atomic, so two callers cannot each install their
        // own.
        return ZONES_BY_DIM.computeIfAbsent(key(level), ignored -> ConcurrentHashMap.newKeySet());
    }

    private static String key(Level level) {
        return level.m_46472_().m_135782_().toString();
    }
}
