package com.example.goety_arcane.network;

import com.example.goety_arcane.entity.AegisTotem;

import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C->S: the totem teleport key was pressed. The payload is empty; the server asks the sender's
 * own Aegis Totems, nearest first, to pull their owner over.
 */
public class TotemTeleportPacket {
    /** Same reach as the totem's own "owner nearby" check. */
    private static final double SEARCH_RADIUS = 64.0D;

    public TotemTeleportPacket() {
    }

    /**
     * Empty payload: encode writes nothing and decode builds a fresh packet without reading.
     */
    public static void encode(TotemTeleportPacket packet, FriendlyByteBuf buffer) {
    }

    public static TotemTeleportPacket decode(FriendlyByteBuf buffer) {
        return new TotemTeleportPacket();
    }

    public static void handle(TotemTeleportPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // Only totems whose true owner is this exact player, within SEARCH_RADIUS, are
            // candidates.
            List<AegisTotem> totems = player.m_9236_().m_6443_(AegisTotem.class,
                    player.m_20191_().m_82400_(SEARCH_RADIUS), totem -> totem.getTrueOwner() == player);
            // Nearest first, so the closest totem gets the first chance to pull.
            totems.sort(Comparator.comparingDouble(player::m_20280_));
            for (AegisTotem totem : totems) {
                // Stops at the first totem that returns true; one that returns false passes the
                // turn to the next. An empty list does nothing.
                if (totem.teleportOwnerOnKey(player)) break;
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
