package com.example.goety_arcane.network;

import com.example.goety_arcane.focus.AnchorDef;
import com.example.goety_arcane.focus.FocusGraph;
import com.example.goety_arcane.focus.FocusReconciler;
import com.example.goety_arcane.world.inventory.CustomFocusContainer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: mutate config on the {@link FocusGraph} in the focus STACK the player has the
 * focus menu open for (identified by {@code focusSlot}, which must match the open container's slot).
 * No field is trusted: each kind is checked against the node type and values are clamped to sane
 * ranges.
 *
 * <ul>
 *   <li>{@link #KIND_SELECT} — choose which node receives a staff drop (or -1 to clear).</li>
 *   <li>{@link #KIND_QUOTA}/{@link #KIND_SUS} — repeater cast count / SUS tier.</li>
 *   <li>{@link #KIND_PAUSE} — pause seconds.</li>
 *   <li>{@link #KIND_COND} — conditional mode (kind/min/max).</li>
 *   <li>{@link #KIND_LOOP_TO} — loop jump-back target (or -1).</li>
 *   <li>{@link #KIND_ANCHOR} — anchor mode (0 = none, 1 = linked anchor) and its anchor id.</li>
 * </ul>
 */
public class FocusEditPacket {

    public static final int KIND_SELECT = 0;
    public static final int KIND_QUOTA = 1;
    public static final int KIND_SUS = 2;
    public static final int KIND_PAUSE = 3;
    public static final int KIND_COND = 4;
    public static final int KIND_LOOP_TO = 5;
    public static final int KIND_ANCHOR = 6;
    public static final int KIND_CLEAR_QUOTA = 7;

    /** Remove a node from the graph via {@link FocusReconciler#removeNode}. */
    public static final int KIND_REMOVE = 8;

    /** Clear the staff stored on a node via {@link FocusReconciler#clearStoredStaff}. */
    public static final int KIND_CLEAR_STAFF = 9;

    /** Straight-line toggle: {@code nodeId} is ignored, {@code value} nonzero = straight, 0 = not. */
    public static final int KIND_STRAIGHT = 10;

    public static final int MAX_QUOTA = 100000;
    public static final int MAX_PAUSE = 600;

    private final int focusSlot;
    private final int nodeId;
    private final int kind;
    private final int value;
    private final int value2;
    private final int value3;

    public FocusEditPacket(int focusSlot, int nodeId, int kind, int value, int value2, int value3) {
        this.focusSlot = focusSlot;
        this.nodeId = nodeId;
        this.kind = kind;
        this.value = value;
        this.value2 = value2;
        this.value3 = value3;
    }

    public static void encode(FocusEditPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.focusSlot);
        buf.m_130130_(p.nodeId);
        buf.m_130130_(p.kind);
        buf.m_130130_(p.value);
        buf.m_130130_(p.value2);
        buf.m_130130_(p.value3);
    }

    public static FocusEditPacket decode(FriendlyByteBuf buf) {
        return new FocusEditPacket(buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
    }

    public static void send(int focusSlot, int nodeId, int kind, int v1, int v2, int v3) {
        ModNetwork.sendToServer(new FocusEditPacket(focusSlot, nodeId, kind, v1, v2, v3));
    }

    /** Single-value convenience (quota/sus/pause/loop/anchor mode), zero remaining args. */
    public static void send(int focusSlot, int nodeId, int kind, int value) {
        send(focusSlot, nodeId, kind, value, 0, 0);
    }

    public static void handle(FocusEditPacket p, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sp = context.getSender();
            // The sender is null when the packet did not come from a player, and a removed player
            // has no open menu left to edit.
            if (sp == null || sp.m_213877_()) return;
            AbstractContainerMenu open = sp.f_36096_;
            // Editing is only allowed on the focus whose menu is open; a slot mismatch means the
            // client's view is stale or forged, so the edit is dropped.
            if (!(open instanceof CustomFocusContainer container) || container.focusSlot() != p.focusSlot) return;
            ItemStack focus = container.heldFocus();
            if (focus.m_41619_()) return;
            FocusGraph g = FocusGraph.read(focus);
            // A stack with no graph yet (root below 0) starts from the default graph, so the first
            // edit on a fresh focus creates and saves one.
            if (g.root < 0) g = FocusGraph.createDefault();
            // Write, reload and sync only happen when apply reports a change, so no-op edits cost
            // no NBT write and no network traffic.
            if (apply(g, p, container, sp)) {
                g.write(focus);
                container.reloadCells(g);
                // The sync goes back to the sender only, so the open GUI redraws from the server's
                // copy rather than from its own guess.
                FocusGraphSyncPacket.sendTo(sp, container.focusSlot(), focus);
            }
        });
        context.setPacketHandled(true);
    }

    /** Applies the edit to {@code g}; returns whether the graph changed (so the caller persists it). */
    private static boolean apply(FocusGraph g, FocusEditPacket p, CustomFocusContainer c, ServerPlayer sp) {
        // Selection is kept on the container and never touches the graph; any id that is not a
        // type-4 node clears the selection to -1.
        if (p.kind == KIND_SELECT) {
            FocusGraph.Node n = g.node(p.nodeId);
            c.selectStaffNode(n != null && n.type == FocusGraph.TYPE_STAFF ? p.nodeId : -1);
            return false; // a selection isn't part of the graph
        }
        // Straight is a flag on the whole graph, so it is handled before the node lookup and works
        // even when nodeId names no node.
        if (p.kind == KIND_STRAIGHT) {
            boolean on = p.value != 0;
            if (g.straight == on) return false;
            g.straight = on;
            return true;
        }
        FocusGraph.Node n = g.node(p.nodeId);
        if (n == null) return false;
        // Each case returns false when the node has the wrong type or the clamped value equals the
        // stored one, so only real changes reach the final return true.
        switch (p.kind) {
            case KIND_QUOTA -> {
                if (n.type != FocusGraph.TYPE_SPELL) return false;
                int q = clamp(p.value, 0, MAX_QUOTA);
                if (n.quota == q) return false;
                n.quota = q;
            }
            case KIND_SUS -> {
                if (n.type != FocusGraph.TYPE_SPELL) return false;
                int s = clamp(p.value, 0, 2);
                if (n.sus == s) return false;
                n.sus = s;
            }
            case KIND_PAUSE -> {
                if (n.type != FocusGraph.TYPE_PAUSE) return false;
                int sec = clamp(p.value, 0, MAX_PAUSE);
                if (n.pauseSeconds == sec) return false;
                n.pauseSeconds = sec;
            }
            case KIND_COND -> {
                if (n.type != FocusGraph.TYPE_CONDITION) return false;
                // Kind is clamped to 0..2 and both bounds to 0..10000; min 9000 with max 50 is
                // stored as min 50, max 9000.
                int kind = clamp(p.value, 0, 2);
                int min = clamp(p.value2, 0, 10000);
                int max = clamp(p.value3, 0, 10000);
                if (max < min) { int t = min; min = max; max = t; }
                if (n.condKind == kind && n.condMin == min && n.condMax == max) return false;
                n.condKind = kind;
                n.condMin = min;
                n.condMax = max;
            }
            // Unlike KIND_QUOTA this case skips the type check and zeroes the quota on any node
            // type.
            case KIND_CLEAR_QUOTA -> {
                if (n.quota == 0) return false;
                n.quota = 0;
            }
            case KIND_LOOP_TO -> {
                if (n.type != FocusGraph.TYPE_LOOP) return false;
                int target = p.value;
                // A node cannot loop to itself, and a negative target only counts as a change when
                // a loop target is set; any negative value clears it to -1.
                if (target == n.id || (target < 0 && n.loopTo < 0)) return false;
                if (target >= 0 && g.node(target) == null) return false; // must be an existing node
                n.loopTo = target;
            }
            case KIND_ANCHOR -> {
                int mode = clamp(p.value, 0, 1);
                int id = p.value2;
                // Mode 0 always stores id -1 whatever value2 held; mode 1 needs value2 to be an
                // anchor in the stack's own anchor list.
                if (mode == 0) {
                    id = -1;
                } else if (AnchorDef.find(AnchorDef.readList(c.heldFocus().m_41783_()), id) == null) {
                    return false; // a linked anchor must point at a real anchor
                }
                if (n.anchorMode == mode && n.anchorId == id) return false;
                n.anchorMode = mode;
                n.anchorId = id;
            }
            // Removal and staff clearing return the reconciler's own result, which also receives
            // the player.
            case KIND_REMOVE -> {
                return FocusReconciler.removeNode(g, p.nodeId, sp);
            }
            case KIND_CLEAR_STAFF -> {
                return FocusReconciler.clearStoredStaff(g, p.nodeId, sp);
            }
            default -> { return false; }
        }
        return true;
    }

    /**
     * Raises v to min and caps it at max, so a negative quota becomes 0 and 200000 becomes
     * MAX_QUOTA.
     */
    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }
}
