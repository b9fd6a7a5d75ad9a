package com.example.goety_arcane.network;

import com.example.goety_arcane.entity.StormDiademController;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C->S: the Storm Diadem key was pressed. The payload is empty; the server switches the
 * sender's worn diadem between auto-combat and idle.
 */
public class DiademTogglePacket {
    public DiademTogglePacket() {
    }

    /**
     * Nothing is written and decode reads nothing back: the key press itself is the whole message.
     */
    public static void encode(DiademTogglePacket packet, FriendlyByteBuf buffer) {
    }

    public static DiademTogglePacket decode(FriendlyByteBuf buffer) {
        return new DiademTogglePacket();
    }

    public static void handle(DiademTogglePacket packet, Supplier<NetworkEvent.Context> ctx) {
        // The toggle runs on the main server thread through enqueueWork, not on the network thread
        // that received the packet.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // With no sending player there is no diadem to switch, so the packet is dropped.
            if (player != null) {
                StormDiademController.toggle(player);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
