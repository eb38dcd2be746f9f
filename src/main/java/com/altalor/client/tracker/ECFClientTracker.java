/*
 * Holds a client-side set of block positions and answers how far a point is from the nearest one.
 * setAll replaces the whole set, remove drops one entry, and getAll hands out a read-only view;
 * all three lock on the class. The two distance queries copy the set under that same lock, scan
 * the copy without holding it, and return positive infinity when the set is empty.
 */
package com.altalor.client.tracker;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public final class ECFClientTracker {
    /**
     * Shared by every method and guarded by the class monitor, which both the synchronized methods
     * and the blocks in the distance queries lock.
     */
    private static final Set<BlockPos> POSITIONS = new HashSet<>();

    private ECFClientTracker() {
    }

    public static synchronized void setAll(Collection<BlockPos> positions) {
        POSITIONS.clear();
        POSITIONS.addAll(positions);
    }

    public static synchronized void remove(BlockPos pos) {
        POSITIONS.remove(pos);
    }

    /**
     * The view is backed by the live set, so it shows later setAll or remove changes rather than a
     * snapshot.
     */
    public static synchronized Set<BlockPos> getAll() {
        return Collections.unmodifiableSet(POSITIONS);
    }

    public static double nearestHorizontalDistance(Vec3 point) {
        double min = Double.POSITIVE_INFINITY;
        Set<BlockPos> copy;
        synchronized (ECFClientTracker.class) {
            // Copying under the lock lets the scan run without blocking setAll or remove.
            copy = new HashSet<>(POSITIONS);
        }
        for (BlockPos pos : copy) {
            // Measures to the block centre, so a block coordinate of 3 becomes 3.5.
            double centerX = pos.m_123341_() + 0.5D;
            double centerZ = pos.m_123343_() + 0.5D;
            double dx = point.m_7096_() - centerX;
            double dz = point.m_7094_() - centerZ;
            // Ignores height: point (0.5, y, 4.5) against centre (3.5, 0.5) gives sqrt(9 + 16) =
            // 5.
            double d = Math.sqrt(dx * dx + dz * dz);
            if (d < min) {
                min = d;
            }
        }
        return min;
    }

    public static double nearestDistance(Vec3 point) {
        double min = Double.POSITIVE_INFINITY;
        Set<BlockPos> copy;
        synchronized (ECFClientTracker.class) {
            copy = new HashSet<>(POSITIONS);
        }
        for (BlockPos pos : copy) {
            double centerX = pos.m_123341_() + 0.5D;
            double centerY = pos.m_123342_() + 0.5D;
            double centerZ = pos.m_123343_() + 0.5D;
            double dx = point.m_7096_() - centerX;
            double dy = point.m_7098_() - centerY;
            double dz = point.m_7094_() - centerZ;
            double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (d < min) {
                min = d;
            }
        }
        return min;
    }
}
