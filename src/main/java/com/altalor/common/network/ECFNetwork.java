/*
 * Builds the mod's single SimpleChannel and the packets that travel over it. Four packets go
 * client to server: setting an entity's jammer mode, opening the backpack screen, toggling the
 * backpack and toggling an entity. The other four go server to client: interference intensity, a
 * list of block positions, an event feed and telemetry spoof values. Each nested type pairs an
 * encode/decode with a handler. Every handler first drops packets arriving in the wrong direction,
 * then defers its work with enqueueWork, and marks the packet handled right away. Server-bound
 * handlers revalidate sender, entity, distance and ownership before changing anything.
 */
package com.altalor.common.network;

import com.altalor.client.network.ECFClientNetworkHandlers;
import com.altalor.client.tracker.ECFSpoofClientTracker;
import com.altalor.common.config.JammerMode;
import com.altalor.common.entity.ECFEntity;
import com.altalor.common.integration.CuriosIntegration;
import com.altalor.common.menu.RebBackpackMenu;
import com.altalor.core.ECFMod;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Central network registry for ECF.
 * All packets are registered here as static nested classes.
 */
public final class ECFNetwork {

    /**
     * Both acceptance checks compare the peer's version string with this one, so a connection
     * whose version differs is refused for this channel.
     */
    private static final String PROTOCOL_VERSION = "1";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("ecf", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    /**
     * Incremented once per registration, so each id comes from its position in register().
     */
    private static int packetId = 0;

    private ECFNetwork() {}

    /**
     * Ids follow call order: SetEntityJammerMode 0, JammerInterference 1, ECFSync 2,
     * OpenBackpackMenu 3, ToggleBackpackActivation 4, ToggleEntityActivation 5, EventFeed 6,
     * TelemetrySpoof 7. Client and server must run the same order, so inserting a packet in the
     * middle shifts every later id.
     */
    public static void register() {
        CHANNEL.registerMessage(packetId++,
                SetEntityJammerModePacket.class,
                SetEntityJammerModePacket::encode,
                SetEntityJammerModePacket::decode,
                SetEntityJammerModePacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(packetId++,
                JammerInterferencePacket.class,
                JammerInterferencePacket::encode,
                JammerInterferencePacket::decode,
                JammerInterferencePacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        CHANNEL.registerMessage(packetId++,
                ECFSyncPayload.class,
                ECFSyncPayload::encode,
                ECFSyncPayload::decode,
                ECFSyncPayload::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        CHANNEL.registerMessage(packetId++,
                OpenBackpackMenuPacket.class,
                OpenBackpackMenuPacket::encode,
                OpenBackpackMenuPacket::decode,
                OpenBackpackMenuPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(packetId++,
                ToggleBackpackActivationPacket.class,
                ToggleBackpackActivationPacket::encode,
                ToggleBackpackActivationPacket::decode,
                ToggleBackpackActivationPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(packetId++,
                ToggleEntityActivationPacket.class,
                ToggleEntityActivationPacket::encode,
                ToggleEntityActivationPacket::decode,
                ToggleEntityActivationPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(packetId++,
                EventFeedPacket.class,
                EventFeedPacket::encode,
                EventFeedPacket::decode,
                EventFeedPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        CHANNEL.registerMessage(packetId++,
                TelemetrySpoofPacket.class,
                TelemetrySpoofPacket::encode,
                TelemetrySpoofPacket::decode,
                TelemetrySpoofPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /**
     * Meant for client code; the matching handler rejects anything that does not arrive as
     * PLAY_TO_SERVER.
     */
    public static void sendToServer(Object packet) {
        CHANNEL.sendToServer(packet);
    }

    /**
     * Delivers to the one given player only.
     */
    public static void sendToPlayer(ServerPlayer player, Object packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public record SetEntityJammerModePacket(int entityId, JammerMode mode) {
        /**
         * The mode travels as its enum name, not its ordinal, so reordering the JammerMode
         * constants does not change what a packet means.
         */
        static void encode(SetEntityJammerModePacket msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.entityId);
            buf.m_130070_(msg.mode.name());
        }

        static SetEntityJammerModePacket decode(FriendlyByteBuf buf) {
            // Unrecognised names go through JammerMode.safeValueOf rather than valueOf.
            return new SetEntityJammerModePacket(buf.m_130242_(), JammerMode.safeValueOf(buf.m_130277_()));
        }

        static void handle(SetEntityJammerModePacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
            NetworkEvent.Context ctx = ctxSupplier.get();
            // A packet arriving in the wrong direction is still marked handled, so it is dropped
            // quietly.
            if (ctx.getDirection() != NetworkDirection.PLAY_TO_SERVER) {
                ctx.setPacketHandled(true);
                return;
            }
            ctx.enqueueWork(() -> {
                // Runs later on the main thread; a null sender or an id that is not an ECFEntity
                // ends the task without a reply.
                ServerPlayer player = ctx.getSender();
                if (player == null) return;
                Entity target = player.m_9236_().m_6815_(msg.entityId);
                if (target instanceof ECFEntity ecf) {
                    // Rechecked on the server so a client cannot change an entity it could not
                    // reach in its own menu.
                    if (ecf.m_213877_() || ecf.m_20270_(player) > ECFEntity.MAX_INTERACTION_DISTANCE) return;
                    // Allow only owner or op to change mode
                    UUID ownerUUID = ecf.getOwnerUUID();
                    // With no owner recorded, only players who pass the level-2 permission check
                    // can change the mode.
                    boolean isOwner = ownerUUID != null && ownerUUID.equals(player.m_20148_());
                    if (!isOwner && !player.m_20310_(2)) return;
                    // The old mode is read before the set so the confirmation message can show
                    // both modes.
                    JammerMode old = ecf.getJammerMode();
                    ecf.setJammerMode(msg.mode);
                    player.m_213846_(Component.m_237110_(
                            "ecf.command.mode.success",
                            ecf.getEcfId(),
                            Component.m_237115_(old.getTranslationKey()),
                            Component.m_237115_(msg.mode.getTranslationKey())));
                }
            });
            // Set outside the lambda, so the packet counts as handled before the queued work has
            // run.
            ctx.setPacketHandled(true);
        }
    }

    public record JammerInterferencePacket(float intensity) {
        static void encode(JammerInterferencePacket msg, FriendlyByteBuf buf) {
            buf.writeFloat(msg.intensity);
        }

        static JammerInterferencePacket decode(FriendlyByteBuf buf) {
            return new JammerInterferencePacket(buf.readFloat());
        }

        static void handle(JammerInterferencePacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
            NetworkEvent.Context ctx = ctxSupplier.get();
            if (ctx.getDirection() != NetworkDirection.PLAY_TO_CLIENT) {
                ctx.setPacketHandled(true);
                return;
            }
            ctx.enqueueWork(() -> {
                // Clamped into 0–1 before reaching the client handler: 1.7 becomes 1.0 and −0.2
                // becomes 0.0.
                float intensity = Math.max(0.0F, Math.min(1.0F, msg.intensity));
                // The client-only handler class is reached only through DistExecutor on the
                // client, so server code never runs it.
                DistExecutor.unsafeRunWhenOn(
                        Dist.CLIENT,
                        () -> () -> ECFClientNetworkHandlers.handleInterference(intensity));
            });
            ctx.setPacketHandled(true);
        }
    }

    public record ECFSyncPayload(List<BlockPos> positions) {
        /**
         * Writes the count first, then each position; decode reads the count and then that many
         * positions, so the two must stay in step.
         */
        static void encode(ECFSyncPayload msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.positions.size());
            for (BlockPos pos : msg.positions) {
                buf.m_130064_(pos);
            }
        }

        static ECFSyncPayload decode(FriendlyByteBuf buf) {
            int size = buf.m_130242_();
            List<BlockPos> positions = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                positions.add(buf.m_130135_());
            }
            return new ECFSyncPayload(positions);
        }

        static void handle(ECFSyncPayload msg, Supplier<NetworkEvent.Context> ctxSupplier) {
            NetworkEvent.Context ctx = ctxSupplier.get();
            if (ctx.getDirection() != NetworkDirection.PLAY_TO_CLIENT) {
                ctx.setPacketHandled(true);
                return;
            }
            // The position list is passed to the client handler as decoded, without any filtering
            // here.
            ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                    Dist.CLIENT,
                    () -> () -> ECFClientNetworkHandlers.handleSync(msg.positions)));
            ctx.setPacketHandled(true);
        }
    }

    public static final class OpenBackpackMenuPacket {
        /**
         * Carries no fields; receiving the packet is itself the request.
         */
        static void encode(OpenBackpackMenuPacket msg, FriendlyByteBuf buf) {}

        static OpenBackpackMenuPacket decode(FriendlyByteBuf buf) {
            return new OpenBackpackMenuPacket();
        }

        static void handle(OpenBackpackMenuPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
            NetworkEvent.Context ctx = ctxSupplier.get();
            if (ctx.getDirection() != NetworkDirection.PLAY_TO_SERVER) {
                ctx.setPacketHandled(true);
                return;
            }
            ctx.enqueueWork(() -> {
                ServerPlayer player = ctx.getSender();
                if (player == null) return;
                ECFMod.LOGGER.info("OpenBackpackMenuPacket received from {}", player.m_36316_().getName());

                // A backpack counts as found only if the Curios lookup returns a non-empty stack;
                // otherwise the player gets a chat message and no screen opens.
                ItemStack stack = findBackpackInCurios(player);
                if (stack.m_41619_()) {
                    ECFMod.LOGGER.info("OpenBackpackMenuPacket: backpack NOT found for {}", player.m_36316_().getName());
                    player.m_213846_(
                            Component.m_237115_("ecf.message.no_backpack"));
                    return;
                }
                ECFMod.LOGGER.info("OpenBackpackMenuPacket: backpack found for {}, opening menu", player.m_36316_().getName());

                // The int 0 given to the server-side menu and the int 0 written to the open data
                // are kept equal so both sides build the same menu.
                NetworkHooks.openScreen(player, new MenuProvider() {
                    @Override
                    public Component m_5446_() {
                        return Component.m_237115_("ecf.screen.backpack.title");
                    }

                    @Override
                    public AbstractContainerMenu m_7208_(
                            int id, Inventory inv, Player p) {
                        return new RebBackpackMenu(id, inv, 0);
                    }
                }, buf -> buf.m_130130_(0));
            });
            ctx.setPacketHandled(true);
        }

        static ItemStack findBackpackInCurios(Player player) {
            return CuriosIntegration.findRebBackpack(player);
        }
    }

    public record ToggleBackpackActivationPacket(boolean activated) {
        private static final String BACKPACK_ACTIVE_TAG = "EcfBackpackActive";

        static void encode(ToggleBackpackActivationPacket msg, FriendlyByteBuf buf) {
            buf.writeBoolean(msg.activated);
        }

        static ToggleBackpackActivationPacket decode(FriendlyByteBuf buf) {
            return new ToggleBackpackActivationPacket(buf.readBoolean());
        }

        static void handle(ToggleBackpackActivationPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
            NetworkEvent.Context ctx = ctxSupplier.get();
            if (ctx.getDirection() != NetworkDirection.PLAY_TO_SERVER) {
                ctx.setPacketHandled(true);
                return;
            }
            ctx.enqueueWork(() -> {
                ServerPlayer player = ctx.getSender();
                if (player == null) return;
                // Does nothing when no backpack is found.
                ItemStack stack = OpenBackpackMenuPacket.findBackpackInCurios(player);
                if (!stack.m_41619_()) {
                    // While the player's open container is a RebBackpackMenu, the change goes
                    // through that menu. Otherwise the flag is written straight into the backpack
                    // stack's tag under BACKPACK_ACTIVE_TAG.
                    if (player.f_36096_ instanceof RebBackpackMenu menu) {
                        menu.setActivated(msg.activated);
                    } else {
                        stack.m_41784_().m_128379_(BACKPACK_ACTIVE_TAG, msg.activated);
                    }
                }
            });
            ctx.setPacketHandled(true);
        }
    }

    public record ToggleEntityActivationPacket(int entityId, boolean activated) {
        static void encode(ToggleEntityActivationPacket msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.entityId);
            buf.writeBoolean(msg.activated);
        }

        static ToggleEntityActivationPacket decode(FriendlyByteBuf buf) {
            return new ToggleEntityActivationPacket(buf.m_130242_(), buf.readBoolean());
        }

        static void handle(ToggleEntityActivationPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
            NetworkEvent.Context ctx = ctxSupplier.get();
            if (ctx.getDirection() != NetworkDirection.PLAY_TO_SERVER) {
                ctx.setPacketHandled(true);
                return;
            }
            ctx.enqueueWork(() -> {
                ServerPlayer player = ctx.getSender();
                if (player == null) return;
                Entity target = player.m_9236_().m_6815_(msg.entityId);
                if (target instanceof ECFEntity ecf) {
                    // Uses the same reach and owner-or-permission checks as
                    // SetEntityJammerModePacket, but a rejected or applied toggle sends no chat
                    // feedback.
                    if (ecf.m_213877_() || ecf.m_20270_(player) > ECFEntity.MAX_INTERACTION_DISTANCE) return;
                    UUID ownerUUID = ecf.getOwnerUUID();
                    boolean isOwner = ownerUUID != null && ownerUUID.equals(player.m_20148_());
                    if (!isOwner && !player.m_20310_(2)) return;
                    ecf.setActivated(msg.activated);
                }
            });
            ctx.setPacketHandled(true);
        }
    }

    public record EventFeedPacket(List<String> events) {
        static void encode(EventFeedPacket msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.events.size());
            for (String s : msg.events) {
                // The same 256 limit is passed to the matching read in decode, so both sides agree
                // on the maximum string length.
                buf.m_130072_(s, 256);
            }
        }

        static EventFeedPacket decode(FriendlyByteBuf buf) {
            int size = buf.m_130242_();
            List<String> events = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                events.add(buf.m_130136_(256));
            }
            return new EventFeedPacket(events);
        }

        static void handle(EventFeedPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
            NetworkEvent.Context ctx = ctxSupplier.get();
            if (ctx.getDirection() != NetworkDirection.PLAY_TO_CLIENT) {
                ctx.setPacketHandled(true);
                return;
            }
            // Hands the whole list to the client handler in the order it was sent.
            ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                    Dist.CLIENT,
                    () -> () -> ECFClientNetworkHandlers.handleEventFeed(msg.events)));
            ctx.setPacketHandled(true);
        }
    }

    public record TelemetrySpoofPacket(boolean active, double fakeX, double fakeY, double fakeZ, float fakeYaw, int fakePlayers) {
        /**
         * Fields are written in a fixed order: active, x, y, z, yaw, then the player count.
         */
        static void encode(TelemetrySpoofPacket msg, FriendlyByteBuf buf) {
            buf.writeBoolean(msg.active);
            buf.writeDouble(msg.fakeX);
            buf.writeDouble(msg.fakeY);
            buf.writeDouble(msg.fakeZ);
            buf.writeFloat(msg.fakeYaw);
            buf.m_130130_(msg.fakePlayers);
        }

        static TelemetrySpoofPacket decode(FriendlyByteBuf buf) {
            // Java evaluates constructor arguments left to right, so the reads happen in exactly
            // the order encode wrote them.
            return new TelemetrySpoofPacket(buf.readBoolean(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat(), buf.m_130242_());
        }

        static void handle(TelemetrySpoofPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
            NetworkEvent.Context ctx = ctxSupplier.get();
            if (ctx.getDirection() != NetworkDirection.PLAY_TO_CLIENT) {
                ctx.setPacketHandled(true);
                return;
            }
            // Passes all six values to ECFSpoofClientTracker.set in a single call on the client.
            ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                    Dist.CLIENT,
                    () -> () -> ECFSpoofClientTracker.set(msg.active, msg.fakeX, msg.fakeY, msg.fakeZ, msg.fakeYaw, msg.fakePlayers)));
            ctx.setPacketHandled(true);
        }
    }
}
