// Stand-in for Minecraft's EntityDataAccessor (key of a synced entity field), for running the mod without the game.
package net.minecraft.network.syncher;

public final class EntityDataAccessor<T> {
    private final int id;

    /**
     * Drops the serializer, which the game's accessor keeps.
     */
    public EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EntityDataAccessor<?> a && a.id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "<entity data: " + id + ">";
    }
}
