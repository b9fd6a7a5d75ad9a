// Stand-in for Forge's ServerLifecycleHooks: the running server, set by the host.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStoppingEvent;

public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Host side: the server is about to start; getCurrentServer() returns it from now on. */
    public static void handleServerAboutToStart(MinecraftServer server) {
        // Posts no ServerAboutToStartEvent, unlike Forge.
        currentServer = server;
    }

    /** Host side: posts ServerStoppingEvent on the game bus. */
    public static void handleServerStopping(MinecraftServer server) {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
    }

    /** Host side: the server has stopped. */
    public static void handleServerStopped(MinecraftServer server) {
        // Posts no ServerStoppedEvent, unlike Forge.
        if (currentServer == server) currentServer = null;
    }
}
