/*
 * Keeps at most the 16 newest event strings passed to setAll and returns copies of the latest of
 * them.
 */
package com.altalor.client.tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ECFEventClientTracker {
    private static final List<String> EVENTS = new ArrayList<>();
    private static final int MAX_EVENTS = 16;

    private ECFEventClientTracker() {
    }

    public static synchronized void setAll(List<String> events) {
        EVENTS.clear();
        if (events == null || events.isEmpty()) {
            return;
        }
        // Keeps only the tail: 20 events give from = 4, so entries 4 to 19 are stored.
        int from = Math.max(0, events.size() - MAX_EVENTS);
        EVENTS.addAll(events.subList(from, events.size()));
    }

    public static synchronized List<String> getRecent(int max) {
        if (EVENTS.isEmpty() || max <= 0) {
            return Collections.emptyList();
        }
        // Returns a copy of the last max entries, or all of them when max exceeds the stored
        // count.
        int from = Math.max(0, EVENTS.size() - max);
        return new ArrayList<>(EVENTS.subList(from, EVENTS.size()));
    }
}
