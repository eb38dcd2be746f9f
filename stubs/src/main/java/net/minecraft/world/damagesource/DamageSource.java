// Stand-in for Minecraft's DamageSource (kind of damage), for running the mod without the game.
package net.minecraft.world.damagesource;

public class DamageSource {
    private final String type;

    public DamageSource(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "DamageSource (" + type + ")";
    }
}
