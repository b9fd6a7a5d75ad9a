// Stand-in for Forge's ClientPlayerNetworkEvent: only LoggingOut, posted by the client when it leaves the world.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    /**
     * This carries no player or connection, unlike Forge's event, which has getters for them.
     */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut() {
        }
    }
}
