// Stand-in for Forge's NetworkEvent (packet handling context), for running the mod without the game.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean handled;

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

        public void setPacketHandled(boolean handled) {
            this.handled = handled;
        }

        /** Host: whether the handler marked the packet handled. */
        public boolean handled() {
            return handled;
        }
    }
}
