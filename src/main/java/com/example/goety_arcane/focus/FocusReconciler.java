package com.example.goety_arcane.focus;

import com.Polarice3.Goety.api.items.magic.IFocus;
import com.example.goety_arcane.item.CustomFocusItem;
import com.example.goety_arcane.item.ModItems;
import com.example.goety_arcane.network.FocusGraphSyncPacket;
import com.example.goety_arcane.world.inventory.CustomFocusContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Server-side reconciliation of the focus settings container.
 *
 * The authoritative graph (parsed from the held focus's tag) is reconciled against the container's
 * 96 cells and its staff slot, and written back once if anything changed.
 *
 * A cell item is compared to its graph node by item and tag. A match leaves the node untouched.
 *
 * Only {@link #reconcileOnContainer} reads a live container.
 */
public final class FocusReconciler {

    private FocusReconciler() {
    }

    /**
     * Type code of a cell item: 0 for an empty or unknown stack, 1..7 for the structural focus
     * items, 8 for a nested {@link CustomFocusItem}.
     */
    public static int typeOf(ItemStack stack) {
        // An empty stack is reported as 0 before its item is inspected.
        if (stack.m_41619_()) {
            return FocusGraph.TYPE_SPELL;
        }
        Item item = stack.m_41720_();
        if (item instanceof CustomFocusItem) {
            return FocusGraph.TYPE_SUBGRAPH;
        } else if (item == ModItems.CONCURRENCY_FOCUS.get()) {
            return FocusGraph.TYPE_CONCURRENCY;
        } else if (item == ModItems.PAUSE_FOCUS.get()) {
            return FocusGraph.TYPE_PAUSE;
        } else if (item == ModItems.ENHANCE_FOCUS.get()) {
            return FocusGraph.TYPE_ENHANCE;
        } else if (item == ModItems.STAFF_ACTIVATION_FOCUS.get()) {
            return FocusGraph.TYPE_STAFF;
        } else if (item == ModItems.EXTEND_FOCUS.get()) {
            return FocusGraph.TYPE_EXTEND;
        } else if (item == ModItems.LOOP_FOCUS.get()) {
            return FocusGraph.TYPE_LOOP;
        } else if (item == ModItems.CONDITION_FOCUS.get()) {
            return FocusGraph.TYPE_CONDITION;
        }
        return FocusGraph.TYPE_SPELL;
    }

    /**
     * Reconciles the container's cells against the held focus's graph and writes the graph back
     * if anything changed. Does nothing unless the container's player is a server player.
     */
    public static void reconcileOnContainer(CustomFocusContainer c) {
        if (!(c.player() instanceof ServerPlayer sp)) {
            return;
        }
        ItemStack focus = c.heldFocus();
        if (focus.m_41619_()) {
            return;
        }
        FocusGraph g = FocusGraph.read(focus);
        // A graph without a root is replaced by the default graph, so the reconciliation always
        // has nodes to work against.
        if (g.root < 0) {
            g = FocusGraph.createDefault();
        }

        boolean changed = false;
        changed |= applyCells(g, c, sp);
        changed |= applyStaffSlot(g, c, sp);

        // Nothing is written back or synced when no cell or the staff slot differed from the
        // graph.
        if (changed) {
            g.write(focus);
            // Reloading the cells after the write makes them mirror the graph, including nodes
            // that were created or removed during reconciliation.
            c.reloadCells(g);
            // Push the updated focus back to the client so its view matches the server's write.
            FocusGraphSyncPacket.sendTo(sp, c.focusSlot(), focus);
        }
    }

    /** Maps any empty stack to the shared empty stack. */
    private static ItemStack norm(ItemStack stack) {
        // Normalizing lets the item and tag comparison treat every empty stack alike.
        return stack.m_41619_() ? ItemStack.f_41583_ : stack;
    }

    /**
     * Applies the 96-cell diff onto the graph.
     *
     * Every non-matching cell is "touched": the old node's payload is collapsed and its parameters
     * reset, and the new item (if any) retypes the node, allocating child nodes for structural
     * types. A matching cell is left untouched. Items that cannot be placed go back to the player.
     */
    private static boolean applyCells(FocusGraph g, CustomFocusContainer c, ServerPlayer sp) {
        boolean changed = false;
        // Cells 0 to 95 map one-to-one onto node ids. Slot 96 is the staff slot, which is handled
        // separately.
        for (int id = 0; id < CustomFocusContainer.CELL_SLOTS; id++) {
            ItemStack cell = norm(c.cells().m_8020_(id));
            FocusGraph.Node n = g.nodes.get(id);

            if (n == null) {
                // Item placed into a cell with no node — nowhere to reconcile, return it.
                if (!cell.m_41619_()) {
                    giveBack(sp, cell);
                    c.cells().m_6836_(id, ItemStack.f_41583_);
                    changed = true;
                }
                continue;
            }

            // An item and tag match means the cell is unchanged, so the node's type, children and
            // parameters are kept as they are.
            if (ItemStack.m_41728_(n.item, cell)) {
                continue; // unchanged — leave parameters untouched
            }
            changed = true;

            if (cell.m_41619_()) {
                // Collapse and reset run only when the node held something, so clearing an already
                // blank cell does not touch its parameters.
                if (n.type != FocusGraph.TYPE_SPELL || !n.item.m_41619_()) {
                    collapse(g, n, sp, c.cells());
                    resetParams(n);
                }
                n.item = ItemStack.f_41583_;
                n.type = FocusGraph.TYPE_SPELL;
                continue;
            }
            if (!(cell.m_41720_() instanceof IFocus)) {
                if (n.type != FocusGraph.TYPE_SPELL || !n.item.m_41619_()) {
                    collapse(g, n, sp, c.cells());
                    resetParams(n);
                }
                n.item = ItemStack.f_41583_;
                n.type = FocusGraph.TYPE_SPELL;
                giveBack(sp, cell);
                c.cells().m_6836_(id, ItemStack.f_41583_);
                continue;
            }

            // A nested focus whose sub-graph has a root but no id gets its tag rewritten first,
            // then the placement is checked for cycles / depth before it is committed.
            if (cell.m_41720_() instanceof CustomFocusItem) {
                // The backfilled copy replaces the cell, so the stored node item and the container
                // hold the same tagged stack.
                cell = backfillSubGraphId(c, id, cell);

                String bad = probeSubGraph(g, n, cell, c.heldFocus());
                if (bad != null) {
                    if (n.type != FocusGraph.TYPE_SPELL || !n.item.m_41619_()) {
                        collapse(g, n, sp, c.cells());
                        resetParams(n);
                    }
                    n.item = ItemStack.f_41583_;
                    n.type = FocusGraph.TYPE_SPELL;
                    giveBack(sp, cell);
                    c.cells().m_6836_(id, ItemStack.f_41583_);
                    sp.m_5661_(Component.m_237115_(
                            "message.goety_arcane.focus.nested_" + bad), true);
                    continue;
                }
            }

            int newType = typeOf(cell);
            if (newType != n.type) {
                // A blank node (type 0) has no payload to free, but a typed node must drop its
                // children before retyping.
                if (n.type != FocusGraph.TYPE_SPELL) {
                    collapse(g, n, sp, c.cells());
                }
                resetParams(n);
                n.item = cell.m_41777_();
                n.type = newType;

                // Concurrency (1), condition (7) and extend (5) allocate child nodes; others need none.
                boolean ok = switch (newType) {
                    case FocusGraph.TYPE_CONCURRENCY -> insertConcurrency(g, n);
                    case FocusGraph.TYPE_CONDITION -> insertCondition(g, n);
                    case FocusGraph.TYPE_EXTEND -> insertExtend(g, n);
                    default -> true; // node.next is the tail, nothing to allocate
                };
                if (!ok) {
                    // Canvas full: the insert rolled back its nodes. Revert to a blank node and
                    // return the item to the player.
                    n.item = ItemStack.f_41583_;
                    n.type = FocusGraph.TYPE_SPELL;
                    giveBack(sp, cell);
                    c.cells().m_6836_(id, ItemStack.f_41583_);
                    sp.m_5661_(Component.m_237110_(
                            "message.goety_arcane.focus.node_full", FocusGraph.MAX_NODES),
                            true);
                }
            } else {
                // With the same type but a differing tag, only the stored item is refreshed and
                // the existing structure and parameters stay.
                n.item = cell.m_41777_();
            }
        }
        return changed;
    }

    /**
     * Applies the staff slot (96): a wand there is stored on the selected staff-activation node,
     * returning a differing previously stored wand; with no such node selected the wand is returned
     * to the player. Returns whether anything changed.
     */
    private static boolean applyStaffSlot(FocusGraph g, CustomFocusContainer c, ServerPlayer sp) {
        int slot = CustomFocusContainer.STAFF_SLOT_INDEX;
        ItemStack wand = norm(c.cells().m_8020_(slot));
        FocusGraph.Node n = c.selectedStaffNode() >= 0 ? g.node(c.selectedStaffNode()) : null;

        // A wand is only stored on a selected node of type 4 (staff activation). Any other
        // selection returns the wand to the player.
        if (n != null && n.type == FocusGraph.TYPE_STAFF) {
            if (wand.m_41619_()) {
                // An empty staff slot keeps the stored wand, so clearing the slot does not remove
                // it from the node. Use clearStoredStaff for that.
                return false;
            }
            // A previously stored wand that differs is returned before it is overwritten, so it is
            // not lost.
            if (!n.storedStaff.m_41619_() && !ItemStack.m_41728_(n.storedStaff, wand)) {
                giveBack(sp, n.storedStaff);
            }
            n.storedStaff = wand.m_41777_();
            c.cells().m_6836_(slot, ItemStack.f_41583_);
            return true;
        }
        if (!wand.m_41619_()) {
            c.cells().m_6836_(slot, ItemStack.f_41583_);
            giveBack(sp, wand);
            return true;
        }
        return false;
    }

    /** Returns a node's stored wand to the player (clearing the field); false if there was none. */
    public static boolean clearStoredStaff(FocusGraph g, int id, ServerPlayer sp) {
        FocusGraph.Node n = g.node(id);
        if (n == null || n.type != FocusGraph.TYPE_STAFF || n.storedStaff.m_41619_()) {
            return false;
        }
        giveBack(sp, n.storedStaff);
        n.storedStaff = ItemStack.f_41583_;
        return true;
    }

    /**
     * Deletes a node entirely: collapses its payload, re-points every reference to it onto its
     * successor, returns its item and stored wand to the player and removes it from the graph.
     */
    public static boolean removeNode(FocusGraph g, int id, ServerPlayer sp) {
        FocusGraph.Node n = g.node(id);
        // Deletion is refused when the node is absent or is the last one left, so the graph never
        // becomes empty.
        if (n == null || g.nodes.size() <= 1) {
            return false; // never delete the only node
        }
        int replacement = n.next;
        if (n.type != FocusGraph.TYPE_SPELL) {
            collapse(g, n, sp, null);
            // The successor is re-read after collapse because collapsing an extend node re-links
            // next past its chain. Reading it earlier would re-point references onto freed nodes.
            replacement = n.next; // collapsing an extend node moves next past its chain
        }
        // Re-point references to this node onto its successor, then drop it.
        for (FocusGraph.Node m : g.nodes.values()) {
            if (m == n) {
                continue;
            }
            if (m.next == id) {
                // Every kind of link that points at the removed node is redirected, so no node
                // keeps a dangling id.
                m.next = replacement;
            }
            if (m.merge == id) {
                m.merge = replacement;
            }
            if (m.loopTo == id) {
                m.loopTo = replacement;
            }
            if (m.branchA == id) {
                m.branchA = replacement;
            }
            if (m.branchB == id) {
                m.branchB = replacement;
            }
            for (int i = 0; i < m.children.length; i++) {
                if (m.children[i] == id) {
                    m.children[i] = replacement;
                }
            }
        }
        if (g.root == id) {
            // If the removed node was the root, its successor becomes the new root.
            g.root = replacement;
        }
        if (!n.item.m_41619_()) {
            giveBack(sp, n.item);
            n.item = ItemStack.f_41583_;
        }
        if (!n.storedStaff.m_41619_()) {
            giveBack(sp, n.storedStaff);
        }
        g.nodes.remove(id);
        return true;
    }

    /** Concurrency: five children and a merge, all tailed by the node's old next. Atomic. */
    private static boolean insertConcurrency(FocusGraph g, FocusGraph.Node n) {
        int oldNext = n.next;
        int[] kids = new int[FocusGraph.CONCURRENCY_COL];
        for (int i = 0; i < kids.length; i++) {
            FocusGraph.Node child = newNode(g);
            if (child == null) {
                // Only the first i children were allocated, so just those are removed. The node's
                // children and merge are not yet written, which leaves it as it was.
                rollbackNewNodes(g, kids, i);
                return false;
            }
            child.next = oldNext;
            kids[i] = child.id;
        }
        // The children are copied in only after all five exist, so a failed insert never leaves a
        // half-filled children array.
        System.arraycopy(kids, 0, n.children, 0, kids.length);
        n.merge = oldNext;
        return true;
    }

    /** Condition: two branch nodes and a merge, all tailed by the node's old next. Atomic. */
    private static boolean insertCondition(FocusGraph g, FocusGraph.Node n) {
        int oldNext = n.next;
        FocusGraph.Node a = newNode(g);
        if (a == null) {
            return false;
        }
        FocusGraph.Node b = newNode(g);
        if (b == null) {
            // The first branch node is freed when the second cannot be allocated, so a full canvas
            // leaves the graph unchanged.
            g.nodes.remove(a.id);
            return false;
        }
        a.next = oldNext;
        b.next = oldNext;
        n.branchA = a.id;
        n.branchB = b.id;
        n.merge = oldNext;
        return true;
    }

    /** Extend: 5 sequential children inserted between the node and its old next. */
    private static boolean insertExtend(FocusGraph g, FocusGraph.Node n) {
        int oldNext = n.next;
        List<Integer> created = new ArrayList<>();
        int prev = n.id;
        for (int i = 0; i < 5; i++) {
            FocusGraph.Node child = newNode(g);
            if (child == null) {
                for (int id : created) {
                    g.nodes.remove(id);
                }
                // Restores the node's next after rollback, because each created child had already
                // been linked in after it.
                n.next = oldNext;
                return false;
            }
            // Every child initially points at the old next, so the last child ends up tailing the
            // chain onto it. For example, with n→X, the result is n→c1→c2→c3→c4→c5→X.
            child.next = oldNext;
            g.nodes.get(prev).next = child.id;
            prev = child.id;
            created.add(child.id);
        }
        return true;
    }

    /** Removes the first {@code createdCount} newly allocated nodes after a failed insert. */
    private static void rollbackNewNodes(FocusGraph g, int[] kids, int createdCount) {
        for (int i = 0; i < createdCount; i++) {
            if (kids[i] >= 0) {
                g.nodes.remove(kids[i]);
            }
        }
    }

    /** Allocates a fresh node, or null if the canvas is full (setting the truncation flag). */
    private static FocusGraph.Node newNode(FocusGraph g) {
        if (g.isFull()) {
            // Hitting the node limit sets the truncated flag, so callers can tell the graph was
            // cut short.
            g.truncated = true;
            return null;
        }
        FocusGraph.Node n = new FocusGraph.Node(g.newNodeId());
        g.nodes.put(n.id, n);
        return n;
    }

    /**
     * Collapses a node's structural payload before it is replaced or removed: frees concurrency
     * children, an extend chain or condition branches (returning their items to the player), then
     * clears the node's merge and loop links.
     */
    private static void collapse(FocusGraph g, FocusGraph.Node n, ServerPlayer sp,
                                  @Nullable SimpleContainer cells) {
        // The merge is read before the switch because the sub-chains are freed up to it and the
        // node's merge field is cleared at the end.
        int merge = FocusGraph.mergeOf(n); // sub-chains are freed up to (not including) this
        switch (n.type) {
            case FocusGraph.TYPE_CONCURRENCY -> {
                for (int child : n.children) {
                    if (child >= 0) {
                        deleteChain(g, child, merge, sp, cells);
                    }
                }
                Arrays.fill(n.children, -1);
            }
            case FocusGraph.TYPE_EXTEND -> {
                if (n.next >= 0) {
                    int after = extensionTailNext(g, n.next);
                    deleteChain(g, n.next, after, sp, cells);
                    // The node is re-linked straight to what followed its extend chain, so callers
                    // reading n.next afterwards see the collapsed chain's successor.
                    n.next = after;
                }
            }
            case FocusGraph.TYPE_CONDITION -> {
                if (n.branchA >= 0) {
                    deleteChain(g, n.branchA, merge, sp, cells);
                }
                if (n.branchB >= 0) {
                    deleteChain(g, n.branchB, merge, sp, cells);
                }
                n.branchA = -1;
                n.branchB = -1;
            }
            case FocusGraph.TYPE_STAFF -> {
                giveBack(sp, n.storedStaff);
                n.storedStaff = ItemStack.f_41583_;
            }
            default -> {
                // Other node types carry no structural payload.
            }
        }
        n.merge = -1;
        n.loopTo = -1;
    }

    /** The chain position right after the five-node extend chain starting at {@code head}. */
    private static int extensionTailNext(FocusGraph g, int head) {
        int id = head;
        for (int i = 0; i < 4 && id >= 0; i++) {
            FocusGraph.Node n = g.nodes.get(id);
            id = n == null ? -1 : n.next;
        }
        // Steps four links past head to the fifth chain node and returns that node's next, so an
        // extend chain of 5 gives the position after it. Any missing node along the way yields -1.
        return id >= 0 ? g.nodes.get(id) == null ? -1 : g.nodes.get(id).next : -1;
    }

    /**
     * Frees a chain from {@code start} up to (not including) {@code stopBefore}, recursing into
     * concurrency children and condition branches. Each visited node's item and stored wand go
     * back to the player, its cell in {@code cells} (if given) is cleared, and the node is removed.
     */
    private static void deleteChain(FocusGraph g, int start, int stopBefore, ServerPlayer sp,
                                     @Nullable SimpleContainer cells) {
        Set<Integer> seen = new HashSet<>();
        int id = start;
        // Walking stops at -1, at the merge point or on a revisited id, so a looping chain ends
        // instead of recursing forever.
        while (id != -1 && id != stopBefore && seen.add(id)) {
            FocusGraph.Node n = g.nodes.get(id);
            if (n == null) {
                // A missing node ends the walk, because nothing past it can be reached.
                break;
            }
            int merge = FocusGraph.mergeOf(n);
            switch (n.type) {
                case FocusGraph.TYPE_CONCURRENCY -> {
                    for (int child : n.children) {
                        if (child >= 0) {
                            deleteChain(g, child, merge, sp, cells);
                        }
                    }
                }
                // Extend's children sit on the chain itself; iterating onward frees them.
                case FocusGraph.TYPE_CONDITION -> {
                    if (n.branchA >= 0) {
                        deleteChain(g, n.branchA, merge, sp, cells);
                    }
                    if (n.branchB >= 0) {
                        deleteChain(g, n.branchB, merge, sp, cells);
                    }
                }
                default -> {
                }
            }
            int next = n.next;
            if (!n.item.m_41619_()) {
                giveBack(sp, n.item);
                // Clear the backing slot so the item doesn't duplicate into the inventory on close.
                if (cells != null && id >= 0 && id < cells.m_6643_()) {
                    cells.m_6836_(id, ItemStack.f_41583_);
                }
                n.item = ItemStack.f_41583_;
            }
            if (!n.storedStaff.m_41619_()) {
                giveBack(sp, n.storedStaff);
                n.storedStaff = ItemStack.f_41583_;
            }
            g.nodes.remove(id);
            id = next;
        }
    }

    /** Resets a node's mutable parameters to their defaults before retyping. */
    private static void resetParams(FocusGraph.Node n) {
        n.pauseSeconds = 1;
        n.quota = 0;
        n.sus = FocusGraph.SUS_AUTO;
        n.anchorMode = 0;
        n.anchorId = -1;
        n.condKind = FocusGraph.COND_HP;
        n.condMin = 0;
        n.condMax = 100;
        // Any stored wand has already been returned by collapse. Callers reach this only after
        // collapse, or on a blank node.
        n.storedStaff = ItemStack.f_41583_;
    }

    /**
     * For a nested focus cell whose sub-graph has a root but no id, writes the sub-graph back onto
     * a copy of the cell and puts that copy into the container. Returns the cell stack to use.
     */
    private static ItemStack backfillSubGraphId(CustomFocusContainer c, int id, ItemStack cell) {
        FocusGraph sub = FocusGraph.read(cell);
        if (sub.root >= 0 && sub.id <= 0) {
            ItemStack fixed = cell.m_41777_();
            sub.write(fixed);
            c.cells().m_6836_(id, fixed);
            return fixed;
        }
        return cell;
    }

    /**
     * Validates a nested placement before committing: temporarily substitutes node {@code n}'s
     * cell as a nested focus, runs {@link FocusGraph#validateNested} against the host, then
     * restores the node. Returns null if safe, else an error tag.
     */
    @Nullable
    private static String probeSubGraph(FocusGraph g, FocusGraph.Node n, ItemStack cell, ItemStack host) {
        int oldType = n.type;
        ItemStack oldItem = n.item;
        // An id is ensured before validation, so a nested focus that points back at this host is
        // detected as a cycle.
        g.ensureId(); // the host must carry an id so a nested focus pointing back at it forms a cycle
        n.type = FocusGraph.TYPE_SUBGRAPH;
        n.item = cell;
        String bad = FocusGraph.validateNested(g, host);
        // The node is restored whatever the result. The real retyping happens later in applyCells
        // only when validation passed.
        n.type = oldType;
        n.item = oldItem;
        return bad;
    }

    /** Returns a stack to the player, dropping whatever doesn't fit at their feet. */
    private static void giveBack(ServerPlayer sp, ItemStack stack) {
        if (stack.m_41619_()) {
            return;
        }
        ItemStack rest = stack.m_41777_();
        // The insert call shrinks rest by the amount that fit into the inventory, so only the
        // leftover is dropped.
        sp.m_150109_().m_36054_(rest);
        if (!rest.m_41619_()) {
            sp.m_36176_(rest, true);
        }
    }
}
