// Stand-in for Forge's NonNullConsumer, for running the mod without the game.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullConsumer<T> {
    void accept(T t);
}
