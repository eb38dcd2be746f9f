/*
 * Keeps a short, timestamped log of events for each dimension and pushes it to players. record()
 * appends a line under the deque's lock, logs it, and on a ServerLevel calls
 * ECFServerTracker.broadcast, which reads the newest lines back through snapshot(). A dimension
 * that has never been recorded into yields an empty list.
 */
package com.altalor.common.handler;

import com.altalor.core.ECFMod;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public final class ECFEventJournal {
    private static final int MAX_EVENTS = 24;
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm:ss");
    /**
     * The map is concurrent but each ArrayDeque is not, so every read and write of a deque
     * synchronizes on that deque.
     */
    private static final Map<String, Deque<String>> EVENTS_BY_DIM = new ConcurrentHashMap<>();

    private ECFEventJournal() {}

    public static void record(Level level, String event) {
        if (level == null || level.f_46443_ || event == null || event.isBlank()) {
            return;
        }
        String key = level.m_46472_().m_135782_().toString();
        Deque<String> queue = EVENTS_BY_DIM.computeIfAbsent(key, ignored -> new ArrayDeque<>());
        String line = "[" + LocalTime.now().format(TIME_FORMAT) + "] " + event;
        synchronized (queue) {
            queue.addLast(line);
            // Trims from the front, so only the 24 newest lines survive, and the 25th append drops
            // the oldest.
            while (queue.size() > MAX_EVENTS) {
                queue.pollFirst();
            }
        }
        ECFMod.LOGGER.info("[REB EVENT] {}", event);

        if (level instanceof ServerLevel serverLevel) {
            ECFServerTracker.broadcast(serverLevel);
        }
    }

    public static List<String> snapshot(Level level, int max) {
        if (level == null || max <= 0) {
            return List.of();
        }
        String key = level.m_46472_().m_135782_().toString();
        Deque<String> queue = EVENTS_BY_DIM.get(key);
        if (queue == null || queue.isEmpty()) {
            return List.of();
        }

        List<String> all;
        synchronized (queue) {
            all = new ArrayList<>(queue);
        }

        int from = Math.max(0, all.size() - max);
        return new ArrayList<>(all.subList(from, all.size()));
    }

    public static void broadcast(ServerLevel level) {
        ECFServerTracker.broadcast(level);
    }
}
