// Stand-in for Minecraft's EntityDataSerializers (the synced value kinds), for running the mod without the game.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;

/**
 * Serializers here only carry a name; Minecraft's also write, read and copy values.
 */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> f_135028_ = named("INT");
    public static final EntityDataSerializer<Float> f_135029_ = named("FLOAT");
    public static final EntityDataSerializer<String> f_135030_ = named("STRING");
    public static final EntityDataSerializer<Boolean> f_135035_ = named("BOOLEAN");
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = named("OPTIONAL_UUID");

    private EntityDataSerializers() {
    }

    private static <T> EntityDataSerializer<T> named(String name) {
        return new EntityDataSerializer<>() {
            @Override
            public String toString() {
                return name;
            }
        };
    }
}
