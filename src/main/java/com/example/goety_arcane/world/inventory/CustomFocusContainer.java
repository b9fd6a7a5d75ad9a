/*
 * Edits the focus graph stored on a held CustomFocusItem through 96 cell slots, one per graph node
 * id, plus one wand slot, followed by the player's main inventory and hotbar. Construction fills
 * the cells from the graph read off the held focus, and pushInitialSync can install a default
 * graph, refill the cells and send the graph to the client. Any change through a cell or staff
 * slot sets a dirty flag; on the server, each broadcastChanges with that flag set or a changed
 * cell snapshot runs FocusReconciler.reconcileOnContainer and then retakes the snapshot. Closing
 * the menu reconciles once more.
 */
package com.example.goety_arcane.world.inventory;

import com.Polarice3.Goety.api.items.magic.IFocus;
import com.Polarice3.Goety.api.items.magic.IWand;
import com.example.goety_arcane.focus.FocusGraph;
import com.example.goety_arcane.focus.FocusReconciler;
import com.example.goety_arcane.item.CustomFocusItem;
import com.example.goety_arcane.network.FocusGraphSyncPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class CustomFocusContainer extends AbstractContainerMenu {

    /**
     * Cell i holds the item of graph node i, so nodes with ids outside 0..95 get no cell.
     */
    public static final int CELL_SLOTS = 96;                       // slot index 0..95 == graph node id
    /**
     * Container index 96 is also menu slot 96, because the 96 cells are added to the menu first.
     */
    public static final int STAFF_SLOT_INDEX = 96;                 // holds the wand
    public static final int TOTAL_SPECIAL = CELL_SLOTS + 1;
    /** Off-screen X/Y for hidden slots. */
    public static final int HIDDEN = -9999;

    final Inventory playerInventory;
    final int focusSlot;
    final SimpleContainer cells;
    /**
     * -1 means no node is selected; a shift-clicked wand only reaches the staff slot while a node
     * is selected.
     */
    int selectedStaffNode = -1;

    public CustomFocusContainer(int id, Inventory playerInventory, int focusSlot) {
        super(ModMenuTypes.CUSTOM_FOCUS.get(), id);
        this.playerInventory = playerInventory;
        this.focusSlot = focusSlot;
        this.cells = new SimpleContainer(TOTAL_SPECIAL);
        initCells();
        addSlots();
    }

    public CustomFocusContainer(int id, Inventory playerInventory, FriendlyByteBuf buf) {
        super(ModMenuTypes.CUSTOM_FOCUS.get(), id);
        this.playerInventory = playerInventory;
        // The focus slot index comes from the opening packet, so the sender must write exactly
        // this one int.
        this.focusSlot = buf.m_130242_();
        this.cells = new SimpleContainer(TOTAL_SPECIAL);
        initCells();
        addSlots();
    }

    private void initCells() {
        ItemStack focus = heldFocus();
        FocusGraph g = FocusGraph.read(focus);
        for (FocusGraph.Node n : g.nodes.values()) {
            // Nodes outside 0..95 are skipped, and each item is copied so a cell never shares a
            // stack with the graph.
            if (n.id >= 0 && n.id < CELL_SLOTS) cells.m_6836_(n.id, norm(n.item).m_41777_());
        }
    }

    private void addSlots() {
        // 96 cell slots — start off-screen; strict 1 item per cell
        for (int i = 0; i < CELL_SLOTS; i++) {
            this.m_38897_(new CellSlot(this, cells, i, HIDDEN, HIDDEN));
        }
        this.m_38897_(new StaffSlot(this, cells, STAFF_SLOT_INDEX, HIDDEN, HIDDEN));

        // player inventory
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                // Inventory indexes 9..35 become menu slots 97..123; for example r=1, c=2 is
                // inventory index 20, drawn at x 58, y 184.
                this.m_38897_(new Slot(playerInventory, c + r * 9 + 9, 22 + c * 18, 166 + r * 18));
            }
        }
        // hotbar
        for (int c = 0; c < 9; c++) {
            // Hotbar inventory indexes 0..8 become menu slots 124..132.
            this.m_38897_(new Slot(playerInventory, c, 22 + c * 18, 224));
        }
    }

    public ItemStack heldFocus() {
        ItemStack s = playerInventory.m_8020_(focusSlot);
        // Anything other than a CustomFocusItem yields the empty stack, so callers can test for
        // emptiness.
        return (s.m_41720_() instanceof CustomFocusItem) ? s : ItemStack.f_41583_;
    }

    public SimpleContainer cells() { return cells; }
    public int focusSlot() { return focusSlot; }
    public int selectedStaffNode() { return selectedStaffNode; }
    public void selectStaffNode(int nodeId) {
        // Ids out of range, such as 96 or -5, clear the selection to -1.
        this.selectedStaffNode = (nodeId >= 0 && nodeId < CELL_SLOTS) ? nodeId : -1;
    }

    public void reloadCells(FocusGraph g) {
        // Only the 96 cells are cleared; the wand in slot 96 stays.
        for (int i = 0; i < CELL_SLOTS; i++) cells.m_6836_(i, ItemStack.f_41583_);
        for (FocusGraph.Node n : g.nodes.values()) {
            if (n.id >= 0 && n.id < CELL_SLOTS) cells.m_6836_(n.id, norm(n.item).m_41777_());
        }
    }

    /** Snapshot for cheap change detection in broadcastChanges. */
    private final List<ItemStack> cellSnapshot = new ArrayList<>(TOTAL_SPECIAL);
    /** Set when a cell slot interaction may have modified the cells. */
    private boolean cellsDirty = true;

    void markCellsDirty() { this.cellsDirty = true; }

    /** Maps any empty stack to the canonical empty stack. */
    private static ItemStack norm(ItemStack s) {
        return s.m_41619_() ? ItemStack.f_41583_ : s;
    }

    private boolean snapshotDiffers() {
        // Before the first snapshot the list is empty, which counts as a difference.
        if (cellSnapshot.size() != TOTAL_SPECIAL) return true;
        for (int i = 0; i < TOTAL_SPECIAL; i++) {
            ItemStack a = cellSnapshot.get(i);
            ItemStack b = norm(cells.m_8020_(i));
            if (!ItemStack.m_41728_(a, b)) return true;
        }
        return false;
    }

    private void takeCellSnapshot() {
        cellSnapshot.clear();
        for (int i = 0; i < TOTAL_SPECIAL; i++) cellSnapshot.add(norm(cells.m_8020_(i)).m_41777_());
    }

    @Override
    public void m_38946_() {
        // dirty = explicit flag OR a content snapshot mismatch (covers modified stacks too)
        boolean dirty = cellsDirty || snapshotDiffers();
        // Only the server reconciles. The snapshot is taken after reconciling, so any cell edits
        // made by the reconciler become the new baseline and do not trigger another pass.
        if (dirty && !playerInventory.f_35978_.m_9236_().f_46443_) {
            cellsDirty = false;
            FocusReconciler.reconcileOnContainer(this);
            takeCellSnapshot();
        }
        // Runs after reconciling, so the slot updates sent out already include the reconciled
        // contents.
        super.m_38946_();
    }

    public Player player() { return playerInventory.f_35978_; }
    public List<Slot> slotList() { return this.f_38839_; }

    public void pushInitialSync(ServerPlayer player) {
        ItemStack s = heldFocus();
        if (s.m_41619_()) return;
        FocusGraph g = FocusGraph.read(s);
        // A negative root counts as no graph: the default graph is written onto the stack before
        // the cells are filled and the stack is sent.
        if (g.root < 0) { g = FocusGraph.createDefault(); g.write(s); }
        reloadCells(g);
        FocusGraphSyncPacket.sendTo(player, focusSlot, s);
    }

    /**
     * On close: reconcile the last cell contents on the server.
     */
    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // On close, the server reconciles whatever the dirty flag says.
        if (!player.m_9236_().f_46443_) {
            cellsDirty = false;
            FocusReconciler.reconcileOnContainer(this);
            takeCellSnapshot();
        }
    }

    @Override
    public boolean m_6875_(Player player) {
        ItemStack s = playerInventory.m_8020_(focusSlot);
        // This is the same test as heldFocus, so moving the focus out of its slot invalidates the
        // menu.
        return s.m_41720_() instanceof CustomFocusItem;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack s = slot.m_7993_();
        ItemStack copy = s.m_41777_();

        if (index < CELL_SLOTS) {
            // The start evaluates to 97, the first player slot; cell contents go to player slots,
            // filled from the end.
            if (!this.m_38903_(s, CELL_SLOTS + 1 + 36 - 36, this.f_38839_.size(), true)) return ItemStack.f_41583_;
        } else if (index == STAFF_SLOT_INDEX) {
            if (!this.m_38903_(s, CELL_SLOTS + 1, this.f_38839_.size(), true)) return ItemStack.f_41583_;
        } else {
            // from player inventory
            if (s.m_41720_() instanceof IWand && selectedStaffNode >= 0) {
                if (!this.m_38903_(s, STAFF_SLOT_INDEX, STAFF_SLOT_INDEX + 1, false)) return ItemStack.f_41583_;
            } else if (s.m_41720_() instanceof IFocus) {
                // Items that are neither a selected-node wand nor a focus stay where they are.
                if (!moveToFirstEmptyCell(s)) return ItemStack.f_41583_;
            } else {
                return ItemStack.f_41583_;
            }
        }

        // Emptying goes through the set-by-player path, which special slots also treat as a dirty
        // change.
        if (s.m_41619_()) slot.m_269060_(ItemStack.f_41583_);
        else slot.m_6654_();
        return copy;
    }

    /**
     * Scans cells from 0 and tries only empty cells that accept the stack, so occupied cells are
     * never merged into; because a cell's cap is 1, each call moves a single item.
     */
    private boolean moveToFirstEmptyCell(ItemStack s) {
        for (int i = 0; i < CELL_SLOTS; i++) {
            Slot cs = this.f_38839_.get(i);
            if (cs.m_5857_(s) && cs.m_7993_().m_41619_()) {
                if (this.m_38903_(s, i, i + 1, false)) return true;
            }
        }
        return false;
    }

    /** Base for cell/staff slots: marks cells dirty on any structural change. */
    abstract static class SpecialSlot extends Slot {
        private final CustomFocusContainer menu;
        SpecialSlot(CustomFocusContainer menu, Container c, int idx, int x, int y) {
            super(c, idx, x, y); this.menu = menu;
        }
        /**
         * Each hook flags the menu before running the default behaviour, so a reconcile is forced
         * even when the cells end up equal to the snapshot.
         */
        @Override public void m_5852_(ItemStack stack) { menu.markCellsDirty(); super.m_5852_(stack); }
        @Override public ItemStack m_6201_(int amount) { menu.markCellsDirty(); return super.m_6201_(amount); }
        @Override public void m_142406_(Player p, ItemStack s) {
            menu.markCellsDirty(); super.m_142406_(p, s);
        }
        @Override public void m_269060_(ItemStack stack) { menu.markCellsDirty(); super.m_269060_(stack); }
        @Override protected void m_6405_(int n) { menu.markCellsDirty(); super.m_6405_(n); }
        @Override public void m_40234_(ItemStack a, ItemStack b) { menu.markCellsDirty(); super.m_40234_(a, b); }
        @Override protected void m_5845_(ItemStack s) { menu.markCellsDirty(); super.m_5845_(s); }
        @Override protected void m_7169_(ItemStack s, int n) { menu.markCellsDirty(); super.m_7169_(s, n); }
        /**
         * A cap of one item per slot, which also limits each move into the slot to one item.
         */
        @Override public int m_6641_() { return 1; }
    }

    static class CellSlot extends SpecialSlot {
        CellSlot(CustomFocusContainer menu, Container c, int idx, int x, int y) { super(menu, c, idx, x, y); }
        /**
         * Cells accept any IFocus item.
         */
        @Override public boolean m_5857_(ItemStack s) { return s.m_41720_() instanceof IFocus; }
    }

    static class StaffSlot extends SpecialSlot {
        StaffSlot(CustomFocusContainer menu, Container c, int idx, int x, int y) { super(menu, c, idx, x, y); }
        /**
         * The staff slot accepts only IWand items.
         */
        @Override public boolean m_5857_(ItemStack s) { return s.m_41720_() instanceof IWand; }
    }
}
