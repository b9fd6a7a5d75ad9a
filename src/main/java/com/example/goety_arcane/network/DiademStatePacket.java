/*
 * Carries one player's Diadem state from server to client as fixed fields, and handle forwards
 * them unchanged to ClientDiademState.applyState on the client thread. The target coordinates are
 * always on the wire, with hasTarget sent alongside them.
 */
package com.example.goety_arcane.network;

import com.example.goety_arcane.client.ClientDiademState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * 服务端→客户端：把一个玩家当前的 Diadem 状态（是否激活、环的混合度、时钟、目标点）推给客户端。
 */
public class DiademStatePacket {
    private final int playerId;
    private final boolean active;
    private final float ringBlend;
    private final int clock;
    /**
     * Sent as its own flag because the coordinates are present even without a target.
     */
    private final boolean hasTarget;
    private final double targetX;
    private final double targetY;
    private final double targetZ;

    /**
     * hasTarget is the last parameter, after the coordinates, matching the wire order so decode
     * can pass its reads straight in.
     */
    public DiademStatePacket(int playerId, boolean active, float ringBlend, int clock,
                             double targetX, double targetY, double targetZ, boolean hasTarget) {
        this.playerId = playerId;
        this.active = active;
        this.ringBlend = ringBlend;
        this.clock = clock;
        this.hasTarget = hasTarget;
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
    }

    /**
     * Order is id, active, ringBlend, clock, X, Y, Z, hasTarget; decode relies on it.
     */
    public static void encode(DiademStatePacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.playerId);
        buffer.writeBoolean(packet.active);
        buffer.writeFloat(packet.ringBlend);
        buffer.writeInt(packet.clock);
        buffer.writeDouble(packet.targetX);
        buffer.writeDouble(packet.targetY);
        buffer.writeDouble(packet.targetZ);
        buffer.writeBoolean(packet.hasTarget);
    }

    public static DiademStatePacket decode(FriendlyByteBuf buffer) {
        return new DiademStatePacket(buffer.readInt(), buffer.readBoolean(), buffer.readFloat(),
                buffer.readInt(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
                buffer.readBoolean());
    }

    public static void handle(DiademStatePacket packet, Supplier<NetworkEvent.Context> ctx) {
        // applyState takes hasTarget before the coordinates, unlike the constructor.
        ctx.get().enqueueWork(() -> ClientDiademState.applyState(packet.playerId, packet.active,
                packet.ringBlend, packet.clock, packet.hasTarget, packet.targetX, packet.targetY,
                packet.targetZ));
        ctx.get().setPacketHandled(true);
    }
}
