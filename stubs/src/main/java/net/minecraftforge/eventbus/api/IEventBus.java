// Stand-in for Forge's IEventBus (listener registration and posting), for running the mod without the game.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);

    /** Registers a class's static @SubscribeEvent methods, or an object's instance ones. */
    void register(Object target);

    /** Calls every listener whose event type fits; returns true if the event ended up canceled. */
    boolean post(Event event);
}
