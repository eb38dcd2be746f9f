// Stand-in for Forge's SimpleChannel (packets go encode -> bytes -> decode -> handle inside one JVM), for running the mod without the game.
package net.minecraftforge.network.simple;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import standin.Game;

public class SimpleChannel {
    private record Codec<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Codec<?>> codecs = new LinkedHashMap<>();
    private final java.util.List<Object> delivered = new java.util.ArrayList<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
        // The direction argument is ignored, so a message is decoded and handled whichever way it
        // is sent, where Forge refuses a message arriving in the other direction.
        codecs.put(type, new Codec<>(id, encoder, decoder, handler));
    }

    /** Host: the registered message classes, in registration order. */
    public java.util.Set<Class<?>> messageTypes() {
        return codecs.keySet();
    }

    /** Host: every message handled so far (as decoded from the wire), in order. */
    public java.util.List<Object> delivered() {
        return delivered;
    }

    public <M> void sendToServer(M message) {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        ServerPlayer sender = local == null ? null
                : Game.current().server().m_6846_().m_11259_(local.m_20148_());
        deliver(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender));
    }

    /** Host: raw bytes (packet id first) from the local player's client, as a client of another version could send them. */
    @SuppressWarnings("unchecked")
    public <M> void receiveOnServer(FriendlyByteBuf wire) {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        ServerPlayer sender = local == null ? null
                : Game.current().server().m_6846_().m_11259_(local.m_20148_());
        Codec<M> codec = (Codec<M>) byId(wire.m_130242_());
        M decoded = codec.decoder().apply(wire);
        delivered.add(decoded);
        codec.handler().accept(decoded, () -> new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        UUID to = target.player() == null ? null : target.player().m_20148_();
        if (local == null || !local.m_20148_().equals(to)) {
            return; // only the local player's client exists in this JVM
        }
        deliver(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkEvent.Context context) {
        Codec<M> codec = (Codec<M>) codecs.get(message.getClass());
        if (codec == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(codec.id());
        codec.encoder().accept(message, buf);
        FriendlyByteBuf wire = new FriendlyByteBuf(buf.unwrap().copy());
        Codec<M> received = (Codec<M>) byId(wire.m_130242_());
        M decoded = received.decoder().apply(wire);
        delivered.add(decoded);
        // Unlike Forge, which handles a packet later on the receiving side's network thread, the
        // handler runs here at once on the calling thread, before send or sendToServer returns.
        received.handler().accept(decoded, () -> context);
    }

    private Codec<?> byId(int id) {
        for (Codec<?> c : codecs.values()) {
            if (c.id() == id) {
                return c;
            }
        }
        throw new IllegalStateException("Unknown packet id " + id + " on " + name);
    }
}
