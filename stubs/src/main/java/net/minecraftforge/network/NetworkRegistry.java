// Stand-in for Forge's NetworkRegistry (channel creation), for running the mod without the game.
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    /** Client and server are the same build here, so the version checks always pass. */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        SimpleChannel channel = new SimpleChannel(name);
        // A repeated name replaces the channel; Forge throws.
        CHANNELS.put(name, channel);
        return channel;
    }

    /** Host: the channels made so far, by name. */
    public static Map<ResourceLocation, SimpleChannel> channels() {
        return CHANNELS;
    }
}
