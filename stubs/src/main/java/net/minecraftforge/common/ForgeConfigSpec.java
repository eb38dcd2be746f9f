// Stand-in for Forge's ForgeConfigSpec (config values holding their defaults), for running the mod without the game.
package net.minecraftforge.common;

import java.util.List;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    private ForgeConfigSpec() {
    }

    /** Sections and comments shape the config file, which is not read or written here. */
    public static class Builder {
        public Builder push(String section) {
            return this;
        }

        public Builder pop() {
            return this;
        }

        public Builder comment(String comment) {
            return this;
        }

        /**
         * min and max are ignored in this stub, so no value is clamped or corrected, unlike Forge,
         * which checks loaded values against the range.
         */
        public IntValue defineInRange(String name, int def, int min, int max) {
            return new IntValue(def);
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return new DoubleValue(def);
        }

        public BooleanValue define(String name, boolean def) {
            return new BooleanValue(def);
        }

        public ConfigValue<String> define(String name, String def) {
            return new ConfigValue<>(def);
        }

        /**
         * elementValidator is never applied in this stub, whereas Forge uses it to reject invalid
         * list entries.
         */
        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> def,
                Predicate<Object> elementValidator) {
            return new ConfigValue<List<? extends T>>(def);
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec();
        }
    }

    public static class ConfigValue<T> {
        private T value;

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
