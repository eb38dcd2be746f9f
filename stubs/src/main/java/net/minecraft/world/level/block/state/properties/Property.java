// Stand-in for Minecraft's block state Property (compile-only, unreached block code), for running the mod without the game.
package net.minecraft.world.level.block.state.properties;

public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract T first();

    public abstract T next(T value);
}
