// Stand-in for Minecraft's block state Property (compile-only, unreached block code), for running the mod without the game.
package net.minecraft.world.level.block.state.properties;

public abstract class Property<T extends Comparable<T>> {
    protected Property(String name) {
    }

    public abstract T first();

    public abstract T next(T value);
}
