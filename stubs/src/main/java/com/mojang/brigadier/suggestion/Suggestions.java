// Stand-in for Brigadier's Suggestions (tab-completion texts), for running the mod without the game.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    /**
     * Plain strings; Brigadier keeps Suggestion objects with text ranges.
     */
    private final List<String> list;

    public Suggestions(List<String> list) {
        this.list = List.copyOf(list);
    }

    public static Suggestions empty() {
        return new Suggestions(List.of());
    }

    public List<String> getList() {
        return list;
    }
}
