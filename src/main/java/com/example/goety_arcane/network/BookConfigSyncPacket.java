/*
 * Carries a book's UUID and full config tag from the server to one client, where handle passes
 * them to ClientBookConfig.apply on the client thread. One sendTo overload sends a given tag; the
 * other first looks the tag up in TestBookStorage.
 */
package com.example.goety_arcane.network;

import com.example.goety_arcane.client.ClientBookConfig;
import com.example.goety_arcane.world.TestBookStorage;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * S->C：同步某本书的配置（书 UUID + 配置 Tag），客户端据此更新本地配置。
 */
public class BookConfigSyncPacket {
    private final UUID bookUuid;
    private final CompoundTag config;

    public BookConfigSyncPacket(UUID bookUuid, CompoundTag config) {
        this.bookUuid = bookUuid;
        this.config = config;
    }

    /**
     * UUID first, then the tag; decode reads them in the same order.
     */
    public static void encode(BookConfigSyncPacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.bookUuid);
        buf.m_130079_(packet.config);
    }

    public static BookConfigSyncPacket decode(FriendlyByteBuf buf) {
        return new BookConfigSyncPacket(buf.m_130259_(), buf.m_130260_());
    }

    public static void handle(BookConfigSyncPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientBookConfig.apply(packet.bookUuid, packet.config));
        ctx.get().setPacketHandled(true);
    }

    /** 把书的给定配置发送到该玩家的客户端。 */
    public static void sendTo(ServerPlayer player, UUID uuid, CompoundTag config) {
        // Sent to this one player only.
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new BookConfigSyncPacket(uuid, config));
    }

    /** 从服务端存储取当前配置再发送；没有配置时不发。 */
    public static void sendTo(ServerPlayer player, UUID uuid) {
        // A book with no stored config sends nothing.
        CompoundTag cfg = TestBookStorage.get().get(uuid);
        if (cfg != null) sendTo(player, uuid, cfg);
    }
}
