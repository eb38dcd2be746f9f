// Stand-in for Forge's NetworkEvent (packet handling context), for running the mod without the game.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** The sending player on the server; null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** One thread here: the work runs at once. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        /** Nothing here acts on the flag. */
        public void setPacketHandled(boolean handled) {
        }
    }
}
