/*
 * Carries one player's Diadem animation tag from server to client, where handle passes it, with
 * the int id, to ClientDiademState.applyAnims on the client thread.
 */
package com.example.goety_arcane.network;

import com.example.goety_arcane.client.ClientDiademState;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * 服务端→客户端：把某个玩家的 Diadem 动画数据推给客户端。
 */
public class DiademAnimPacket {
    private final int playerId;
    private final CompoundTag anims;

    public DiademAnimPacket(int playerId, CompoundTag anims) {
        this.playerId = playerId;
        this.anims = anims;
    }

    /**
     * The id goes as a plain int, then the tag; decode must read in the same order.
     */
    public static void encode(DiademAnimPacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.playerId);
        buffer.m_130079_(packet.anims);
    }

    public static DiademAnimPacket decode(FriendlyByteBuf buffer) {
        return new DiademAnimPacket(buffer.readInt(), buffer.m_130260_());
    }

    public static void handle(DiademAnimPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientDiademState.applyAnims(packet.playerId, packet.anims));
        ctx.get().setPacketHandled(true);
    }
}
