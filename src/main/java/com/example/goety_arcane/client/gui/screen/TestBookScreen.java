/*
 * Draws and drives the book configuration screen for a TestBookContainer: a custom-painted panel
 * with slot frames, a soul budget summary, and controls for one selected focus slot. Clicks on
 * book slots set selectedSlot. The cap box and the interrupt, sustain and clear-caps buttons only
 * send BookConfigPacket messages through ModNetwork; they never change ClientBookConfig locally.
 * Every value shown is read back from ClientBookConfig, and syncWidgets brings widget text and
 * state in line with it on build, on clicks, and at the start of each render call. Quotas are
 * worked out client-side by walking the focus slots in order and spending down the tier's soul
 * maximum.
 */
package com.example.goety_arcane.client.gui.screen;

import com.Polarice3.Goety.api.items.magic.IFocus;
import com.Polarice3.Goety.api.magic.IChargingSpell;
import com.Polarice3.Goety.api.magic.ISpell;
import com.example.goety_arcane.client.ClientBookConfig;
import com.example.goety_arcane.entity.CustomWizardServant;
import com.example.goety_arcane.focus.FocusGraph;
import com.example.goety_arcane.item.CustomFocusItem;
import com.example.goety_arcane.item.TestBookItem;
import com.example.goety_arcane.network.BookConfigPacket;
import com.example.goety_arcane.network.ModNetwork;
import com.example.goety_arcane.world.inventory.TestBookContainer;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Configuration screen of the test book. Left: staff slots, spell matrix and
 * ability labels. Right: soul pool, the selected slot's cap, interrupt and
 * sustain toggles. Sequence focus slots show whole-sequence totals and lock
 * cap/sustain. All interactions are sent to the server as BookConfigPacket.
 */
public class TestBookScreen extends AbstractContainerScreen<TestBookContainer> {
    /**
     * ARGB colours, with the high byte as alpha, so the F0 backgrounds are slightly translucent
     * and the FF lines are opaque.
     */
    private static final int COL_BG = 0xF00A0E1A;
    private static final int COL_BG2 = 0xF00D1424;
    private static final int COL_LINE = 0xFF1F9CBE;
    private static final int COL_LINE_SOFT = 0x502AC4E8;
    private static final int COL_ACCENT = 0xFF00E5FF;
    private static final int COL_VIOLET = 0xFF8E6BFF;
    private static final int COL_TEXT = 0xFF9FB6D8;
    private static final int COL_TITLE = 0xFF7FE7FF;
    private static final int COL_WARN = 0xFFFFB454;

    /**
     * Panel size in pixels. The background paint uses W and H as its right and bottom edges, so
     * all hard-coded layout offsets assume a 320x226 panel.
     */
    private static final int W = 320;
    private static final int H = 226;

    private EditBox capBox;
    private Button interruptBtn;
    private Button sustainBtn;
    private Button clearCapsBtn;
    /**
     * -1 means nothing is selected. Clicks only ever assign book slot indices from FIRST_FOCUS up
     * to BOOK_SLOTS-1. Slots past LAST_FOCUS can be selected, but the cap logic treats them as
     * non-focus.
     */
    private int selectedSlot = -1;

    public TestBookScreen(TestBookContainer container, Inventory playerInventory, Component title) {
        super(container, playerInventory, title);
        this.f_97726_ = W;
        this.f_97727_ = H;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Every widget position is an offset from f_97735_/f_97736_, so the controls move with the
        // panel.
        int px = this.f_97735_ + 214;
        capBox = numericBox(px, this.f_97736_ + 98, 98);
        // Starts in the state syncWidgets gives non-focus selections; syncWidgets passes true only
        // when a plain, non-sequence focus slot is selected.
        capBox.m_94186_(false);
        // Sends the inverse of the stored interrupt flag (1 turns it on, 0 turns it off) and
        // changes no local state. The label follows ClientBookConfig on the next syncWidgets call.
        interruptBtn = Button.m_253074_(interruptLabel(true), b -> {
            if (selectedSlot < 0) return;
            boolean cur = ClientBookConfig.getInterrupt(selectedSlot);
            ModNetwork.sendToServer(new BookConfigPacket(BookConfigPacket.KIND_SLOT_INTERRUPT, selectedSlot, cur ? 0 : 1));
        }).m_252987_(px - 2, this.f_97736_ + 114, 102, 13).m_253136_();
        sustainBtn = Button.m_253074_(sustainLabel(true, false), b -> {
            if (selectedSlot < 0) return;
            // Toggles from the effective value, not the stored one. An unset charging slot showing
            // AUTO:ON therefore sends 0 and becomes an explicit OFF.
            boolean cur = effectiveSustained(selectedSlot);
            ModNetwork.sendToServer(new BookConfigPacket(BookConfigPacket.KIND_SLOT_SUSTAIN, selectedSlot, cur ? 0 : 1));
        }).m_252987_(px - 2, this.f_97736_ + 129, 102, 13).m_253136_();
        // Works whatever is selected; slot and value are both sent as 0.
        clearCapsBtn = Button.m_253074_(Component.m_237115_("gui.goety_arcane.test_book.clear_caps"), b -> ModNetwork.sendToServer(new BookConfigPacket(BookConfigPacket.KIND_CLEAR_CAPS, 0, 0))).m_252987_(px - 2, this.f_97736_ + 145, 102, 13).m_253136_();
        this.m_142416_(capBox);
        this.m_142416_(interruptBtn);
        this.m_142416_(sustainBtn);
        this.m_142416_(clearCapsBtn);
        // Ignored unless a focus slot is selected. Blank or non-numeric text parses to -1 and is
        // dropped, as is any typed negative number. A packet goes out only when the number differs
        // from displayedCap, so writing the current cap back into the box sends nothing. Example:
        // the box shows 12 and the user types 15, so KIND_SLOT_CAP is sent with 15.
        capBox.m_94151_(text -> {
            if (selectedSlot < CustomWizardServant.FIRST_FOCUS || selectedSlot > CustomWizardServant.LAST_FOCUS) return;
            int v = parseInt(text);
            if (v < 0) return;
            if (v != displayedCap(selectedSlot)) ModNetwork.sendToServer(new BookConfigPacket(BookConfigPacket.KIND_SLOT_CAP, selectedSlot, v));
        });
        syncWidgets();
    }

    /**
     * Builds a 14-pixel-high EditBox with an empty message; the caller places and adds it.
     */
    private EditBox numericBox(int x, int y, int w) {
        EditBox box = new EditBox(this.f_96547_, x, y, w, 14, Component.m_237119_());
        box.m_94199_(7);
        box.m_94202_(0xE0FFFF);
        return box;
    }

    /**
     * Any click on a book slot from FIRST_FOCUS upward selects it before default handling, so
     * normal slot interaction still happens. A right click (button 1) on a slot holding a focus
     * instead cycles its staff and consumes the click. Clicks elsewhere keep the current
     * selection.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        Slot slot = findSlotAt(mouseX, mouseY);
        if (slot != null && slot.f_40219_ >= CustomWizardServant.FIRST_FOCUS && slot.f_40219_ < TestBookContainer.BOOK_SLOTS) {
            selectedSlot = slot.f_40219_;
            if (button == 1 && hasSpell(slot.f_40219_)) {
                // Right-click a filled spell slot: assign it to the next staff.
                int next = (ClientBookConfig.getStaffIndex(slot.f_40219_) + 1) % TestBookContainer.STAFF_SLOTS;
                ModNetwork.sendToServer(new BookConfigPacket(BookConfigPacket.KIND_SLOT_STAFF, slot.f_40219_, next));
                // ClientBookConfig still holds the old staff here; the new one only arrives
                // through the packet.
                syncWidgets();
                return true;
            }
            syncWidgets();
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Nullable
    private Slot findSlotAt(double mx, double my) {
        for (Slot slot : f_97732_.getAllSlots()) {
            int sx = this.f_97735_ + slot.f_40220_ - 1, sy = this.f_97736_ + slot.f_40221_ - 1;
            if (mx >= sx && mx <= sx + 16 && my >= sy && my <= sy + 16) return slot;
        }
        return null;
    }

    /**
     * Total soul budget for the container's tier. effectiveQuota spends it down, and the soul
     * panel shows it as the maximum.
     */
    private int soulMaxValue() {
        return TestBookItem.defaultSoulMax(f_97732_.getTier());
    }

    /** Spell in a spell slot, or null if empty/not a focus. */
    @Nullable
    private ISpell spellOf(int slot) {
        ItemStack s = f_97732_.getBookInventory().m_8020_(slot);
        if (!s.m_41619_() && s.m_41720_() instanceof IFocus f) return f.getSpell();
        return null;
    }

    /**
     * Effective quota of a slot: saved cap or default quota, clamped to the
     * remaining soul budget, allocated in slot order. Sequence slots are skipped.
     */
    private int effectiveQuota(int slot) {
        // Example: budget 100, and three slots in order want 60, 70 and 10. They get 60,
        // min(70,40)=40, and 0. A negative want counts as 0. An empty or sequence slot passed as
        // the argument falls through and returns 0.
        int budget = soulMaxValue();
        for (int i = CustomWizardServant.FIRST_FOCUS; i <= CustomWizardServant.LAST_FOCUS; i++) {
            if (!hasSpell(i) || isSequenceSlot(i)) continue;
            int want = ClientBookConfig.capConfigured(i)
                    ? ClientBookConfig.getCap(i) : CustomWizardServant.defaultQuota(spellOf(i));
            int cap = Math.min(Math.max(0, want), budget);
            budget -= cap;
            if (i == slot) return cap;
        }
        return 0;
    }

    /** Sequence focus slot (locks cap & sustain UI). */
    private boolean isSequenceSlot(int slot) {
        // Out-of-range indices, including -1, are never sequences, so callers can pass
        // selectedSlot unchecked.
        if (slot < CustomWizardServant.FIRST_FOCUS || slot > CustomWizardServant.LAST_FOCUS) return false;
        ItemStack s = f_97732_.getBookInventory().m_8020_(slot);
        return s.m_41720_() instanceof CustomFocusItem && FocusGraph.hasGraph(s);
    }

    @Nullable
    private FocusGraph.Totals sequenceTotals(int slot) {
        ItemStack s = f_97732_.getBookInventory().m_8020_(slot);
        if (!(s.m_41720_() instanceof CustomFocusItem)) return null;
        try {
            FocusGraph graph = FocusGraph.read(s);
            return graph.root < 0 ? null : graph.totals(null, null);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Sequence and empty slots add 0. Each effectiveQuota call re-walks the slots from the start,
     * so the whole sum takes quadratic time in the number of focus slots. When soulMaxValue is
     * non-negative, the sum never exceeds it.
     */
    private int allocatedTotal() {
        int sum = 0;
        for (int i = CustomWizardServant.FIRST_FOCUS; i <= CustomWizardServant.LAST_FOCUS; i++) {
            if (hasSpell(i)) sum += effectiveQuota(i);
        }
        return sum;
    }

    private boolean hasSpell(int slot) {
        ItemStack s = f_97732_.getBookInventory().m_8020_(slot);
        return !s.m_41619_() && s.m_41720_() instanceof IFocus;
    }

    /**
     * A saved cap is returned unclamped, even where the budget would give less. A filled slot with
     * no saved cap gets its clamped effective quota, and -1 means the box is left blank. The cap
     * box responder compares typed values against this result.
     */
    private int displayedCap(int slot) {
        if (isSequenceSlot(slot)) return -1; // locked: whole-sequence budget
        if (ClientBookConfig.capConfigured(slot)) return ClientBookConfig.getCap(slot);
        return hasSpell(slot) ? effectiveQuota(slot) : -1; // reflect the effective allocation
    }

    private void syncWidgets() {
        // Called from the constructor path before the widgets exist, so it must tolerate a null
        // capBox.
        if (capBox == null) return;
        boolean sequence = isSequenceSlot(selectedSlot);
        if (sequence || selectedSlot < CustomWizardServant.FIRST_FOCUS || selectedSlot > CustomWizardServant.LAST_FOCUS) {
            // Text is rewritten only while m_93696_() returns false; otherwise what the user is
            // typing survives the per-frame sync.
            if (!capBox.m_93696_()) capBox.m_94144_("");
            capBox.m_94186_(false);
        } else {
            int cap = displayedCap(selectedSlot);
            if (!capBox.m_93696_()) capBox.m_94144_(cap < 0 ? "" : Integer.toString(cap));
            capBox.m_94186_(true);
        }
        // Three states: sequence slots lock both buttons with fixed labels, any slot holding a
        // focus shows live values, and everything else shows placeholders with both buttons set
        // inactive through f_93623_.
        if (sequence) {
            interruptBtn.m_93666_(Component.m_237115_("gui.goety_arcane.test_book.seq_nodef")
                    .m_130940_(ChatFormatting.DARK_AQUA));
            interruptBtn.f_93623_ = false;
            sustainBtn.m_93666_(Component.m_237115_("gui.goety_arcane.test_book.seq_sustain")
                    .m_130940_(ChatFormatting.DARK_AQUA));
            sustainBtn.f_93623_ = false;
        } else if (selectedSlot >= 0 && hasSpell(selectedSlot)) {
            interruptBtn.m_93666_(interruptLabel(ClientBookConfig.getInterrupt(selectedSlot)));
            interruptBtn.f_93623_ = true;
            boolean explicit = ClientBookConfig.sustainConfigured(selectedSlot);
            // The AUTO: prefix appears while no explicit sustain is stored. For example, an unset
            // charging spell that defaults on reads AUTO:ON.
            sustainBtn.m_93666_(sustainLabel(effectiveSustained(selectedSlot), !explicit));
            sustainBtn.f_93623_ = true;
        } else {
            interruptBtn.m_93666_(Component.m_237115_("gui.goety_arcane.test_book.select_slot")
                    .m_130940_(ChatFormatting.DARK_GRAY));
            interruptBtn.f_93623_ = false;
            sustainBtn.m_93666_(Component.m_237110_("gui.goety_arcane.test_book.sustain",
                    Component.m_237113_("--").m_130940_(ChatFormatting.DARK_GRAY)));
            sustainBtn.f_93623_ = false;
        }
    }

    /**
     * An explicit setting wins. Otherwise only charging spells default on: when everCharge() is
     * true, or when defaultCastUp() is zero or below. Example: defaultCastUp 20 with everCharge
     * false gives false, and defaultCastUp 0 gives true. Empty slots and non-charging spells give
     * false.
     */
    private boolean effectiveSustained(int slot) {
        if (ClientBookConfig.sustainConfigured(slot)) return ClientBookConfig.getSustainExplicit(slot);
        ItemStack s = f_97732_.getBookInventory().m_8020_(slot);
        if (s.m_41720_() instanceof IFocus f && f.getSpell() instanceof IChargingSpell cs) {
            return cs.everCharge() || cs.defaultCastUp() <= 0;
        }
        return false;
    }

    private static Component sustainLabel(boolean on, boolean auto) {
        String v = (auto ? "AUTO:" : "") + (on ? "ON" : "OFF");
        return Component.m_237110_("gui.goety_arcane.test_book.sustain",
                Component.m_237113_(v).m_130940_(on ? ChatFormatting.GREEN : ChatFormatting.RED));
    }

    private static Component interruptLabel(boolean on) {
        return Component.m_237110_("gui.goety_arcane.test_book.interrupt",
                Component.m_237113_(on ? "ON" : "OFF").m_130940_(on ? ChatFormatting.GREEN : ChatFormatting.RED));
    }

    /**
     * Trims and then parses. Blank text, non-digits or values outside int range throw and yield
     * -1, which callers treat as no value. Real negatives such as "-5" parse normally and are
     * filtered by the caller.
     */
    private static int parseInt(String s) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return -1; }
    }

    /**
     * Paints, in order: the panel background and frames, section frames and headings, column
     * numbers and ability labels, frames for book slots only, column separators, the soul panel,
     * the status line and the hints. Player inventory slots get no frame here.
     */
    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_, y = this.f_97736_;
        g.m_280509_(x, y, x + W, y + H, COL_BG);
        g.m_280509_(x + 2, y + 18, x + W - 2, y + 28, COL_BG2); // header strip
        // Outer frame: 1px line + 1px soft inner line + brackets.
        g.m_280637_(x, y, W, H, COL_LINE);
        g.m_280637_(x + 1, y + 1, W - 2, H - 2, 0x302AC4E8);
        cornerBrackets(g, x, y, W, H, COL_ACCENT);
        g.m_280430_(this.f_96547_, this.f_96539_, x + 8, y + 5, COL_TITLE);
        g.m_280509_(x + 4, y + 16, x + W - 4, y + 17, COL_LINE_SOFT);

        // Section frames.
        sectionFrame(g, x + 8, y + 30, 24, 68);    // staff
        sectionFrame(g, x + 38, y + 30, 134, 86);  // matrix
        sectionFrame(g, x + 174, y + 30, 30, 68);  // abilities
        sectionFrame(g, x + 210, y + 22, 106, 140); // soul panel frame
        sectionFrame(g, x + 8, y + 132, 172, 86);  // inventory
        g.m_280430_(this.f_96547_, Component.m_237115_("gui.goety_arcane.staves"), x + 10, y + 22, COL_VIOLET);
        g.m_280430_(this.f_96547_, Component.m_237115_("gui.goety_arcane.test_book.matrix"), x + 38, y + 22, COL_VIOLET);
        g.m_280430_(this.f_96547_, Component.m_237115_("gui.goety_arcane.abilities"), x + 176, y + 22, COL_VIOLET);

        // Column numbers 1-7, centered above each slot column.
        for (int c = 0; c < 7; c++) {
            String colLabel = Integer.toString(c + 1);
            // Centres each digit in an 18-pixel column starting at x+42. For a label 6 pixels
            // wide, the offset is (18-6)/2 = 3.
            int colLabelX = x + 42 + c * 18 + (18 - this.f_96547_.m_92895_(colLabel)) / 2;
            g.m_280488_(this.f_96547_, colLabel, colLabelX, y + 33, COL_TEXT);
        }
        // Ability labels.
        String[] abKeys = {"ab_updraft", "ab_burst", "ab_reactive"};
        for (int i = 0; i < abKeys.length; i++) {
            g.m_280430_(this.f_96547_, Component.m_237115_("gui.goety_arcane.test_book." + abKeys[i]),
                    x + 197, y + 42 + i * 20, COL_TEXT);
        }
        // Slot frames.
        for (Slot slot : f_97732_.getAllSlots()) {
            if (slot.f_40219_ >= TestBookContainer.BOOK_SLOTS) continue;
            // The frame is 20x20, two pixels outside the 16-pixel slot. Hover here is tested on
            // this 20x20 box, not on findSlotAt's 17x17 one.
            int sx = x + slot.f_40220_ - 2, sy = y + slot.f_40221_ - 2;
            boolean selected = slot.f_40219_ == selectedSlot;
            boolean primary = slot.f_40219_ == 0;
            boolean hover = mouseX >= sx && mouseX <= sx + 19 && mouseY >= sy && mouseY <= sy + 19;
            // Colour priority: selected, then hovered, then primary slot 0, then a dim default.
            g.m_280637_(sx, sy, 20, 20, selected ? COL_ACCENT
                    : hover ? COL_LINE : primary ? COL_VIOLET : 0x402A6B8F);
            // The primary staff slot gets violet corner pips.
            if (primary && !selected) {
                g.m_280509_(sx, sy, sx + 5, sy + 1, COL_VIOLET);
                g.m_280509_(sx, sy, sx + 1, sy + 5, COL_VIOLET);
                g.m_280509_(sx + 15, sy, sx + 20, sy + 1, COL_VIOLET);
                g.m_280509_(sx + 19, sy, sx + 20, sy + 5, COL_VIOLET);
                g.m_280509_(sx, sy + 19, sx + 5, sy + 20, COL_VIOLET);
                g.m_280509_(sx, sy + 15, sx + 1, sy + 20, COL_VIOLET);
                g.m_280509_(sx + 15, sy + 19, sx + 20, sy + 20, COL_VIOLET);
                g.m_280509_(sx + 19, sy + 15, sx + 20, sy + 20, COL_VIOLET);
            }
            if (selected) { // corner pips on the selected slot
                g.m_280509_(sx, sy, sx + 5, sy + 1, COL_ACCENT);
                g.m_280509_(sx, sy, sx + 1, sy + 5, COL_ACCENT);
                g.m_280509_(sx + 15, sy, sx + 20, sy + 1, COL_ACCENT);
                g.m_280509_(sx + 19, sy, sx + 20, sy + 5, COL_ACCENT);
                g.m_280509_(sx, sy + 19, sx + 5, sy + 20, COL_ACCENT);
                g.m_280509_(sx, sy + 15, sx + 1, sy + 20, COL_ACCENT);
                g.m_280509_(sx + 15, sy + 19, sx + 20, sy + 20, COL_ACCENT);
                g.m_280509_(sx + 19, sy + 15, sx + 20, sy + 20, COL_ACCENT);
            }
        }
        // Column separators.
        for (int c = 1; c < 7; c++) g.m_280509_(x + 40 + c * 18, y + 42, x + 41 + c * 18, y + 114, 0x2A1F9CBE);

        // Soul panel (right column).
        renderSoulPanel(g, x, y, mouseX, mouseY);
        // Staff and quota summary of the selected slot.
        renderSlotStatusLine(g, x, y);
        renderHints(g, x, y);
    }

    /**
     * Draws nothing unless an in-range focus slot holds a focus with a non-null spell. Shows the
     * staff number (index plus 1), then one of four quota texts: sequence, explicit cap, or a
     * default quota with a charging or instant wording. The quota text starts 8 pixels after the
     * measured width of the staff text.
     */
    private void renderSlotStatusLine(GuiGraphics g, int x, int y) {
        if (selectedSlot < CustomWizardServant.FIRST_FOCUS || selectedSlot > CustomWizardServant.LAST_FOCUS) return;
        if (!hasSpell(selectedSlot)) return;
        ItemStack stack = f_97732_.getBookInventory().m_8020_(selectedSlot);
        if (!(stack.m_41720_() instanceof IFocus f) || f.getSpell() == null) return;
        ISpell sp = f.getSpell();
        int lx = x + 42, ly = y + 118;
        String staffTxt = Component.m_237110_("gui.goety_arcane.test_book.slot_staff_short",
                ClientBookConfig.getStaffIndex(selectedSlot) + 1).getString();
        String quotaTxt;
        if (isSequenceSlot(selectedSlot)) {
            quotaTxt = Component.m_237115_("gui.goety_arcane.test_book.slot_seq_short").getString();
        } else if (ClientBookConfig.capConfigured(selectedSlot)) {
            quotaTxt = Component.m_237115_("gui.goety_arcane.test_book.slot_cap_short").getString();
        } else {
            int dq = CustomWizardServant.defaultQuota(sp);
            quotaTxt = Component.m_237110_(sp instanceof IChargingSpell
                            ? "gui.goety_arcane.test_book.slot_defquota_charge"
                            : "gui.goety_arcane.test_book.slot_defquota_instant", dq).getString();
        }
        g.m_280488_(this.f_96547_, staffTxt, lx, ly, COL_VIOLET);
        int tx = lx + this.f_96547_.m_92895_(staffTxt) + 8;
        g.m_280488_(this.f_96547_, quotaTxt, tx, ly, COL_TEXT);
    }

    private void renderSoulPanel(GuiGraphics g, int x, int y, int mouseX, int mouseY) {
        int px = x + 214;
        g.m_280430_(this.f_96547_, Component.m_237115_("gui.goety_arcane.test_book.soul_header"), px, y + 26, COL_TITLE);
        int total = soulMaxValue();
        int used = allocatedTotal();
        // Floored at 0 for display. Warning orange appears whenever nothing is left; for example,
        // total 100 and used 100 gives left 0.
        int left = Math.max(0, total - used);
        g.m_280430_(this.f_96547_, Component.m_237115_("gui.goety_arcane.test_book.soul_max"), px, y + 36, COL_TEXT);
        g.m_280488_(this.f_96547_, Integer.toString(total), px + 64, y + 36, COL_ACCENT);
        g.m_280430_(this.f_96547_, Component.m_237115_("gui.goety_arcane.test_book.soul_regen"), px, y + 48, COL_TEXT);
        g.m_280488_(this.f_96547_, Integer.toString(TestBookItem.defaultSoulRegen(f_97732_.getTier())),
                px + 64, y + 48, COL_ACCENT);
        g.m_280430_(this.f_96547_, Component.m_237110_("gui.goety_arcane.test_book.allocated", used, total),
                px, y + 60, left == 0 ? COL_WARN : COL_TEXT);
        g.m_280509_(px - 2, y + 69, x + W - 6, y + 70, COL_LINE_SOFT);

        if (selectedSlot >= 0) {
            boolean seq = isSequenceSlot(selectedSlot);
            if (hasSpell(selectedSlot)) {
                ItemStack stack = f_97732_.getBookInventory().m_8020_(selectedSlot);
                g.m_280430_(this.f_96547_, stack.m_41786_().m_6881_().m_130940_(ChatFormatting.WHITE), px, y + 74, 0xFFFFFF);
                if (seq) {
                    // A sequence slot shows whole-sequence soul and charge seconds instead of a
                    // per-cast cost.
                    FocusGraph.Totals t = sequenceTotals(selectedSlot);
                    g.m_280430_(this.f_96547_, Component.m_237110_("gui.goety_arcane.test_book.seq_whole",
                                    t == null ? "-" : Integer.toString(t.soul),
                                    t == null ? "-" : Integer.toString(t.chargeSeconds()))
                            .m_130940_(ChatFormatting.DARK_AQUA), px, y + 83, COL_VIOLET);
                } else {
                    // The shown cost is the spell's defaultSoulCost, but at least 1, so a zero or
                    // negative cost reads as 1.
                    int cost = 1;
                    if (stack.m_41720_() instanceof IFocus f && f.getSpell() != null)
                        cost = Math.max(1, f.getSpell().defaultSoulCost());
                    g.m_280430_(this.f_96547_, Component.m_237110_("gui.goety_arcane.test_book.slot_cost", cost), px, y + 83, COL_TEXT);
                }
            } else {
                g.m_280430_(this.f_96547_, Component.m_237115_("gui.goety_arcane.test_book.slot_empty").m_130940_(ChatFormatting.GRAY), px, y + 74, 0xB0B0B0);
            }
            // This label heads the cap box at y+98 and is hidden for sequence slots, which have no
            // editable cap.
            if (selectedSlot <= CustomWizardServant.LAST_FOCUS && !seq) {
                g.m_280430_(this.f_96547_, Component.m_237115_("gui.goety_arcane.test_book.slot_cap"), px, y + 90, COL_TEXT);
            }
        } else {
            g.m_280430_(this.f_96547_, Component.m_237115_("gui.goety_arcane.test_book.select_slot")
                    .m_130940_(ChatFormatting.DARK_GRAY), px, y + 76, 0x808080);
        }
    }

    /**
     * Three fixed hint lines in the right column, plus three faint one-pixel stripes at y+220 to
     * y+222 along the bottom.
     */
    private void renderHints(GuiGraphics g, int x, int y) {
        g.m_280430_(this.f_96547_, Component.m_237115_("gui.goety_arcane.test_book.hint1"), x + 212, y + 168, 0x6E86A8);
        g.m_280430_(this.f_96547_, Component.m_237115_("gui.goety_arcane.test_book.hint2"), x + 212, y + 178, 0x6E86A8);
        g.m_280430_(this.f_96547_, Component.m_237115_("gui.goety_arcane.test_book.hint3"), x + 212, y + 188, 0x6E86A8);
        for (int i = 0; i < 3; i++) g.m_280509_(x + 8, y + 220 + i, x + W - 144, y + 221 + i, 0x182AC4E8);
    }

    /**
     * Dim rectangle outline topped with COL_LINE corner brackets.
     */
    private static void sectionFrame(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280637_(x, y, w, h, 0x801F6B8F);
        cornerBrackets(g, x, y, w, h, COL_LINE);
    }

    /**
     * Two filled rectangles at each corner form an L, 8 pixels long and 3 pixels thick, kept
     * inside the w by h box.
     */
    private static void cornerBrackets(GuiGraphics g, int x, int y, int w, int h, int color) {
        int t = 3, len = 8;
        g.m_280509_(x, y, x + len, y + t, color); g.m_280509_(x, y, x + t, y + len, color);
        g.m_280509_(x + w - len, y, x + w, y + t, color); g.m_280509_(x + w - t, y, x + w, y + len, color);
        g.m_280509_(x, y + h - t, x + len, y + h, color); g.m_280509_(x, y + h - len, x + t, y + h, color);
        g.m_280509_(x + w - len, y + h - t, x + w, y + h, color); g.m_280509_(x + w - t, y + h - len, x + w, y + h, color);
    }

    /**
     * Order matters. syncWidgets runs first so this frame's widgets match ClientBookConfig. The
     * staff badges are drawn after super's pass so they paint over it. The staff-slot tooltip is
     * drawn last.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float delta) {
        syncWidgets();
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, delta);
        renderStaffBadges(g);
        this.m_280072_(g, mouseX, mouseY);
        // Tooltip for staff slots.
        Slot hovered = findSlotAt(mouseX, mouseY);
        if (hovered == null) return;
        // Staff slots are the indices below STAFF_SLOTS. Index 0 is primary, and the tooltip
        // numbers slots from 1.
        if (hovered.f_40219_ < TestBookContainer.STAFF_SLOTS) {
            boolean primary = hovered.f_40219_ == 0;
            g.m_280666_(this.f_96547_, List.of(
                    Component.m_237110_(primary ? "gui.goety_arcane.test_book.staff_primary"
                                    : "gui.goety_arcane.test_book.staff_secondary", hovered.f_40219_ + 1)
                            .m_130940_(ChatFormatting.AQUA),
                    Component.m_237115_(primary ? "gui.goety_arcane.test_book.staff_primary_info"
                            : "gui.goety_arcane.test_book.staff_secondary_info").m_130940_(ChatFormatting.GRAY)), mouseX, mouseY);
        }
    }

    /** Badge on each filled spell slot showing which staff it is assigned to. */
    private void renderStaffBadges(GuiGraphics g) {
        int x = this.f_97735_, y = this.f_97736_;
        for (Slot slot : f_97732_.getAllSlots()) {
            if (slot.f_40219_ < CustomWizardServant.FIRST_FOCUS || slot.f_40219_ >= TestBookContainer.BOOK_SLOTS) continue;
            if (!hasSpell(slot.f_40219_)) continue;
            int num = ClientBookConfig.getStaffIndex(slot.f_40219_) + 1;
            // Stored staff indices outside 0 to STAFF_SLOTS-1 get no badge rather than a wrong
            // number.
            if (num < 1 || num > TestBookContainer.STAFF_SLOTS) continue;
            int bx = x + slot.f_40220_ + 12, by = y + slot.f_40221_ + 9; // bottom-right of the 16px slot
            g.m_280509_(bx, by, bx + 8, by + 8, 0xD0000000);
            // Staff 1 uses violet to match the primary staff slot's frame; the other staffs use
            // the accent colour.
            g.m_280488_(this.f_96547_, Integer.toString(num), bx + 1, by, num == 1 ? COL_VIOLET : COL_ACCENT);
        }
    }

    /**
     * The empty body means nothing the superclass would draw at this step appears.
     */
    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) { }

    /**
     * Stored per-slot values are cleared before super runs, so a later screen starts from an empty
     * ClientBookConfig.
     */
    @Override
    public void m_7379_() {
        ClientBookConfig.clear();
        super.m_7379_();
    }
}
