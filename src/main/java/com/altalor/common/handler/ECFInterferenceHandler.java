/*
 * Applies jamming from registered ECF zones to drones on the server and tracks per-drone progress
 * in a shared static map. Each level's end-of-tick handler takes the zone positions from
 * ECFZoneManager, finds drones in tall boxes around them, and keeps one HijackState per drone
 * UUID, tagged with the level it belongs to. Depending on distance, tiered handlers disturb the
 * drone's velocity and apply effects. Later the drone's control link is cut, it is pushed down,
 * and it may explode near the ground. Interference and spoofed telemetry packets go to the
 * controlling player, and player entry and exit around zones are written to ECFEventJournal.
 */
package com.altalor.common.handler;

import com.altalor.common.config.ECFConfig;
import com.altalor.common.config.JammerMode;
import com.altalor.common.entity.ECFEntity;
import com.altalor.common.integration.SuperbWarfareIntegration;
import com.altalor.common.network.ECFNetwork;
import com.altalor.common.zone.ECFZoneManager;
import com.altalor.core.ECFMod;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Static Forge event subscriber whose members are all static. State lives in the two maps below
 * and in HijackState objects shared across every level.
 */
@Mod.EventBusSubscriber(modid = "ecf")
public final class ECFInterferenceHandler {

    /**
     * Holds only static members, so no instance is created.
     */
    private ECFInterferenceHandler() {
    }

    /**
     * Drone UUID to state, for drones of every level at once; each state's level field lets a pass
     * pick out its own entries. It is a plain HashMap, so the passes that walk it collect keys
     * into a separate set and remove them after the loop rather than while iterating.
     */
    private static final Map<UUID, HijackState> ACTIVE_STATES = new HashMap<>();
    /**
     * Value of ticksInside at which the forced crash starts. ticksInside grows once per
     * applyInterference call, so at 20 ticks a second this is 8 seconds inside a zone.
     */
    private static final int FORCED_CRASH_TICKS = 160;
    /**
     * Ticks of level time after forcedCrashStartTime after which enforceForcedCrash explodes the
     * drone even if it has not reached the ground.
     */
    private static final int FORCED_CRASH_FAILSAFE_TICKS = 240;
    /**
     * Dimension id string to the UUIDs of players found within the radius at the last
     * once-per-second check. The set for a dimension is replaced on each check and dropped when
     * that level has no zones.
     */
    private static final Map<String, Set<UUID>> PLAYERS_IN_RANGE = new ConcurrentHashMap<>();

    /**
     * Clears interference states for drones affected by a specific ECF zone.
     */
    public static void clearStatesForZone(Level level, BlockPos removedPos) {
        // Nothing is done for a null level or position, or when level.f_46443_ is set.
        if (level == null || level.f_46443_ || removedPos == null) {
            return;
        }

        // Entity lookup and the zone snapshot both need a ServerLevel.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // The same EFFECT_RADIUS is used for the removed zone and for every remaining zone.
        double radius = ECFConfig.EFFECT_RADIUS.get();
        Set<UUID> toRemove = new HashSet<>();
        int clearedCount = 0;

        for (Map.Entry<UUID, HijackState> entry : ACTIVE_STATES.entrySet()) {
            // States of drones in other levels are left alone.
            if (entry.getValue().level != serverLevel) {
                continue;
            }
            // Drones this level no longer returns, or for which m_213877_ is true, are queued for
            // removal too, but they do not count toward clearedCount.
            Entity drone = serverLevel.m_8791_(entry.getKey());
            if (drone == null || drone.m_213877_()) {
                toRemove.add(entry.getKey());
                continue;
            }

            // Check if drone is within this zone's radius
            double distance = calculateDistance(removedPos, drone.m_20182_());
            // Example: with radius 32, a drone 20 blocks from the removed zone is checked against
            // the others; if the nearest remaining zone is 40 blocks away, its state is cleared.
            if (distance <= radius) {
                // Check if drone is within other active zones (using secondary index)
                Set<BlockPos> remainingZones = ECFZoneManager.snapshot(serverLevel);
                boolean stillInAnyZone = false;
                for (BlockPos zonePos : remainingZones) {
                    if (zonePos.equals(removedPos) || zonePos.equals(removedPos.m_7949_())) {
                        continue; // Skip the removed zone
                    }
                    double distToOtherZone = calculateDistance(zonePos, drone.m_20182_());
                    // One other zone within the radius is enough to keep the state, so the drone
                    // goes on being jammed by that zone.
                    if (distToOtherZone <= radius) {
                        stillInAnyZone = true;
                        break;
                    }
                }

                // If drone is not in any other zone, clear its state
                if (!stillInAnyZone) {
                    toRemove.add(entry.getKey());
                    clearedCount++;

                    ECFMod.LOGGER.debug("Cleared stale interference state for drone {} after zone removal at {}",
                            drone.m_20148_(), removedPos);

                    // Clear effects
                    if (drone instanceof LivingEntity living) {
                        // Removes both mob effects that the tiered handlers give to living drones.
                        living.m_21195_(MobEffects.f_19604_);
                        living.m_21195_(MobEffects.f_19610_);
                    }

                    // Remove HUD display
                    try {
                        // Failures while looking up the controller or sending packets are
                        // swallowed, so one bad drone does not stop the clearing of the others.
                        ServerPlayer controller = SuperbWarfareIntegration.getDroneController(drone);
                        if (controller != null) {
                            // A zero intensity and a disabled spoof packet reset the pilot's HUD.
                            ECFNetwork.sendToPlayer(controller, new ECFNetwork.JammerInterferencePacket(0.0f));
                            ECFNetwork.sendToPlayer(controller, new ECFNetwork.TelemetrySpoofPacket(false, 0.0, 0.0, 0.0, 0.0f, 0));
                        }
                    } catch (Exception e) { /* ignore */ }
                }
            }
        }

        // Removal happens after iteration because removing while walking the HashMap would break
        // the iteration.
        for (UUID droneId : toRemove) {
            ACTIVE_STATES.remove(droneId);
        }

        // The info log and the journal entry appear only when at least one drone was cleared
        // because of the zone; removals of missing drones alone stay silent.
        if (clearedCount > 0) {
            ECFMod.LOGGER.info("Cleared {} drone interference states after removing zone {}",
                    clearedCount, removedPos);
            ECFEventJournal.record(serverLevel, "disconnect: zone removed at " + removedPos);
        }
    }

    /**
     * Clears all interference states for a level.
     * Called when no ECF zones remain.
     */
    public static void clearAllStates(ServerLevel level) {
        // Quick exit when no level has any state.
        if (ACTIVE_STATES.isEmpty()) {
            return;
        }

        // Iterates over a copy of this level's keys because they are removed after the loop. A
        // level with no states of its own returns here and writes no log or journal entry either.
        Set<UUID> toRemove = new HashSet<>(ACTIVE_STATES.keySet());
        // States are matched by level identity, so other levels' drones stay tracked.
        toRemove.removeIf(droneId -> ACTIVE_STATES.get(droneId).level != level);
        if (toRemove.isEmpty()) {
            return;
        }

        for (UUID droneId : toRemove) {
            // The drone is looked up by UUID in this level only.
            Entity drone = level.m_8791_(droneId);
            // Drones of this level that cannot be found are still removed below.
            if (drone == null || drone.m_213877_()) {
                continue;
            }

            // Clear effects
            if (drone instanceof LivingEntity living) {
                // Same effect removal as in clearStatesForZone.
                living.m_21195_(MobEffects.f_19604_);
                living.m_21195_(MobEffects.f_19610_);
            }

            // Remove HUD display
            try {
                // Exceptions from the controller lookup or packet sends are ignored so every drone
                // still gets its attempt.
                ServerPlayer controller = SuperbWarfareIntegration.getDroneController(drone);
                if (controller != null) {
                    ECFNetwork.sendToPlayer(controller, new ECFNetwork.JammerInterferencePacket(0.0f));
                    ECFNetwork.sendToPlayer(controller, new ECFNetwork.TelemetrySpoofPacket(false, 0.0, 0.0, 0.0, 0.0f, 0));
                }
            } catch (Exception e) { /* ignore */ }
        }

        // The states are removed only after every HUD reset has been attempted.
        toRemove.forEach(ACTIVE_STATES::remove);
        ECFMod.LOGGER.info("Cleared all active drone interference states ({} entries)", toRemove.size());
        ECFEventJournal.record(level, "disconnect: all REB zones cleared");
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Only the END phase is handled, so the work runs once per level per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        // Client-side levels are skipped; all state changes happen on the server.
        if (!(event.level instanceof ServerLevel serverLevel)) {
            return;
        }

        // Validate registered zones once per second
        if (serverLevel.m_46467_() % 20 == 0) {
            // Zone validation runs on ticks where the level time is a multiple of 20.
            ECFZoneManager.validateAndCleanup(serverLevel);
        }

        // Use secondary index instead of scanning all loaded chunks
        Set<BlockPos> zones = ECFZoneManager.snapshot(serverLevel);
        // With no zones left, all states of this level are dropped. The player set for this
        // dimension is dropped too, so players already standing nearby are logged as entering when
        // a zone appears again.
        if (zones.isEmpty()) {
            // Clear this level's active states when its zones are removed
            if (!ACTIVE_STATES.isEmpty()) {
                clearAllStates(serverLevel);
            }
            // The key format matches the dimKey built in detectPlayerRadiusChanges.
            PLAYERS_IN_RANGE.remove(serverLevel.m_46472_().m_135782_().toString());
            return;
        }

        // The radius is read once and used for collection, the nearest-zone search and the player
        // check on this tick.
        double radius = ECFConfig.EFFECT_RADIUS.get();

        // Ids of drones handled this tick. Any tracked drone of this level not in this set is
        // released further down.
        Set<UUID> stillInside = new HashSet<>();

        // Only query drones near ECF zones, not entire world
        Set<Entity> drones = collectAffectedDrones(serverLevel, zones, radius);
        // The drone set may contain drones found through several overlapping zone boxes, but as a
        // set it holds each drone once.
        for (Entity drone : drones) {
            if (drone.m_213877_()) {
                continue;
            }

            UUID droneId = drone.m_20148_();
            // The search box is a square column, while findNearestECF uses 3D distance and accepts
            // only positions strictly closer than the radius. A drone high above a zone, or in a
            // box corner, therefore gets null here and is skipped.
            BlockPos nearestECF = findNearestECF(serverLevel, zones, drone.m_20182_(), radius);
            if (nearestECF == null) {
                continue;
            }

            double distance = calculateDistance(nearestECF, drone.m_20182_());
            if (distance > radius) {
                continue;
            }

            // The id is marked before interference is applied, so a drone that keeps its state is
            // not released by the cleanup pass below.
            stillInside.add(droneId);
            // This check happens before computeIfAbsent, so the journal records only the tick on
            // which a state is first created.
            boolean isNewDrone = !ACTIVE_STATES.containsKey(droneId);
            HijackState state = ACTIVE_STATES.computeIfAbsent(droneId, k -> new HijackState());
            // The level is set on every tick, so a state follows its drone into whichever level
            // last saw it.
            state.level = serverLevel;

            if (isNewDrone) {
                ECFEventJournal.record(serverLevel, "drone detected: " + drone.m_20149_());
            }

            applyInterference(serverLevel, drone, state, distance);

            // applyInterference can explode and remove the drone, in which case its state is
            // dropped right away.
            if (drone.m_213877_()) {
                ACTIVE_STATES.remove(droneId);
            }
        }

        // Cleanup drones that left the zone
        // Also send 0.0 intensity to clear any lingering effects on client
        Set<UUID> toRemove = new HashSet<>();
        // Only this level's states for drones not handled this tick are released.
        for (Map.Entry<UUID, HijackState> entry : ACTIVE_STATES.entrySet()) {
            if (entry.getValue().level == serverLevel && !stillInside.contains(entry.getKey())) {
                toRemove.add(entry.getKey());

                // Clear interference effects when drone leaves zone
                Entity drone = serverLevel.m_8791_(entry.getKey());
                // Reset packets go out only for drones still present, and the journal line is
                // written only when a controller was found.
                if (drone != null && !drone.m_213877_()) {
                    try {
                        ServerPlayer controller = SuperbWarfareIntegration.getDroneController(drone);
                        if (controller != null) {
                            ECFNetwork.sendToPlayer(controller, new ECFNetwork.JammerInterferencePacket(0.0f));
                            ECFNetwork.sendToPlayer(controller, new ECFNetwork.TelemetrySpoofPacket(false, 0.0, 0.0, 0.0, 0.0f, 0));
                            ECFEventJournal.record(serverLevel, "disconnect: drone left jam zone " + drone.m_20149_());
                        }
                    } catch (Exception e) {
                        // Ignore
                    }
                }
            }
        }
        toRemove.forEach(ACTIVE_STATES::remove);

        // Detect radius entry/exit for players (periodic check every second)
        if (serverLevel.m_46467_() % 20 == 0) {
            // Player entry and exit are checked on ticks where the level time is a multiple of 20.
            detectPlayerRadiusChanges(serverLevel, zones, radius);
        }

        // Update jammer interference for drones still tracked inside a zone
        for (Map.Entry<UUID, HijackState> entry : ACTIVE_STATES.entrySet()) {
            // This pass does not filter by state.level; entries whose drone this level does not
            // return, or for which m_213877_ is true, are skipped.
            Entity drone = serverLevel.m_8791_(entry.getKey());
            if (drone == null || drone.m_213877_()) {
                continue;
            }

            BlockPos nearestECF = findNearestECF(serverLevel, zones, drone.m_20182_(), radius);
            if (nearestECF == null) {
                continue; // No ECF blocks within reasonable range
            }

            double distance = calculateDistance(nearestECF, drone.m_20182_());
            // No need to check if > radius - we only iterate ACTIVE_STATES
            // which are already filtered to be near ECF zones

            // Use direct AABB check instead of getAllEntities()
            JammerMode jammerMode = JammerMode.CONTINUOUS;
            // The zone block's box, grown by 0.5 on each side, is searched for the first
            // ECFEntity; its mode is used, and CONTINUOUS is kept when none is found.
            AABB searchBounds = new AABB(nearestECF).m_82400_(0.5);
            List<Entity> nearbyEntities = serverLevel.m_45933_(null, searchBounds);
            for (Entity entity : nearbyEntities) {
                if (entity instanceof ECFEntity ecfEntity) {
                    jammerMode = ecfEntity.getJammerMode();
                    break;
                }
            }

            // The intensity is computed on every tick, even when no packet is sent, so the
            // smoothing in previousIntensity advances each tick.
            float intensity = calculateInterferenceIntensity(distance, entry.getValue(), jammerMode);

            ServerPlayer controller = SuperbWarfareIntegration.getDroneController(drone);
            // Packets go out only on ticks that are a multiple of TICK_INTERVAL, and none after the
            // link was cut and the pilot reset. The intensity is still computed on the other ticks.
            if (controller != null && !entry.getValue().detached && serverLevel.m_46467_() % ECFConfig.TICK_INTERVAL.get() == 0) {
                // Packet failures, such as a player who has left, are ignored so the other drones
                // still get their packets.
                try {
                    // Send jammer interference
                    ECFNetwork.sendToPlayer(controller, new ECFNetwork.JammerInterferencePacket(intensity));
                    // Send telemetry spoof packet to mislead the player's HUD
                    sendTelemetrySpoof(controller, drone, intensity);
                } catch (Exception e) {
                    // Player disconnected or drone entity is invalid - ignore
                }
            }
        }
    }

    /**
     * Returns only drones located within the radius of ECF blocks.
     * Searches a column from the bottom to the top of the world instead of a sphere,
     * so drones at high altitude are found as well.
     */
    private static Set<Entity> collectAffectedDrones(ServerLevel level, Set<BlockPos> zones, double radius) {
        // With no zones there is nothing to query.
        if (zones.isEmpty()) {
            return Set.of();
        }
        // The HashSet merges drones found by several overlapping zone boxes.
        Set<Entity> collected = new HashSet<>();
        // Get world build limits from the server level
        final double minY = level.m_141937_();
        final double maxY = level.m_151558_();
        for (BlockPos pos : zones) {
            // Create column box from world bottom to top at ECF block position
            final double minX = pos.m_123341_() + 0.5 - radius;
            final double maxX = pos.m_123341_() + 0.5 + radius;
            final double minZ = pos.m_123343_() + 0.5 - radius;
            final double maxZ = pos.m_123343_() + 0.5 + radius;
            AABB columnBounds = new AABB(minX, minY, minZ, maxX, maxY, maxZ);

            // Filter for drones directly in the entity query
            List<Entity> entities = level.m_6249_(null, columnBounds,
                entity -> SuperbWarfareIntegration.isDrone(entity));
            collected.addAll(entities);
        }
        return collected;
    }

    /**
     * Because minDist starts at maxRadius and the test is strict, only positions strictly closer
     * than maxRadius count, and null means none did. On a tie, the first position in iteration
     * order is kept. Example: with maxRadius 32, zones at distances 40 and 12 give the second,
     * while a zone at exactly 32 gives null.
     */
    private static BlockPos findNearestECF(ServerLevel level, Set<BlockPos> zones, Vec3 point, double maxRadius) {
        BlockPos nearest = null;
        double minDist = maxRadius;

        for (BlockPos pos : zones) {
            double dist = calculateDistance(pos, point);
            if (dist < minDist) {
                minDist = dist;
                nearest = pos;
            }
        }

        return nearest;
    }

    /**
     * Gives the Euclidean 3D distance from the block's centre. Example: a block at (0,64,0) has
     * its centre at (0.5,64.5,0.5); the point (3.5,68.5,0.5) gives dx 3, dy 4, dz 0, so the
     * distance is 5.
     */
    private static double calculateDistance(BlockPos pos, Vec3 point) {
        double centerX = pos.m_123341_() + 0.5;
        double centerY = pos.m_123342_() + 0.5;
        double centerZ = pos.m_123343_() + 0.5;

        double dx = point.m_7096_() - centerX;
        double dy = point.m_7098_() - centerY;
        double dz = point.m_7094_() - centerZ;

        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    private static float calculateInterferenceIntensity(double distance, HijackState state, JammerMode mode) {
        // Apply mode-specific radius multiplier
        double radiusMultiplier = 1.0;
        double intensityModifier = 0.0;

        // Each mode scales both falloff radii and adds its own offset. The STEALTH value is added
        // as it is, so it lowers intensity only if it is configured negative.
        switch (mode) {
            case CONTINUOUS -> {
                radiusMultiplier = ECFConfig.CONTINUOUS_RADIUS_MULTIPLIER.get();
                intensityModifier = ECFConfig.CONTINUOUS_INTENSITY_BOOST.get();
            }
            case BURST -> {
                radiusMultiplier = ECFConfig.BURST_RADIUS_MULTIPLIER.get();
                intensityModifier = ECFConfig.BURST_INTENSITY_BOOST.get();
            }
            case STEALTH -> {
                radiusMultiplier = ECFConfig.STEALTH_RADIUS_MULTIPLIER.get();
                intensityModifier = ECFConfig.STEALTH_INTENSITY_REDUCTION.get();
            }
        }

        double rMax = ECFConfig.R_MAX.get() * radiusMultiplier;
        double rMin = ECFConfig.R_MIN.get() * radiusMultiplier;
        double expo = ECFConfig.EXPO.get();

        double raw;
        // Full strength applies inside rMin and zero beyond rMax; in between, t falls linearly
        // from 1 to 0 and is raised to expo. Example: rMin 4, rMax 20, distance 12 and expo 2 give
        // t = 0.5 and raw = 0.25.
        if (distance <= rMin) {
            raw = 1.0;
        } else if (distance >= rMax) {
            raw = 0.0;
        } else {
            double t = (rMax - distance) / (rMax - rMin);
            raw = Math.pow(t, expo);
        }

        // Apply mode-specific intensity modifier
        raw = Math.max(0.0, Math.min(1.0, raw + intensityModifier));

        float smoothFactor = ECFConfig.SMOOTH_TIME.get().floatValue();
        // Mth.m_14139_ combines smoothFactor, the previous output and raw. Storing the result
        // makes each tick's value depend on the last, so intensity changes gradually rather than
        // jumping.
        float newIntensity = (float) Mth.m_14139_(smoothFactor, state.previousIntensity, raw);
        state.previousIntensity = newIntensity;

        return Math.max(0.0f, Math.min(1.0f, newIntensity));
    }

    private static void applyInterference(ServerLevel level, Entity drone, HijackState state, double distance) {
        // The counter grows before any early return, so a drone near a switched-off jammer still
        // builds up ticksInside.
        state.ticksInside++;

        // Check activation switch AND jammer mode
        BlockPos nearestECF = findNearestECF(level, ECFZoneManager.snapshot(level), drone.m_20182_(), ECFConfig.EFFECT_RADIUS.get());
        JammerMode jammerMode = JammerMode.CONTINUOUS;
        boolean isBurstActive = false;
        boolean isActivated = false;

        if (nearestECF != null) {
            AABB searchBounds = new AABB(nearestECF).m_82400_(0.5);
            List<Entity> nearbyEntities = level.m_45933_(null, searchBounds);
            // The first ECFEntity next to the zone block decides everything. If it is not
            // activated, the method returns; if none is found, the drone is treated as under an
            // active CONTINUOUS jammer.
            for (Entity entity : nearbyEntities) {
                if (entity instanceof ECFEntity ecfEntity) {
                    isActivated = ecfEntity.isActivated();
                    if (!isActivated) {
                        return; // Exit early if jammer not activated (switch AND)
                    }
                    jammerMode = ecfEntity.getJammerMode();
                    isBurstActive = jammerMode == JammerMode.BURST;
                    break;
                }
            }
            // Exit early if BURST mode not active
            if (jammerMode == JammerMode.BURST && !isBurstActive) {
                return;
            }

            // This fires once per state when ticksInside reaches 160. It cuts the controller link
            // and sets detached, which stops the interference packets in onLevelTick.
            if (!state.forcedCrashTriggered && state.ticksInside >= FORCED_CRASH_TICKS) {
                state.forcedCrashTriggered = true;
                state.forcedCrashStartTime = level.m_46467_();
                detachController(level, drone);
                state.detached = true;
                ECFEventJournal.record(level, "disconnect: forced crash initiated for " + drone.m_20149_());
            }

            // Runs before the jammer-level check, so a forced crash continues even when the drone
            // is outside every tier radius.
            if (state.forcedCrashTriggered) {
                enforceForcedCrash(level, drone, state);
            }

            int jammerLevel = getJammerLevel(distance, jammerMode);
            // Because of this return, entryTime is recorded only once the drone is within the
            // level-3 radius, and the explosion delay counts from then.
            if (jammerLevel == 0) {
                return;
            }

            applyJammerEffects(level, drone, jammerLevel, distance, jammerMode);

            // Clear the drone's "fire" flag if it has one
            try {
                // getDeclaredField looks only at the drone's own class, not its superclasses. A
                // missing field or failed write is ignored.
                Field fireField = drone.getClass().getDeclaredField("fire");
                fireField.setAccessible(true);
                fireField.setBoolean(drone, false);
            } catch (Exception ignored) {}

            // Check if drone should explode after delay
            long currentTime = level.m_46467_();
            // entryTime is set on the first tick the drone reaches a jammer level and is not moved
            // afterwards.
            if (!state.entryTimeRecorded) {
                state.entryTime = currentTime;
                state.entryTimeRecorded = true;
            }

            int delay = ECFConfig.EXPLOSION_DELAY_TICKS.get();

            // Dampen horizontal movement when controls should be cut
            Vec3 movement = drone.m_20184_();
            // Horizontal speed is multiplied by this factor every tick. Example: at 0.55 with no
            // other force, three ticks leave about 0.17 of the original speed.
            double horizontalFactor = state.ticksInside > 60 ? 0.35 : 0.55;
            double verticalSpeed = movement.f_82480_;

            // In the grace period, vertical speed drops by 0.12 a tick, floored at -0.7.
            // Afterwards it drops by 0.01 a tick but is never below -0.20. Example: from 0 it
            // reaches -0.20 after 20 ticks, and a faster fall is raised to -0.20.
            if (!state.forcedCrashTriggered && currentTime - state.entryTime < delay) {
                // GRACE PERIOD: Keep hovering but with degraded climb and lateral authority
                verticalSpeed = Math.max(movement.f_82480_ - 0.12, -0.7);
            } else {
                // CRASH PHASE: Simulate failsafe descent without lateral authority
                verticalSpeed = Math.max(-0.20, movement.f_82480_ - 0.01); // Slowly accelerate downward
                horizontalFactor = 0.0;
            }

            Vec3 dampened = new Vec3(movement.f_82479_ * horizontalFactor, verticalSpeed, movement.f_82481_ * horizontalFactor);
            drone.m_20256_(dampened);

            // Let gravity act on the drone
            drone.m_20242_(false);

            // Ground checks run only after the delay or during a forced crash.
            if (state.forcedCrashTriggered || (currentTime - state.entryTime >= delay)) {
                // Only measure height above ground if the chunk is loaded
                boolean nearGround = drone.m_20096_();
                BlockPos dronePos = drone.m_20183_();
                // The heightmap is read only when the drone's chunk is loaded; the block
                // coordinates shifted right by 4 give the chunk coordinates.
                if (!nearGround && level.m_7232_(dronePos.m_123341_() >> 4, dronePos.m_123343_() >> 4)) {
                    int groundY = level.m_6924_(
                            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                            Mth.m_14107_(drone.m_20185_()),
                            Mth.m_14107_(drone.m_20189_())
                    );
                    if (groundY <= level.m_151558_()) {
                        // Within 2 blocks above the heightmap counts as near the ground.
                        nearGround = drone.m_20186_() - groundY <= 2.0;
                    }
                }
                // groundedTicks counts consecutive near-ground ticks and restarts at zero whenever
                // the drone rises.
                if (nearGround) state.groundedTicks++;
                else state.groundedTicks = 0;

                // After 10 grounded ticks, only a forced-crash drone explodes, and only once. Any
                // other drone just loses its state; if it is still inside on the next tick, a
                // fresh state is made and it is logged as detected again.
                if (state.groundedTicks >= 10) {
                    if (state.forcedCrashTriggered && !state.exploded) {
                        state.exploded = true;
                        float explosionPower = ECFConfig.EXPLOSION_POWER.get().floatValue();
                        level.m_255391_(null, drone.m_20185_(), drone.m_20186_(), drone.m_20189_(), explosionPower, false, Level.ExplosionInteraction.BLOCK);
                        ECFEventJournal.record(level, "drone exploded on impact: " + drone.m_20149_());
                        drone.m_142687_(Entity.RemovalReason.KILLED);
                    }
                    ACTIVE_STATES.remove(drone.m_20148_());
                }
            }
        }
    }

    /**
     * Level 3 is the innermost ring and is tested first, so the smallest matching radius wins.
     * Example: LEVEL1 8, LEVEL2 16, LEVEL3 24, multiplier 1 and distance 10 give level 2.
     */
    private static int getJammerLevel(double distance, JammerMode mode) {
        double radiusMultiplier = 1.0;
        switch (mode) {
            case CONTINUOUS -> radiusMultiplier = ECFConfig.CONTINUOUS_RADIUS_MULTIPLIER.get();
            case BURST -> radiusMultiplier = ECFConfig.BURST_RADIUS_MULTIPLIER.get();
            case STEALTH -> radiusMultiplier = ECFConfig.STEALTH_RADIUS_MULTIPLIER.get();
        }
        double level1Radius = ECFConfig.LEVEL1_RADIUS.get() * radiusMultiplier;
        double level2Radius = ECFConfig.LEVEL2_RADIUS.get() * radiusMultiplier;
        double level3Radius = ECFConfig.LEVEL3_RADIUS.get() * radiusMultiplier;

        if (distance <= level1Radius) return 3;
        if (distance <= level2Radius) return 2;
        if (distance <= level3Radius) return 1;
        return 0;
    }

    private static void applyJammerEffects(ServerLevel level, Entity drone, int jammerLevel, double distance, JammerMode mode) {
        // Values other than 1 to 3 apply nothing.
        switch (jammerLevel) {
            case 1 -> applyLightEffects(level, drone, distance, mode);
            case 2 -> applyMediumEffects(level, drone, distance, mode);
            case 3 -> applyHeavyEffects(level, drone, distance, mode);
        }
    }

    private static void applyLightEffects(ServerLevel level, Entity drone, double distance, JammerMode mode) {
        RandomSource random = level.m_213780_();

        double modeRadiusMultiplier = 1.0;
        double modeForceMultiplier = 1.0;
        switch (mode) {
            case CONTINUOUS -> {
                modeRadiusMultiplier = ECFConfig.CONTINUOUS_RADIUS_MULTIPLIER.get();
                modeForceMultiplier = ECFConfig.CONTINUOUS_FORCE_MULTIPLIER.get();
            }
            case BURST -> {
                modeRadiusMultiplier = ECFConfig.BURST_RADIUS_MULTIPLIER.get();
                modeForceMultiplier = ECFConfig.BURST_FORCE_MULTIPLIER.get();
            }
            case STEALTH -> {
                modeRadiusMultiplier = ECFConfig.STEALTH_RADIUS_MULTIPLIER.get();
                modeForceMultiplier = ECFConfig.STEALTH_FORCE_MULTIPLIER.get();
            }
        }

        // Level 1 lies between the level 2 and level 3 radii, so the distance is measured across
        // that band, as in the other levels.
        double level2Radius = ECFConfig.LEVEL2_RADIUS.get() * modeRadiusMultiplier;
        double level3Radius = ECFConfig.LEVEL3_RADIUS.get() * modeRadiusMultiplier;
        // distanceFactor is 1 at the level-2 radius and 0 at the level-3 radius, and the divisor
        // is never below 0.1. Example: radii 16 and 24 with distance 20 give 0.5, so the force is
        // 0.75 of base times multiplier.
        double distanceFactor = 1.0 - Math.max(0.0, Math.min(1.0, (distance - level2Radius) / Math.max(0.1, (level3Radius - level2Radius))));
        double baseForce = ECFConfig.DISRUPTION_FORCE.get();
        double forceMultiplier = ECFConfig.LEVEL1_FORCE_MULTIPLIER.get() * modeForceMultiplier;
        // The force ranges from 0.5 to 1.0 of base times multiplier.
        double force = baseForce * forceMultiplier * (0.5 + 0.5 * distanceFactor);

        // Check if explosion grace period has ended - stop applying wind effects
        long currentTime = level.m_46467_();
        int delay = ECFConfig.EXPLOSION_DELAY_TICKS.get();
        boolean afterDelay = false;
        // Without a state, or before entryTime is recorded, the delay is treated as not over.
        HijackState state = ACTIVE_STATES.get(drone.m_20148_());
        if (state != null && state.entryTimeRecorded && currentTime - state.entryTime >= delay) {
            afterDelay = true;
        }

        // A new random period is drawn on each tick, and the push happens only when the level time
        // is a multiple of it. Pushes are therefore irregular rather than periodic.
        if (!afterDelay && level.m_46467_() % getRandomDelay(
                ECFConfig.LEVEL1_COMMAND_DELAY_MIN_TICKS.get(),
                ECFConfig.LEVEL1_COMMAND_DELAY_MAX_TICKS.get()
        ) == 0) {

            // Each random part lies in [-0.5, 0.5) times the axis weight times force, so
            // horizontal pushes are wider than vertical ones.
            double randomX = (random.m_188500_() - 0.5) * 0.8 * force;
            double randomY = (random.m_188500_() - 0.5) * 0.3 * force;
            double randomZ = (random.m_188500_() - 0.5) * 0.8 * force;

            // Clamp velocity to prevent homing (zero-point exploit)
            Vec3 currentVel = drone.m_20184_();
            // Besides bounding the push, this clamp also cuts any larger existing speed down to
            // 0.08 per axis on push ticks.
            double maxPush = 0.08;
            drone.m_20256_(new Vec3(
                Mth.m_14008_(currentVel.f_82479_ + randomX, -maxPush, maxPush),
                Mth.m_14008_(currentVel.f_82480_ + randomY, -maxPush, maxPush),
                Mth.m_14008_(currentVel.f_82481_ + randomZ, -maxPush, maxPush)
            ));
        }

        if (drone instanceof LivingEntity livingDrone) {
            int duration = ECFConfig.LEVEL1_EFFECT_DURATION_TICKS.get();
            // MobEffects.f_19604_ is given at amplifier 0, with the ambient, visible and icon
            // flags all false.
            livingDrone.m_7292_(new MobEffectInstance(MobEffects.f_19604_, duration, 0, false, false, false));
        }
    }

    private static void applyMediumEffects(ServerLevel level, Entity drone, double distance, JammerMode mode) {
        RandomSource random = level.m_213780_();

        // A skipped tick also skips the effect at the end, not only the push.
        if (random.m_188500_() < ECFConfig.LEVEL2_COMMAND_SKIP_CHANCE.get()) {
            return;
        }

        double modeRadiusMultiplier = 1.0;
        double modeForceMultiplier = 1.0;
        switch (mode) {
            case CONTINUOUS -> {
                modeRadiusMultiplier = ECFConfig.CONTINUOUS_RADIUS_MULTIPLIER.get();
                modeForceMultiplier = ECFConfig.CONTINUOUS_FORCE_MULTIPLIER.get();
            }
            case BURST -> {
                modeRadiusMultiplier = ECFConfig.BURST_RADIUS_MULTIPLIER.get();
                modeForceMultiplier = ECFConfig.BURST_FORCE_MULTIPLIER.get();
            }
            case STEALTH -> {
                modeRadiusMultiplier = ECFConfig.STEALTH_RADIUS_MULTIPLIER.get();
                modeForceMultiplier = ECFConfig.STEALTH_FORCE_MULTIPLIER.get();
            }
        }

        double level1Radius = ECFConfig.LEVEL1_RADIUS.get() * modeRadiusMultiplier;
        double level2Radius = ECFConfig.LEVEL2_RADIUS.get() * modeRadiusMultiplier;
        // The distance is normalised across the band from the level-1 radius to the level-2
        // radius, with a divisor of at least 0.1; the force then ranges from 0.75 to 1.0 of base
        // times multiplier.
        double normalizedDistance = Math.max(0.0, Math.min(1.0, (distance - level1Radius) / Math.max(0.1, (level2Radius - level1Radius))));
        double distanceFactor = 1.0 - normalizedDistance;
        double baseForce = ECFConfig.DISRUPTION_FORCE.get();
        double forceMultiplier = ECFConfig.LEVEL2_FORCE_MULTIPLIER.get() * modeForceMultiplier;
        double force = baseForce * forceMultiplier * (0.75 + 0.25 * distanceFactor);

        // Check if explosion grace period has ended - stop applying wind effects
        long currentTime = level.m_46467_();
        int delay = ECFConfig.EXPLOSION_DELAY_TICKS.get();
        boolean afterDelay = false;
        HijackState state = ACTIVE_STATES.get(drone.m_20148_());
        if (state != null && state.entryTimeRecorded && currentTime - state.entryTime >= delay) {
            afterDelay = true;
        }

        // The same random-period gating is used as in the light tier, with the level-2 delay
        // bounds.
        if (!afterDelay && level.m_46467_() % getRandomDelay(
                ECFConfig.LEVEL2_COMMAND_DELAY_MIN_TICKS.get(),
                ECFConfig.LEVEL2_COMMAND_DELAY_MAX_TICKS.get()
        ) == 0) {

            double randomX = (random.m_188500_() - 0.5) * 1.0 * force;
            double randomY = (random.m_188500_() - 0.5) * 0.4 * force;
            double randomZ = (random.m_188500_() - 0.5) * 1.0 * force;

            // Clamp velocity to prevent homing (zero-point exploit)
            Vec3 currentVel = drone.m_20184_();
            // Wider per-axis bound than the light tier's 0.08.
            double maxPush = 0.12;
            drone.m_20256_(new Vec3(
                Mth.m_14008_(currentVel.f_82479_ + randomX, -maxPush, maxPush),
                Mth.m_14008_(currentVel.f_82480_ + randomY, -maxPush, maxPush),
                Mth.m_14008_(currentVel.f_82481_ + randomZ, -maxPush, maxPush)
            ));
        }

        if (drone instanceof LivingEntity livingDrone) {
            int duration = ECFConfig.LEVEL2_EFFECT_DURATION_TICKS.get();
            // The medium tier gives MobEffects.f_19610_ instead of the light tier's effect.
            livingDrone.m_7292_(new MobEffectInstance(MobEffects.f_19610_, duration, 0, false, false, false));
        }
    }

    private static void applyHeavyEffects(ServerLevel level, Entity drone, double distance, JammerMode mode) {
        RandomSource random = level.m_213780_();

        HijackState state = ACTIVE_STATES.get(drone.m_20148_());
        // After 120 ticks inside, each heavy-tier tick has an 8% chance to cut the link, at most
        // once per state; otherwise the forced crash at 160 ticks cuts it.
        if (state != null && !state.detached && state.ticksInside >= 120 && random.m_188500_() < 0.08) {
            detachController(level, drone);
            state.detached = true;
            ECFEventJournal.record(level, "jam success: control link interrupted for " + drone.m_20149_());
        }

        double modeRadiusMultiplier = 1.0;
        double modeForceMultiplier = 1.0;
        switch (mode) {
            case CONTINUOUS -> {
                modeRadiusMultiplier = ECFConfig.CONTINUOUS_RADIUS_MULTIPLIER.get();
                modeForceMultiplier = ECFConfig.CONTINUOUS_FORCE_MULTIPLIER.get();
            }
            case BURST -> {
                modeRadiusMultiplier = ECFConfig.BURST_RADIUS_MULTIPLIER.get();
                modeForceMultiplier = ECFConfig.BURST_FORCE_MULTIPLIER.get();
            }
            case STEALTH -> {
                modeRadiusMultiplier = ECFConfig.STEALTH_RADIUS_MULTIPLIER.get();
                modeForceMultiplier = ECFConfig.STEALTH_FORCE_MULTIPLIER.get();
            }
        }

        // Level 3 lies inside the level 1 radius, so the distance is measured from the centre to
        // that radius.
        double level1Radius = ECFConfig.LEVEL1_RADIUS.get() * modeRadiusMultiplier;
        // distanceFactor is 1 at the centre and falls linearly to 0 at the level-1 radius.
        double distanceFactor = Math.max(0.0, 1.0 - distance / level1Radius);

        // Check if explosion grace period has ended - stop applying wind effects
        long currentTime = level.m_46467_();
        int delay = ECFConfig.EXPLOSION_DELAY_TICKS.get();
        boolean afterDelay = false;
        if (state != null && state.entryTimeRecorded && currentTime - state.entryTime >= delay) {
            afterDelay = true;
        }

        // Unlike the outer tiers, the heavy tier pushes on every tick of the grace period.
        if (!afterDelay) {
            double baseForce = ECFConfig.DISRUPTION_FORCE.get();
            double forceMultiplier = ECFConfig.LEVEL3_FORCE_MULTIPLIER.get() * modeForceMultiplier;
            // The force ranges from 0.8 to 1.0 of base times multiplier.
            double force = baseForce * forceMultiplier * (0.8 + 0.2 * distanceFactor);

            double randomX = (random.m_188500_() - 0.5) * 1.2 * force;
            double randomY = (random.m_188500_() - 0.5) * 0.5 * force;
            double randomZ = (random.m_188500_() - 0.5) * 1.2 * force;

            // Clamp velocity to prevent homing (zero-point exploit)
            Vec3 currentVel = drone.m_20184_();
            // The largest per-axis bound of the three tiers.
            double maxPush = 0.15;
            drone.m_20256_(new Vec3(
                Mth.m_14008_(currentVel.f_82479_ + randomX, -maxPush, maxPush),
                Mth.m_14008_(currentVel.f_82480_ + randomY, -maxPush, maxPush),
                Mth.m_14008_(currentVel.f_82481_ + randomZ, -maxPush, maxPush)
            ));
        }

        if (drone instanceof LivingEntity livingDrone) {
            int duration = ECFConfig.LEVEL3_EFFECT_DURATION_TICKS.get();
            // The heavy tier gives both effects, with f_19604_ at amplifier 1.
            livingDrone.m_7292_(new MobEffectInstance(MobEffects.f_19604_, duration, 1, false, false, false));
            livingDrone.m_7292_(new MobEffectInstance(MobEffects.f_19610_, duration, 0, false, false, false));
        }
    }

    /**
     * Returns a value from min to max inclusive, or min when the range is empty or reversed.
     * Example: 5 and 10 give one of 5 to 10.
     */
    private static int getRandomDelay(int min, int max) {
        if (min >= max) return min;
        return min + new Random().nextInt(max - min + 1);
    }

    private static void detachController(ServerLevel level, Entity drone) {
        // Without the SuperbWarfare mod nothing is detached, and no fallback runs either.
        if (!ECFMod.isSuperbWarfareLoaded()) {
            return;
        }
        try {
            ServerPlayer controller = SuperbWarfareIntegration.getDroneController(drone);
            if (controller == null) {
                return;
            }
            // The HUD is reset before the link is cut, so the pilot does not keep the jammer
            // overlay.
            ECFNetwork.sendToPlayer(controller, new ECFNetwork.JammerInterferencePacket(0.0f));
            ECFNetwork.sendToPlayer(controller, new ECFNetwork.TelemetrySpoofPacket(false, 0.0, 0.0, 0.0, 0.0f, 0));

            // Get reflection classes and members
            Class<?> monitorClass = Class.forName("com.atsuishio.superbwarfare.item.Monitor");
            // disLink is invoked with a null target below, which works only for a static method.
            Method disLink = monitorClass.getMethod("disLink", ItemStack.class, Player.class);
            Field linkedDroneField = monitorClass.getField("LINKED_DRONE");
            Object linkedDroneConstant = linkedDroneField.get(null);

            // Get drone UUID string and linked drone key string
            String droneUUID = drone.m_20149_();
            // The LINKED_DRONE constant's text is used as the tag key that holds the linked
            // drone's UUID string.
            String linkedDroneString = linkedDroneConstant.toString();

            // Check main hand
            ItemStack mainHand = controller.m_21205_();
            // A monitor is unlinked only if its stored UUID matches this drone, so monitors linked
            // to other drones are untouched.
            if (isMonitor(mainHand, monitorClass)) {
                CompoundTag tag = mainHand.m_41784_();
                if (droneUUID.equals(tag.m_128461_(linkedDroneString))) {
                    disLink.invoke(null, mainHand, controller);
                }
            }

            // Check main inventory
            for (ItemStack stack : controller.m_150109_().f_35974_) {
                if (isMonitor(stack, monitorClass)) {
                    CompoundTag tag = stack.m_41784_();
                    if (droneUUID.equals(tag.m_128461_(linkedDroneString))) {
                        disLink.invoke(null, stack, controller);
                    }
                }
            }

            // Check armor slots
            for (ItemStack stack : controller.m_150109_().f_35976_) {
                if (isMonitor(stack, monitorClass)) {
                    CompoundTag tag = stack.m_41784_();
                    if (droneUUID.equals(tag.m_128461_(linkedDroneString))) {
                        disLink.invoke(null, stack, controller);
                    }
                }
            }

            // This marker is written only when the whole reflection path finishes without an
            // exception.
            drone.getPersistentData().m_128379_("ecf_jammed", true);
        } catch (Exception e) {
            // Any failure, including a missing class or member, falls back to
            // SuperbWarfareIntegration.disconnectPlayerFromDrone.
            SuperbWarfareIntegration.disconnectPlayerFromDrone(drone);
        }
    }

    // Checks whether the stack is the SuperbWarfare monitor item
    private static boolean isMonitor(ItemStack stack, Class<?> monitorClass) {
        // Empty stacks are rejected before any reflection runs.
        if (stack.m_41619_()) return false;
        try {
            // The item is looked up through ModItems.MONITOR and its get() method on every call;
            // any reflection failure or a non-Item result counts as not a monitor.
            Class<?> modItemsClass = Class.forName("com.atsuishio.superbwarfare.init.ModItems");
            Field monitorField = modItemsClass.getField("MONITOR");
            Object monitorRegistry = monitorField.get(null);
            if (monitorRegistry == null) return false;
            Method getMethod = monitorRegistry.getClass().getMethod("get");
            Object item = getMethod.invoke(monitorRegistry);
            if (!(item instanceof Item monitorItem)) return false;
            return stack.m_150930_(monitorItem);
        } catch (Exception e) {
            return false;
        }
    }

    private static void sendTelemetrySpoof(ServerPlayer controller, Entity drone, float intensity) {
        // A missing controller or drone, a drone for which m_213877_ is true, or a non-positive
        // intensity sends a disabled spoof packet instead, whenever a controller exists.
        if (controller == null || drone == null || drone.m_213877_() || intensity <= 0.0f) {
            // Clear the spoof
            if (controller != null) {
                ECFNetwork.sendToPlayer(controller, new ECFNetwork.TelemetrySpoofPacket(false, 0, 0, 0, 0, 0));
            }
            return;
        }

        long gameTime = drone.m_9236_().m_46467_();
        // The seed is the XOR of the UUID's two halves. Its low 10 bits and its next 10 bits each
        // map onto a phase from 0 to 2π, so each drone wobbles out of step with the others.
        // Example: 511 in the low bits gives a phaseA of about π.
        long identitySeed = drone.m_20148_().getMostSignificantBits() ^ drone.m_20148_().getLeastSignificantBits();
        double phaseA = ((identitySeed & 1023L) / 1023.0) * Math.PI * 2.0;
        double phaseB = ((identitySeed >> 10 & 1023L) / 1023.0) * Math.PI * 2.0;

        // The fake position circles the real one with a radius of 1.5 at zero intensity up to 5.5
        // at full intensity. Sine on x and cosine on z with the same angle trace a circle that
        // repeats about every 57 ticks.
        double amp = 1.5 + (intensity * 4.0);
        double t1 = gameTime * 0.11;
        double t2 = gameTime * 0.07;
        double fakeX = drone.m_20185_() + Math.sin(t1 + phaseA) * amp;
        // Height bobs by 0.4 to 1.2 on a slower cycle of about 90 ticks.
        double fakeY = drone.m_20186_() + Math.sin(t2 + phaseB) * (0.4 + intensity * 0.8);
        double fakeZ = drone.m_20189_() + Math.cos(t1 + phaseA) * amp;
        // The yaw offset swings up to 10 + 28 × intensity away from the drone's real yaw.
        float fakeYaw = drone.m_146908_() + (float)(Math.sin(gameTime * 0.09 + phaseB) * (10.0 + intensity * 28.0));
        // The seed changes only every 20 ticks, so the fake player count stays steady within each
        // 20-tick block.
        Random random = new Random(identitySeed ^ (gameTime / 20L));
        // Below 0.05 intensity no fake players are shown. Example: intensity 0.6 gives (int)2.4 =
        // 2, so nextInt(3) yields 1 to 3; intensity 0.1 gives (int)0.4 = 0, raised to 1, so the
        // count is 1 or 2.
        int fakePlayers = intensity < 0.05f ? 0 : 1 + random.nextInt(1 + Math.max(1, (int)(intensity * 4)));

        ECFNetwork.sendToPlayer(controller, new ECFNetwork.TelemetrySpoofPacket(true, fakeX, fakeY, fakeZ, fakeYaw, fakePlayers));
    }

    private static void enforceForcedCrash(ServerLevel level, Entity drone, HijackState state) {
        // Detaching is repeated on ticks where the level time is a multiple of 20.
        if (level.m_46467_() % 20 == 0) {
            detachController(level, drone);
        }

        Vec3 motion = drone.m_20184_();
        // The vertical speed is at most -1.15, so the drone keeps falling at least that fast;
        // horizontal speed is cut to 0.08 of its value on every call.
        double down = Math.min(motion.f_82480_ - 0.12, -1.15);
        drone.m_20334_(motion.f_82479_ * 0.08, down, motion.f_82481_ * 0.08);
        drone.m_20242_(false);

        BlockPos pos = drone.m_20183_();
        // The heightmap is sampled at the drone's own block column.
        int groundY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.m_123341_(), pos.m_123343_());
        // Ground counts as reached at 1.2 blocks or less above the heightmap.
        boolean reachedGround = drone.m_20096_() || drone.m_20186_() <= (groundY + 1.2);
        boolean timeoutReached = level.m_46467_() - state.forcedCrashStartTime >= FORCED_CRASH_FAILSAFE_TICKS;
        // exploded makes the explosion happen once; the state itself is dropped in onLevelTick
        // once the drone is gone.
        if ((reachedGround || timeoutReached) && !state.exploded) {
            state.exploded = true;
            float explosionPower = ECFConfig.EXPLOSION_POWER.get().floatValue();
            level.m_255391_(null, drone.m_20185_(), drone.m_20186_(), drone.m_20189_(), explosionPower, false, Level.ExplosionInteraction.BLOCK);
            ECFEventJournal.record(level, "drone exploded after forced crash: " + drone.m_20149_());
            drone.m_142687_(Entity.RemovalReason.KILLED);
        }
    }

    private static void detectPlayerRadiusChanges(ServerLevel level, Set<BlockPos> zones, double radius) {
        String dimKey = level.m_46472_().m_135782_().toString();
        Set<UUID> currentlyInRange = new HashSet<>();

        for (ServerPlayer player : level.m_6907_()) {
            // Players for which m_5833_ is true are not counted.
            if (player.m_5833_()) continue;
            for (BlockPos pos : zones) {
                // A player counts once the first zone within the radius is found.
                if (calculateDistance(pos, player.m_20182_()) <= radius) {
                    currentlyInRange.add(player.m_20148_());
                    break;
                }
            }
        }

        // On the first check in a dimension the previous set is empty, so everyone already in
        // range is logged as entering.
        Set<UUID> previouslyInRange = PLAYERS_IN_RANGE.computeIfAbsent(dimKey, k -> new HashSet<>());

        for (UUID uuid : currentlyInRange) {
            if (!previouslyInRange.contains(uuid)) {
                // Entry lines are written only for players the server's player list still returns.
                ServerPlayer player = level.m_7654_().m_6846_().m_11259_(uuid);
                if (player != null) {
                    ECFEventJournal.record(level, ">> " + player.m_36316_().getName() + " ВХОД");
                }
            }
        }

        for (UUID uuid : previouslyInRange) {
            if (!currentlyInRange.contains(uuid)) {
                ServerPlayer player = level.m_7654_().m_6846_().m_11259_(uuid);
                // When the player can no longer be found, the first 8 characters of the UUID stand
                // in for the name.
                String name = player != null ? player.m_36316_().getName() : uuid.toString().substring(0, 8);
                ECFEventJournal.record(level, "<< " + name + " ВЫХОД");
            }
        }

        // Replacing the set makes the next check compare against this one.
        PLAYERS_IN_RANGE.put(dimKey, currentlyInRange);
    }

    /**
     * Mutable per-drone state, held only in ACTIVE_STATES. A new instance starts at zero or false
     * everywhere; its level is set right after, and kept as the level its drone was last seen in.
     */
    private static final class HijackState {
        private Level level;
        /**
         * Set when the control link has been cut; from then on onLevelTick sends no more
         * interference packets for this drone.
         */
        private boolean detached;
        /**
         * Counts applyInterference calls, one per tick the drone is handled inside a zone; it
         * drives both the forced crash and the heavy-tier detach chance.
         */
        private int ticksInside;
        /**
         * Consecutive ticks spent near the ground after the delay.
         */
        private int groundedTicks;
        /**
         * Guards entryTime so it is set only once per state.
         */
        private boolean entryTimeRecorded;
        /**
         * Level time when the drone first reached a jammer level; the explosion delay counts from
         * here.
         */
        private long entryTime;
        /**
         * Last smoothed intensity, read and overwritten by calculateInterferenceIntensity.
         */
        private float previousIntensity;
        /**
         * Set once ticksInside reaches FORCED_CRASH_TICKS, and never cleared for this state.
         */
        private boolean forcedCrashTriggered;
        /**
         * Makes sure a drone's explosion fires at most once per state.
         */
        private boolean exploded;
        /**
         * Level time when the forced crash began, compared against FORCED_CRASH_FAILSAFE_TICKS.
         */
        private long forcedCrashStartTime;
    }
}
