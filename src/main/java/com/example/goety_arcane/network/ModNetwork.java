/*
 * Creates the mod's one network channel and registers each packet type on it with a numeric id.
 * Ids come from a counter in call order, so the client and the server must run the same
 * registrations in the same order for a given id to mean the same class at both ends. One flow
 * visible here is a round trip: FocusEditPacket's handler edits the focus graph on the server and
 * replies with FocusGraphSyncPacket.
 */
package com.example.goety_arcane.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Single SimpleChannel for all Goety Arcane networking.
 * Both sides accept only protocol version "1".
 */
public class ModNetwork {
    /**
     * Both acceptance checks below compare the peer's version to this exact string.
     */
    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("goety_arcane", "main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version)
    );

    /**
     * The counter is never reset, so each registerMessage call takes the next value:
     * TotemTeleportPacket gets 0 and AnchorEditPacket gets 8, and a second call to init would give
     * the same classes new ids.
     */
    private static int nextId = 0;

    public static void init() {
        // Adding a packet anywhere but the end shifts the id of every packet registered after it.
        CHANNEL.registerMessage(
                nextId++, TotemTeleportPacket.class,
                TotemTeleportPacket::encode, TotemTeleportPacket::decode, TotemTeleportPacket::handle
        );
        CHANNEL.registerMessage(
                nextId++, BookConfigPacket.class,
                BookConfigPacket::encode, BookConfigPacket::decode, BookConfigPacket::handle
        );
        CHANNEL.registerMessage(
                nextId++, BookConfigSyncPacket.class,
                BookConfigSyncPacket::encode, BookConfigSyncPacket::decode, BookConfigSyncPacket::handle
        );
        CHANNEL.registerMessage(
                nextId++, DiademTogglePacket.class,
                DiademTogglePacket::encode, DiademTogglePacket::decode, DiademTogglePacket::handle
        );
        CHANNEL.registerMessage(
                nextId++, DiademStatePacket.class,
                DiademStatePacket::encode, DiademStatePacket::decode, DiademStatePacket::handle
        );
        CHANNEL.registerMessage(
                nextId++, DiademAnimPacket.class,
                DiademAnimPacket::encode, DiademAnimPacket::decode, DiademAnimPacket::handle
        );
        // Its handler replies with FocusGraphSyncPacket after a change, so both types must be
        // registered before edits are sent.
        CHANNEL.registerMessage(
                nextId++, FocusEditPacket.class,
                FocusEditPacket::encode, FocusEditPacket::decode, FocusEditPacket::handle
        );
        CHANNEL.registerMessage(
                nextId++, FocusGraphSyncPacket.class,
                FocusGraphSyncPacket::encode, FocusGraphSyncPacket::decode, FocusGraphSyncPacket::handle
        );
        CHANNEL.registerMessage(
                nextId++, AnchorEditPacket.class,
                AnchorEditPacket::encode, AnchorEditPacket::decode, AnchorEditPacket::handle
        );
    }

    /** Sends to the server — only from client context. The caller must ensure this never fires server-side. */
    public static <MSG> void sendToServer(MSG message) {
        CHANNEL.sendToServer(message);
    }
}
