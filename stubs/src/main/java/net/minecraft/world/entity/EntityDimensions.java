// Stand-in for Minecraft's EntityDimensions (an entity's width and height), for running the mod without the game.
package net.minecraft.world.entity;

/**
 * Keeps no fixed-or-scalable flag, unlike the game.
 */
public class EntityDimensions {
    public final float width;
    public final float height;

    private EntityDimensions(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /** fixed: dimensions that do not scale. */
    public static EntityDimensions m_20395_(float width, float height) {
        return new EntityDimensions(width, height);
    }

    @Override
    public String toString() {
        return "EntityDimensions[w=" + width + ", h=" + height + "]";
    }
}
