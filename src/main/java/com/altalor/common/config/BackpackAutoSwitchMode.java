/*
 * Defines four backpack switching modes, a lenient name lookup that falls back to MANUAL, a cyclic
 * successor, and a lowercase translation key for each mode.
 */
package com.altalor.common.config;

import java.util.HashMap;
import java.util.Map;

public enum BackpackAutoSwitchMode {
    MANUAL,
    AUTO_ON,
    POWER_SAVE,
    SMART;

    private static final Map<String, BackpackAutoSwitchMode> BY_NAME = new HashMap<>();
    static {
        for (BackpackAutoSwitchMode m : BackpackAutoSwitchMode.values()) {
            BY_NAME.put(m.name(), m);
            // Only the exact and all-lowercase names are mapped, so "smart" resolves but "Smart"
            // falls back to MANUAL.
            BY_NAME.put(m.name().toLowerCase(), m);
        }
    }

    public static BackpackAutoSwitchMode safeValueOf(String name) {
        if (name == null || name.isEmpty()) return MANUAL;
        BackpackAutoSwitchMode m = BY_NAME.get(name);
        return m != null ? m : MANUAL;
    }

    public BackpackAutoSwitchMode next() {
        BackpackAutoSwitchMode[] values = BackpackAutoSwitchMode.values();
        // The last constant wraps to the first: SMART has ordinal 3, 3 + 1 = 4, and 4 % 4 = 0
        // gives MANUAL.
        return values[(this.ordinal() + 1) % values.length];
    }

    public String getTranslationKey() {
        return "ecf.backpack.auto_mode." + this.name().toLowerCase();
    }
}
