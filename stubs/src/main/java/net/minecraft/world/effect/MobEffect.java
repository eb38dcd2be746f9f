// Stand-in for Minecraft's MobEffect (a status effect kind), for running the mod without the game.
package net.minecraft.world.effect;

public class MobEffect {
    private final String name;

    MobEffect(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
