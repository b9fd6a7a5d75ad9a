/*
 * Menu for a book item with 34 slots (three wand slots, a 7×4 focus grid and three ability slots),
 * stored in TestBookStorage under the book's data UUID rather than on the stack. The full
 * constructor captures that UUID from the book's inventory slot and loads the saved items; the
 * buffer constructor leaves the UUID null and loads nothing. On close, the server writes all 34
 * slots back under the captured UUID. Shift-clicking sends wands to the staff column and foci to
 * the grid, then to the ability column.
 */
package com.example.goety_arcane.world.inventory;

import com.Polarice3.Goety.api.items.magic.IFocus;
import com.Polarice3.Goety.api.items.magic.IWand;
import com.example.goety_arcane.item.CustomFocusItem;
import com.example.goety_arcane.item.TestBookItem;
import com.example.goety_arcane.world.TestBookStorage;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class TestBookContainer extends AbstractContainerMenu {

    public static final int COLS = 7;
    public static final int ROWS = 4;
    public static final int FOCUS_SLOTS = COLS * ROWS; // 28
    public static final int STAFF_SLOTS = 3;
    public static final int ABILITY_SLOTS = 3;
    public static final int BOOK_SLOTS = FOCUS_SLOTS + STAFF_SLOTS + ABILITY_SLOTS; // 34

    final Inventory playerInventory;
    final int bookSlot; // inventory index holding the book
    final int tier;
    final SimpleContainer bookInventory;
    /**
     * Captured once at open; saving and the server validity check use it rather than re-reading
     * the slot.
     */
    final UUID bookUuid; // data UUID of the book this menu was opened from

    public TestBookContainer(int id, Inventory playerInventory, int bookSlot, int tier) {
        super(ModMenuTypes.TEST_BOOK.get(), id);
        this.playerInventory = playerInventory;
        this.bookSlot = bookSlot;
        this.tier = tier;

        this.bookInventory = new SimpleContainer(BOOK_SLOTS);
        this.bookUuid = TestBookItem.getDataUUID(playerInventory.m_8020_(bookSlot));
        loadFromBook(playerInventory.m_8020_(bookSlot));

        addSlots();
    }

    public TestBookContainer(int id, Inventory playerInventory, FriendlyByteBuf buf) {
        super(ModMenuTypes.TEST_BOOK.get(), id);
        this.playerInventory = playerInventory;
        this.bookSlot = buf.m_130242_();
        this.tier = buf.m_130242_();
        this.bookInventory = new SimpleContainer(BOOK_SLOTS);
        // With a null UUID, saveToBook does nothing for this instance.
        this.bookUuid = null;

        addSlots();
    }

    /**
     * Menu slot i matches container index i: staffs 0..2, focus grid 3..30 row-major, abilities
     * 31..33, then player slots from 34.
     */
    private void addSlots() {
        // --- Left column: Staffs (0..2) ---
        int staffX = 12;
        int staffStartY = 36;
        int staffSpacing = 20;
        for (int i = 0; i < STAFF_SLOTS; i++) {
            this.m_38897_(new StaffSlot(bookInventory, i, staffX, staffStartY + i * staffSpacing));
        }

        // --- Middle grid: Focus slots (3..30) ---
        int focusStartX = 42;
        int focusStartY = 40;
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                // Example: row 1, col 2 gives index 3 + 7 + 2 = 12 at x 78, y 58.
                int idx = STAFF_SLOTS + row * COLS + col;
                this.m_38897_(new FocusSlot(bookInventory, idx, focusStartX + col * 18, focusStartY + row * 18));
            }
        }

        // --- Right column: Abilities (31..33) ---
        int abilX = 178;
        int abilStartY = 36;
        int abilSpacing = 20;
        for (int i = 0; i < ABILITY_SLOTS; i++) {
            // Container indexes 31, 32 and 33 at x 178, y 36, 56 and 76.
            this.m_38897_(new AbilitySlot(bookInventory, STAFF_SLOTS + FOCUS_SLOTS + i, abilX, abilStartY + i * abilSpacing));
        }

        // --- Player inventory ---
        int invStartX = 12;
        int invStartY = 140;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indexes 9..35 become menu slots 34..60.
                this.m_38897_(new Slot(playerInventory, col + row * 9 + 9, invStartX + col * 18, invStartY + row * 18));
            }
        }
        // Hotbar
        int hotbarY = 140 + 3 * 18 + 4;
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(playerInventory, col, invStartX + col * 18, hotbarY));
        }
    }

    private void loadFromBook(ItemStack book) {
        UUID uuid = TestBookItem.getDataUUID(book);
        // With no UUID or no stored config, every slot stays empty.
        if (uuid == null) return;
        CompoundTag cfg = TestBookStorage.get().get(uuid);
        if (cfg == null) return;
        // Type 10 is the NBT compound tag; entry i fills slot i, and entries past 34 are ignored.
        ListTag list = cfg.m_128437_("Items", 10);
        for (int i = 0; i < list.size() && i < BOOK_SLOTS; i++) {
            bookInventory.m_6836_(i, ItemStack.m_41712_(list.m_128728_(i)));
        }
    }

    /**
     * The book argument is unused; the target is the UUID captured at open.
     */
    private void saveToBook(ItemStack book) {
        UUID uuid = bookUuid;
        if (uuid == null) return;
        TestBookStorage storage = TestBookStorage.get();
        CompoundTag cfg = storage.getOrCreate(uuid);
        ListTag list = new ListTag();
        for (int i = 0; i < BOOK_SLOTS; i++) {
            // Empty slots are saved too, so each list position matches its slot index on reload.
            list.add(bookInventory.m_8020_(i).m_41739_(new CompoundTag()));
        }
        cfg.m_128365_("Items", list);
        storage.put(uuid, cfg);
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // The client never writes storage.
        if (!player.m_9236_().f_46443_) {
            // Saved on the server only, to the data UUID of the book the menu was opened from.
            saveToBook(playerInventory.m_8020_(bookSlot));
        }
    }

    public int getBookSlot() { return bookSlot; }

    @Override
    public boolean m_6875_(Player player) {
        ItemStack book = playerInventory.m_8020_(bookSlot);
        // The client checks only the item type; the server also requires the book's UUID to equal
        // the one captured at open, so a different book in that slot invalidates the menu. Two
        // null UUIDs count as equal.
        return book.m_41720_() instanceof TestBookItem
                && (player.m_9236_().f_46443_ || Objects.equals(bookUuid, TestBookItem.getDataUUID(book)));
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();

        if (index < BOOK_SLOTS) {
            // Book contents go to player slots 34..69, filled from the end.
            if (!this.m_38903_(stack, BOOK_SLOTS, this.f_38839_.size(), true)) return ItemStack.f_41583_;
        } else {
            if (stack.m_41720_() instanceof IWand) {
                if (!this.m_38903_(stack, 0, STAFF_SLOTS, false)) return ItemStack.f_41583_;
            } else if (stack.m_41720_() instanceof IFocus) {
                // Foci try the grid at 3..30 and then the ability slots at 31..33; ability slots
                // reject CustomFocusItem, so a custom focus is not moved when the grid is full.
                if (!this.m_38903_(stack, STAFF_SLOTS, STAFF_SLOTS + FOCUS_SLOTS, false)) {
                    if (!this.m_38903_(stack, STAFF_SLOTS + FOCUS_SLOTS, BOOK_SLOTS, false)) {
                        return ItemStack.f_41583_;
                    }
                }
            } else {
                // Items that are neither wand nor focus are not moved.
                return ItemStack.f_41583_;
            }
        }

        if (stack.m_41619_()) slot.m_269060_(ItemStack.f_41583_);
        else slot.m_6654_();

        return copy;
    }

    public SimpleContainer getBookInventory() { return bookInventory; }
    public int getTier() { return tier; }

    public List<Slot> getAllSlots() { return this.f_38839_; }

    // --- Custom slots ---

    private static class StaffSlot extends Slot {
        StaffSlot(Container c, int idx, int x, int y) { super(c, idx, x, y); }
        @Override public boolean m_5857_(ItemStack s) { return s.m_41720_() instanceof IWand; }
        @Override public int m_6641_() { return 1; }
    }

    private static class FocusSlot extends Slot {
        FocusSlot(Container c, int idx, int x, int y) { super(c, idx, x, y); }
        @Override public boolean m_5857_(ItemStack s) { return s.m_41720_() instanceof IFocus; }
        @Override public int m_6641_() { return 1; }
    }

    private static class AbilitySlot extends Slot {
        AbilitySlot(Container c, int idx, int x, int y) { super(c, idx, x, y); }
        /**
         * Ability slots take any focus except a CustomFocusItem.
         */
        @Override public boolean m_5857_(ItemStack s) { return s.m_41720_() instanceof IFocus && !(s.m_41720_() instanceof CustomFocusItem); }
        @Override public int m_6641_() { return 1; }
    }
}
