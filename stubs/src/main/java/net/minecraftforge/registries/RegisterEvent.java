// Stand-in for Forge's RegisterEvent (fired once per registry on each mod bus), for running the mod without the game.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final Registry<?> registry;

    public RegisterEvent(Registry<?> registry) {
        this.registry = registry;
    }

    /** Host: the registry being filled. */
    public Registry<?> registry() {
        return registry;
    }
}
