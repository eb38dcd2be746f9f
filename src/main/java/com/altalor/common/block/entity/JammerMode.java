/*
 * Lists the three jammer modes, each with a fixed Russian display name and description.
 * ECFBlockEntity stores the mode by its constant name and logs its display name.
 */
package com.altalor.common.block.entity;

public enum JammerMode {
    CONTINUOUS("Постоянный", "Работает непрерывно при активации"),
    BURST("Импульсный", "Короткие мощные вспышки с перезарядкой"),
    STEALTH("Маскировка", "Сниженная эффективность, но менее заметен");

    private final String displayName;
    private final String description;

    JammerMode(String displayName, String description) {
        this.displayName = displayName;
        this.description = description;
    }

    public String getDisplayName() { return displayName; }
    public String getDescription() { return description; }
}
