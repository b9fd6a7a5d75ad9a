package com.example.goety_arcane.network;

import com.example.goety_arcane.client.ClientFocusGraph;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server → client: pushes the focus stack's current graph + linked anchors to the client render
 * cache so the open focus GUI redraws. Carries the graph + anchor compounds as NBT, so no
 * graph-codec is duplicated in packet form.
 */
public class FocusGraphSyncPacket {

    private final int focusSlot;
    private final CompoundTag seq;        // the focus stack's GASeq
    /**
     * Only GAAnchors is forwarded, so no other stack NBT reaches the client in this packet.
     */
    private final CompoundTag anchorData; // { GAAnchors: [...] } — only that key is forwarded

    public FocusGraphSyncPacket(int focusSlot, CompoundTag seq, CompoundTag anchorData) {
        this.focusSlot = focusSlot;
        this.seq = seq;
        this.anchorData = anchorData;
    }

    public static void encode(FocusGraphSyncPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.focusSlot);
        buf.m_130079_(p.seq);
        buf.m_130079_(p.anchorData);
    }

    public static FocusGraphSyncPacket decode(FriendlyByteBuf buf) {
        return new FocusGraphSyncPacket(buf.m_130242_(), buf.m_130260_(), buf.m_130260_());
    }

    public static void handle(FocusGraphSyncPacket p, Supplier<NetworkEvent.Context> ctx) {
        // ClientFocusGraph.apply runs through enqueueWork on the main thread, not on the network
        // thread that decoded the packet.
        ctx.get().enqueueWork(() ->
                ClientFocusGraph.apply(p.focusSlot, p.seq, p.anchorData));
        ctx.get().setPacketHandled(true);
    }

    /** Builds + sends a sync from the given focus {@code focus} stack. */
    public static void sendTo(ServerPlayer player, int focusSlot, ItemStack focus) {
        CompoundTag tag = focus.m_41783_();
        // An untagged stack sends an empty GASeq compound, so the client still gets a packet and
        // can clear its cache.
        CompoundTag seq = tag == null ? new CompoundTag() : tag.m_128469_("GASeq");
        CompoundTag anchors = new CompoundTag();
        // The anchor list is read as compounds (tag type 10); when the stack has none, an empty
        // compound is sent.
        if (tag != null && tag.m_128441_("GAAnchors")) {
            anchors.m_128365_("GAAnchors", tag.m_128437_("GAAnchors", 10));
        }
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new FocusGraphSyncPacket(focusSlot, seq, anchors));
    }
}
