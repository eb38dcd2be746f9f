/*
 * Defines three jammer modes, resolves text names to them without throwing, and builds lowercase
 * "ecf.mode." keys for each mode's name and description.
 */
package com.altalor.common.config;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;

public enum JammerMode {
    CONTINUOUS,
    BURST,
    STEALTH;
    
    // Кэш для поиска по строковому значению
    private static final Map<String, JammerMode> BY_NAME = new HashMap<>();
    
    static {
        for (JammerMode mode : values()) {
            BY_NAME.put(mode.name(), mode);
            // Both the upper and lowercase spellings are registered, so "BURST" and "burst" match,
            // but "Burst" falls back to the default.
            BY_NAME.put(mode.name().toLowerCase(Locale.ROOT), mode);
        }
    }
    
    /**
     * Безопасно получить JammerMode из строки без исключений
     */
    public static JammerMode safeValueOf(String name, JammerMode defaultValue) {
        // Null or empty input returns the default without a map lookup.
        if (name == null || name.isEmpty()) {
            return defaultValue;
        }
        JammerMode mode = BY_NAME.get(name);
        return mode != null ? mode : defaultValue;
    }
    
    /**
     * Безопасно получить JammerMode из строки (по умолчанию CONTINUOUS)
     */
    public static JammerMode safeValueOf(String name) {
        return safeValueOf(name, CONTINUOUS);
    }
    
    public Component getDisplayName() {
        // For STEALTH this passes "ecf.mode.stealth", the same string getTranslationKey returns.
        return Component.m_237115_("ecf.mode." + name().toLowerCase(Locale.ROOT));
    }
    
    public Component getDescription() {
        // Appends ".desc", giving for example "ecf.mode.burst.desc".
        return Component.m_237115_("ecf.mode." + name().toLowerCase(Locale.ROOT) + ".desc");
    }
    
    public String getTranslationKey() {
        return "ecf.mode." + name().toLowerCase(Locale.ROOT);
    }
}
