// Stand-in for Forge's ForgeConfigSpec (config values holding their defaults), for running the mod without the game.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = Collections.unmodifiableMap(values);
    }

    /** Host: every value by its dotted path, e.g. "ECF Configuration.effect_radius". */
    public Map<String, ConfigValue<?>> values() {
        return values;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private String comment;

        public Builder push(String section) {
            path.add(section);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            value.comment = comment;
            comment = null;
            values.put(String.join(".", full), value);
            return value;
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(name, new IntValue(def));
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(name, new DoubleValue(def));
        }

        public BooleanValue define(String name, boolean def) {
            return add(name, new BooleanValue(def));
        }

        public ConfigValue<String> define(String name, String def) {
            return add(name, new ConfigValue<>(def));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> def,
                Predicate<Object> elementValidator) {
            return add(name, new ConfigValue<List<? extends T>>(def));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(new LinkedHashMap<>(values));
        }
    }

    public static class ConfigValue<T> {
        private T value;
        String comment;

        ConfigValue(T def) {
            this.value = def;
        }

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int def) {
            super(def);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double def) {
            super(def);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean def) {
            super(def);
        }
    }
}
