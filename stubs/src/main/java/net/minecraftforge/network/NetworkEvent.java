// Stand-in for Forge's NetworkEvent: only the Context a message handler gets.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

/**
 * Holds only the nested Context; Forge's NetworkEvent also carries the payload and the source.
 */
public class NetworkEvent extends Event {
    private static final Logger LOGGER = LogManager.getLogger("network");

    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        /**
         * Runs the work on the receiving side's main thread: through NetworkHooks.serverExecutor or
         * clientExecutor (by default at once, on the caller's thread). A failure is logged, as in the game.
         */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            Executor executor = direction == NetworkDirection.PLAY_TO_SERVER ? NetworkHooks.serverExecutor : NetworkHooks.clientExecutor;
            executor.execute(() -> {
                try {
                    runnable.run();
                    done.complete(null);
                } catch (Throwable t) {
                    LOGGER.error("Exception in {} network work", direction, t);
                    done.completeExceptionally(t);
                }
            });
            return done;
        }

        /** The player who sent a client-to-server message; null for server-to-client messages. */
        public ServerPlayer getSender() {
            return sender;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }
    }
}
