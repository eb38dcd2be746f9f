// Stand-in for Minecraft's EntityType (+ Builder, EntityFactory): how to make an entity of a kind, for running the mod without the game.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final String name;
    private final int trackingRange;
    private final int updateInterval;

    private EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, String name,
                       int trackingRange, int updateInterval) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.name = name;
        this.trackingRange = trackingRange;
        this.updateInterval = updateInterval;
    }

    /** Host: a new entity of this type in the level (not yet added to it). */
    public T create(Level level) {
        return factory.create(this, level);
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    @Override
    public String toString() {
        return "EntityType[" + name + "]";
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);
        private int trackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        /** of: a builder for entities made by the factory. */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> setTrackingRange(int range) {
            trackingRange = range;
            return this;
        }

        public Builder<T> setUpdateInterval(int interval) {
            updateInterval = interval;
            return this;
        }

        /** sized */
        public Builder<T> m_20699_(float width, float height) {
            dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        /** build */
        public EntityType<T> m_20712_(String name) {
            return new EntityType<>(factory, category, dimensions, name, trackingRange, updateInterval);
        }
    }
}
