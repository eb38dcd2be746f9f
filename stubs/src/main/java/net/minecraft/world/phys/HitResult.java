// Stand-in for Minecraft's HitResult (what the crosshair points at), for running the mod without the game.
package net.minecraft.world.phys;

public abstract class HitResult {
    private final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    /** Host: the hit point. */
    public Vec3 getLocation() {
        return location;
    }
}
