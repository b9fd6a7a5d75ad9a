// Stand-in for Minecraft's player Inventory: 36 main slots, 4 armor, 1 offhand (slots 0-35, 36-39, 40) and the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;

    public final List<ItemStack> f_35974_ = emptyList(36);
    public final List<ItemStack> f_35975_ = emptyList(4);
    public final List<ItemStack> f_35976_ = emptyList(1);
    private final List<List<ItemStack>> f_35979_ = List.of(this.f_35974_, this.f_35975_, this.f_35976_);
    public int f_35977_;
    public final Player f_35978_;
    private int f_35980_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    private static List<ItemStack> emptyList(int size) {
        ItemStack[] a = new ItemStack[size];
        Arrays.fill(a, ItemStack.f_41583_);
        return Arrays.asList(a);
    }

    /** isHotbarSlot */
    public static boolean m_36045_(int slot) {
        return slot >= 0 && slot < 9;
    }

    /** getSelected: the stack in the selected hotbar slot. */
    public ItemStack m_36056_() {
        return m_36045_(this.f_35977_) ? this.f_35974_.get(this.f_35977_) : ItemStack.f_41583_;
    }

    /** getFreeSlot */
    public int m_36062_() {
        for (int i = 0; i < this.f_35974_.size(); ++i) {
            if (this.f_35974_.get(i).m_41619_()) {
                return i;
            }
        }
        return -1;
    }

    private boolean canStack(ItemStack into, ItemStack stack) {
        return !into.m_41619_() && ItemStack.m_150942_(into, stack) && into.m_41753_()
                && into.m_41613_() < into.m_41741_() && into.m_41613_() < this.m_6893_();
    }

    /** getSlotWithRemainingSpace: selected slot, then offhand, then the main slots. */
    public int m_36050_(ItemStack stack) {
        if (this.canStack(this.m_8020_(this.f_35977_), stack)) {
            return this.f_35977_;
        }
        if (this.canStack(this.m_8020_(SLOT_OFFHAND), stack)) {
            return SLOT_OFFHAND;
        }
        for (int i = 0; i < this.f_35974_.size(); ++i) {
            if (this.canStack(this.f_35974_.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }

    /** addResource: puts as much of the stack as fits into one slot, returns what is left over. */
    private int addResource(ItemStack stack) {
        int slot = this.m_36050_(stack);
        if (slot == -1) {
            slot = this.m_36062_();
        }
        if (slot == -1) {
            return stack.m_41613_();
        }
        int count = stack.m_41613_();
        ItemStack there = this.m_8020_(slot);
        if (there.m_41619_()) {
            there = stack.m_41777_();
            there.m_41764_(0);
            this.m_6836_(slot, there);
        }
        int room = Math.min(there.m_41741_(), this.m_6893_()) - there.m_41613_();
        int moved = Math.min(count, room);
        if (moved <= 0) {
            return count;
        }
        // Minecraft also sets the slot's pop time here for the pickup bounce. This stub leaves it
        // unset.
        there.m_41769_(moved);
        return count - moved;
    }

    /** add: inserts the stack, shrinking it by what fitted; true when any of it went in. A creative player's leftover is used up. */
    public boolean m_36054_(ItemStack stack) {
        // Minecraft puts a damaged stack whole into a free slot. This stub sends every stack
        // through the same stacking loop.
        if (stack.m_41619_()) {
            return false;
        }
        int before;
        int start = stack.m_41613_();
        do {
            before = stack.m_41613_();
            stack.m_41764_(this.addResource(stack));
        } while (!stack.m_41619_() && stack.m_41613_() < before);
        if (stack.m_41613_() < start) {
            this.m_6596_();
        }
        if (stack.m_41613_() == before && this.f_35978_ != null && this.f_35978_.m_150110_().f_35937_) {
            stack.m_41764_(0);
            return true;
        }
        return stack.m_41613_() < before;
    }

    /** placeItemBackInInventory: adds it, dropping what does not fit. */
    public void m_150079_(ItemStack stack) {
        this.m_36054_(stack);
        if (!stack.m_41619_() && this.f_35978_ != null) {
            this.f_35978_.m_36176_(stack, false);
        }
    }

    /** removeItem(stack): takes that exact stack out. */
    public void m_36057_(ItemStack stack) {
        for (List<ItemStack> list : this.f_35979_) {
            for (int i = 0; i < list.size(); ++i) {
                if (list.get(i) == stack) {
                    list.set(i, ItemStack.f_41583_);
                    return;
                }
            }
        }
    }

    /** dropAll: every stack is thrown out around the player. */
    public void m_36071_() {
        for (List<ItemStack> list : this.f_35979_) {
            for (int i = 0; i < list.size(); ++i) {
                ItemStack s = list.get(i);
                if (!s.m_41619_()) {
                    this.f_35978_.m_7197_(s, true, false);
                    list.set(i, ItemStack.f_41583_);
                }
            }
        }
    }

    private List<ItemStack> listFor(int slot) {
        if (slot < 0) {
            return null;
        }
        for (List<ItemStack> list : this.f_35979_) {
            if (slot < list.size()) {
                return list;
            }
            slot -= list.size();
        }
        return null;
    }

    private int indexIn(int slot) {
        for (List<ItemStack> list : this.f_35979_) {
            if (slot < list.size()) {
                return slot;
            }
            slot -= list.size();
        }
        return -1;
    }

    /** getContainerSize */
    public int m_6643_() {
        return this.f_35974_.size() + this.f_35975_.size() + this.f_35976_.size();
    }

    /** Plain-name alias of m_6643_ (event/TrialBattleHandler). */
    public int getContainerSize() {
        return this.m_6643_();
    }

    /** isEmpty */
    public boolean m_7983_() {
        for (List<ItemStack> list : this.f_35979_) {
            for (ItemStack s : list) {
                if (!s.m_41619_()) {
                    return false;
                }
            }
        }
        return true;
    }

    /** getItem */
    public ItemStack m_8020_(int slot) {
        List<ItemStack> list = this.listFor(slot);
        return list == null ? ItemStack.f_41583_ : list.get(this.indexIn(slot));
    }

    /** Plain-name alias of m_8020_ (event/TrialBattleHandler). */
    public ItemStack getItem(int slot) {
        return this.m_8020_(slot);
    }

    /** removeItem(slot, amount) */
    public ItemStack m_7407_(int slot, int amount) {
        List<ItemStack> list = this.listFor(slot);
        if (list == null) {
            return ItemStack.f_41583_;
        }
        int i = this.indexIn(slot);
        ItemStack s = list.get(i);
        if (s.m_41619_() || amount <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack taken = s.m_41620_(amount);
        if (s.m_41619_()) {
            list.set(i, ItemStack.f_41583_);
        }
        // This stub bumps the change count on each successful take. Minecraft's removeItem does
        // not.
        this.m_6596_();
        return taken;
    }

    /** removeItemNoUpdate */
    public ItemStack m_8016_(int slot) {
        List<ItemStack> list = this.listFor(slot);
        if (list == null) {
            return ItemStack.f_41583_;
        }
        int i = this.indexIn(slot);
        ItemStack s = list.get(i);
        list.set(i, ItemStack.f_41583_);
        return s;
    }

    /** setItem */
    public void m_6836_(int slot, ItemStack stack) {
        List<ItemStack> list = this.listFor(slot);
        if (list != null) {
            list.set(this.indexIn(slot), stack == null ? ItemStack.f_41583_ : stack);
            // This stub bumps the change count, which Minecraft's setItem does not. A null stack,
            // which Minecraft's list would reject, is stored as empty here.
            this.m_6596_();
        }
    }

    /** setChanged */
    public void m_6596_() {
        ++this.f_35980_;
    }

    /** getTimesChanged */
    public int m_36072_() {
        return this.f_35980_;
    }

    /** stillValid */
    public boolean m_6542_(Player player) {
        // Checks that the owner is alive. Minecraft checks only that the owner is not removed, so
        // a dead but still present player counts as valid there.
        return this.f_35978_.m_6084_() && player.m_20280_(this.f_35978_) <= 64.0D;
    }

    /** clearContent */
    public void m_6211_() {
        for (List<ItemStack> list : this.f_35979_) {
            for (int i = 0; i < list.size(); ++i) {
                list.set(i, ItemStack.f_41583_);
            }
        }
    }

    /** save: each non-empty stack with its "Slot" byte (armor from 100, offhand 150, as in the game). */
    public ListTag m_36026_(ListTag out) {
        for (int i = 0; i < this.f_35974_.size(); ++i) {
            this.saveSlot(out, this.f_35974_.get(i), i);
        }
        for (int i = 0; i < this.f_35975_.size(); ++i) {
            this.saveSlot(out, this.f_35975_.get(i), i + 100);
        }
        for (int i = 0; i < this.f_35976_.size(); ++i) {
            this.saveSlot(out, this.f_35976_.get(i), i + 150);
        }
        return out;
    }

    private void saveSlot(ListTag out, ItemStack s, int slot) {
        if (!s.m_41619_()) {
            CompoundTag t = new CompoundTag();
            t.m_128344_("Slot", (byte) slot);
            s.m_41739_(t);
            out.add(t);
        }
    }

    /** load */
    public void m_36035_(ListTag in) {
        this.m_6211_();
        for (int i = 0; i < in.size(); ++i) {
            CompoundTag t = in.m_128728_(i);
            int slot = t.m_128445_("Slot") & 255;
            ItemStack s = ItemStack.m_41712_(t);
            if (s.m_41619_()) {
                continue;
            }
            if (slot < this.f_35974_.size()) {
                this.f_35974_.set(slot, s);
            } else if (slot >= 100 && slot < this.f_35975_.size() + 100) {
                this.f_35975_.set(slot - 100, s);
            } else if (slot >= 150 && slot < this.f_35976_.size() + 150) {
                this.f_35976_.set(slot - 150, s);
            }
        }
    }
}
