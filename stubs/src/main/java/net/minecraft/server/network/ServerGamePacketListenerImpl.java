// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; packets sent are recorded and handed to this process's client hook.
package net.minecraft.server.network;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private static final int KEEP = 256;

    /**
     * Host hook: where packets sent to a player go in this process (the client side), or null
     * when no client listens; the packets are still recorded.
     */
    public static volatile BiConsumer<ServerPlayer, Packet<?>> clientSink;

    /** player */
    public ServerPlayer f_9743_;
    private final MinecraftServer f_9745_;
    private final Deque<Packet<?>> sent = new ArrayDeque<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.f_9745_ = server;
        this.f_9743_ = player;
    }

    /** send */
    public void m_9829_(Packet<?> packet) {
        synchronized (this.sent) {
            this.sent.addLast(packet);
            // Only the last 256 packets are kept; the game keeps none and writes each to the
            // network.
            if (this.sent.size() > KEEP) {
                this.sent.removeFirst();
            }
        }
        BiConsumer<ServerPlayer, Packet<?>> sink = clientSink;
        if (sink != null) {
            sink.accept(this.f_9743_, packet);
        }
    }

    /** Plain-name alias of m_9829_. */
    public void send(Packet<?> packet) {
        this.m_9829_(packet);
    }

    /** The packets most recently sent to this player, oldest first. */
    public List<Packet<?>> sentPackets() {
        synchronized (this.sent) {
            return new ArrayList<>(this.sent);
        }
    }

    /** getPlayer */
    public ServerPlayer m_142253_() {
        return this.f_9743_;
    }
}
