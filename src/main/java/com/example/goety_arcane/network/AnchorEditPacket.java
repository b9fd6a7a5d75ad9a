/*
 * Carries one anchor save or delete from client to server. send and sendDelete build it, and
 * encode and decode fix its wire layout. On the server thread, handle checks the sender's open
 * menu, then applyTo edits the anchor list in the held focus's tag. applyTo reports whether
 * anything changed, and only then does handle push FocusGraphSyncPacket. A delete also calls
 * clearReferences, which unbinds FocusGraph nodes that point at the removed Id.
 */
package com.example.goety_arcane.network;

import com.example.goety_arcane.focus.AnchorDef;
import com.example.goety_arcane.focus.FocusGraph;
import com.example.goety_arcane.world.inventory.CustomFocusContainer;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * C→S：在打开的自定义法器容器上，对持久锚点做 新增/修改/删除。
 *
 * <p><b>流程</b>：
 * <ol>
 *   <li>校验当前打开的容器是自定义法器容器且 focusSlot 匹配；</li>
 *   <li>读取锚点列表：{@code anchorId} 已存在就只改那一条的名称/位置/部位，
 *       否则分配新 Id 追加，上限 {@link #MAX_ANCHORS}；</li>
 *   <li>删除时同时清掉引用该锚点的节点；有变化时推送 {@link FocusGraphSyncPacket}。</li>
 * </ol>
 */
public class AnchorEditPacket {

    /** 动作：0=保存，1=删除（删除时忽略名称与坐标）。 */
    public static final int ACTION_SAVE = 0;
    public static final int ACTION_DELETE = 1;

    /**
     * Must equal the open CustomFocusContainer's focusSlot, or handle ignores the packet.
     */
    private final int focusSlot;
    private final int action;
    /** 锚点 Id；找不到对应条目（如 -1）时按新增处理。 */
    private final int anchorId;
    private final String name;
    /** 相对偏移（右/上/前），写入时钳制到 ±2.5。 */
    private final double right, up, forward;
    /** 部位：1 或 2，其他值按 0 写入。 */
    private final int part;

    /** 每个法器最多保存的锚点数，超出时新增会提示。 */
    public static final int MAX_ANCHORS = 12;

    public AnchorEditPacket(int focusSlot, int action, int anchorId, String name,
                            double right, double up, double forward, int part) {
        this.focusSlot = focusSlot;
        this.action = action;
        this.anchorId = anchorId;
        this.name = name;
        this.right = right;
        this.up = up;
        this.forward = forward;
        this.part = part;
    }

    /**
     * Always sends a save; an anchorId that is negative or not in the list makes applyTo add a new
     * anchor with a fresh Id.
     */
    public static void send(int focusSlot, int anchorId, String name,
                            double right, double up, double forward, int part) {
        ModNetwork.sendToServer(new AnchorEditPacket(focusSlot, ACTION_SAVE, anchorId, name,
                right, up, forward, part));
    }

    /** 删除锚点；同时清掉法器中引用它的节点。 */
    public static void sendDelete(int focusSlot, int anchorId) {
        // Name, offsets and part are blanks because applyTo's delete branch never reads them.
        ModNetwork.sendToServer(new AnchorEditPacket(focusSlot, ACTION_DELETE, anchorId, "", 0.0, 0.0, 0.0, 0));
    }

    /**
     * Field order must match decode exactly; a null name goes out as an empty string, and names
     * are limited to 32 characters on both sides.
     */
    public static void encode(AnchorEditPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.focusSlot);
        buf.m_130130_(p.action);
        buf.m_130130_(p.anchorId);
        buf.m_130072_(p.name == null ? "" : p.name, 32);
        buf.writeDouble(p.right);
        buf.writeDouble(p.up);
        buf.writeDouble(p.forward);
        buf.m_130130_(p.part);
    }

    public static AnchorEditPacket decode(FriendlyByteBuf buf) {
        return new AnchorEditPacket(
                buf.m_130242_(),
                buf.m_130242_(),
                buf.m_130242_(),
                buf.m_130136_(32),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.m_130242_());
    }

    public static void handle(AnchorEditPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender();
            // Drops the packet if there is no sender or m_213877_ reports true.
            if (sp == null || sp.m_213877_()) return;
            AbstractContainerMenu openMenu = sp.f_36096_;
            // Edits apply only to the menu the player has open and only to the slot it was opened
            // for, so a packet carrying another slot is dropped.
            if (!(openMenu instanceof CustomFocusContainer container)
                    || container.focusSlot() != packet.focusSlot) return;
            ItemStack focus = container.heldFocus();
            // An empty held focus has nothing to edit.
            if (focus.m_41619_()) return;
            if (applyTo(focus, packet, sp)) {
                // 有变化时把法器数据同步回客户端
                FocusGraphSyncPacket.sendTo(sp, container.focusSlot(), focus);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * 在打开的 focus 上执行一次增/改/删并写回。返回 true 表示有变化需要回推。
     */
    static boolean applyTo(ItemStack focus, AnchorEditPacket a, ServerPlayer sp) {
        // Root tag of the focus; the anchor list is read from it and written back into it.
        CompoundTag root = focus.m_41784_();
        ListTag anchors = AnchorDef.readList(root);

        if (a.action == ACTION_DELETE) {
            // 删除该 Id 的条目，并清掉引用它的节点（否则成为悬空引用）。
            boolean removed = false;
            // Rebuilds the list without the matching entries, so every entry carrying the Id is
            // dropped, duplicates included.
            ListTag kept = new ListTag();
            for (int i = 0; i < anchors.size(); i++) {
                CompoundTag t = anchors.m_128728_(i);
                if (t.m_128451_("Id") == a.anchorId) {
                    removed = true;
                } else {
                    kept.add(t);
                }
            }
            // No entry with that Id means nothing changed, so no sync is sent.
            if (!removed) return false;
            AnchorDef.writeList(root, kept);
            // Bound nodes are reset only once an anchor has actually been removed.
            clearReferences(focus, a.anchorId);
            return true;
        }

        // Names are cut to 24 characters, so a 30-character name keeps its first 24; decode has
        // already capped them at 32.
        String name = a.name == null ? "" : (a.name.length() > 24 ? a.name.substring(0, 24) : a.name);

        int id;
        CompoundTag t;
        // 已有同 Id 的条目就原地修改，不产生重复项。
        if (a.anchorId >= 0 && (t = findTag(anchors, a.anchorId)) != null) {
            id = a.anchorId;
            writeAnchor(t, id, name, a);
        } else {
            // Twelve anchors is the ceiling: the 13th add is refused with a message to the player
            // and returns false, so nothing syncs.
            if (anchors.size() >= MAX_ANCHORS) {
                sp.m_5661_(Component.m_237110_("message.goety_arcane.focus.anchor_full", MAX_ANCHORS), true);
                return false;
            }
            // Id choice is left to AnchorDef.nextId over the current list.
            id = AnchorDef.nextId(anchors);
            CompoundTag fresh = new CompoundTag();
            writeAnchor(fresh, id, name, a);
            anchors.add(fresh);
        }

        // Written back for edits too, since the edited tag was changed inside this list.
        AnchorDef.writeList(root, anchors);
        return true;
    }

    /** 写一条锚点条目。 */
    private static void writeAnchor(CompoundTag t, int id, String name, AnchorEditPacket a) {
        // Id, Name, Right, Up, Forward and Part are all overwritten, so an edit replaces every
        // stored field.
        t.m_128405_("Id", id);
        t.m_128359_("Name", name);
        t.m_128347_("Right", clamp(a.right));
        t.m_128347_("Up", clamp(a.up));
        t.m_128347_("Forward", clamp(a.forward));
        int part = a.part;
        // Only PART_HEAD or PART_FEET is kept; any other value, such as 7, is stored as
        // PART_CENTER.
        t.m_128405_("Part", (part == AnchorDef.PART_HEAD || part == AnchorDef.PART_FEET) ? part : AnchorDef.PART_CENTER);
    }

    private static double clamp(double v) {
        // Limits each offset to plus or minus AnchorDef.MAX_OFFSET; values inside the range pass
        // unchanged.
        return Math.max(-AnchorDef.MAX_OFFSET, Math.min(AnchorDef.MAX_OFFSET, v));
    }

    /** 按 Id 查列表里的某条（不存在→null）。 */
    @Nullable
    private static CompoundTag findTag(ListTag anchors, int id) {
        for (int i = 0; i < anchors.size(); i++) {
            CompoundTag t = anchors.m_128728_(i);
            if (t.m_128451_("Id") == id) return t;
        }
        return null;
    }

    /** 删除锚点后，把绑定到它的节点恢复为未绑定（避免悬空）。 */
    private static void clearReferences(ItemStack focus, int anchorId) {
        // Without a tag, or without a compound (NBT type 10) under GASeq, there is no graph to
        // touch.
        CompoundTag root = focus.m_41783_();
        if (root == null || !root.m_128425_("GASeq", 10)) return;
        FocusGraph g = FocusGraph.read(focus);
        boolean changed = false;
        for (FocusGraph.Node n : g.nodes.values()) {
            // anchorMode 1 with this Id means bound to the deleted anchor; such nodes go back to
            // mode 0 with Id -1.
            if (n.anchorMode == 1 && n.anchorId == anchorId) {
                n.anchorMode = 0;
                n.anchorId = -1;
                changed = true;
            }
        }
        // The graph is written only when a node changed.
        if (changed) g.write(focus);
    }
}
