// Stand-in for Mojang's blaze3d InputConstants (key types and keys), for running the mod without the game.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type {
        KEYSYM
    }

    public static final class Key {
        private final Type type;
        private final int value;

        public Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public int m_84873_() {
            return value;
        }

        @Override
        public String toString() {
            // Minecraft returns the key's name here.
            return type + ":" + value;
        }
    }
}
