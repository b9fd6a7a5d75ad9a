// Stand-in for Minecraft's AbstractContainerMenu: slots, carried stack and the click rules the screens use.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;
    @Nullable
    private final MenuType<?> menuType;
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    private int quickcraftStatus;
    private int quickcraftType = -1;
    private final Set<Slot> quickcraftSlots = new HashSet<>();

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    /** getType */
    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        lastSlots.add(ItemStack.f_41583_);
        return slot;
    }

    /** getSlot */
    public Slot m_38853_(int index) { return f_38839_.get(index); }

    /** getCarried */
    public ItemStack m_142621_() { return carried; }

    /** setCarried */
    public void m_142503_(ItemStack stack) { this.carried = stack; }

    /** broadcastChanges: both sides share the stacks here, so this only records what was sent. */
    public void m_38946_() {
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack now = f_38839_.get(i).m_7993_();
            if (!ItemStack.m_41728_(lastSlots.get(i), now)) lastSlots.set(i, now.m_41777_());
        }
    }

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** quickMoveStack */
    public abstract ItemStack m_7648_(Player player, int index);

    /** removed: on the server the carried stack goes back to the player. */
    public void m_6877_(Player player) {
        if (!player.m_9236_().f_46443_ && !carried.m_41619_()) {
            ItemStack s = carried;
            carried = ItemStack.f_41583_;
            if (!player.m_150109_().m_36054_(s)) player.m_36176_(s, false);
        }
    }

    /** clicked */
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        // Minecraft's clicked wraps doClick and rethrows a failure as a crash report naming the
        // menu and slot; this stub lets any exception from doClick pass through unchanged.
        doClick(slotId, button, clickType, player);
    }

    private void doClick(int slotId, int button, ClickType clickType, Player player) {
        if (clickType == ClickType.QUICK_CRAFT) {
            quickCraft(slotId, button, player);
            return;
        }
        // Minecraft drops the whole click when a drag was in progress, only resetting it; this
        // stub resets and then still carries out the click below.
        if (quickcraftStatus != 0) {
            resetQuickCraft();
        }
        if ((clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE) && (button == 0 || button == 1)) {
            if (slotId == -999) {
                if (!carried.m_41619_()) {
                    if (button == 0) {
                        player.m_36176_(carried, true);
                        carried = ItemStack.f_41583_;
                    } else {
                        player.m_36176_(carried.m_41620_(1), true);
                    }
                }
                return;
            }
            if (clickType == ClickType.QUICK_MOVE) {
                if (slotId < 0) return;
                Slot slot = f_38839_.get(slotId);
                if (!slot.m_8010_(player)) return;
                ItemStack moved = m_7648_(player, slotId);
                while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) {
                    moved = m_7648_(player, slotId);
                }
                return;
            }
            if (slotId < 0) return;
            Slot slot = f_38839_.get(slotId);
            ItemStack inSlot = slot.m_7993_();
            ItemStack held = carried;
            // Minecraft first lets the held or slotted item handle the click itself, as bundles
            // do, and on Forge fires its stacked-on hook; this stub goes straight to the plain
            // pickup and place rules.
            if (inSlot.m_41619_()) {
                if (!held.m_41619_()) {
                    int n = button == 0 ? held.m_41613_() : 1;
                    carried = slot.m_150656_(held, n);
                }
            } else if (slot.m_8010_(player)) {
                if (held.m_41619_()) {
                    int n = button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
                    Optional<ItemStack> taken = slot.m_150641_(n, Integer.MAX_VALUE, player);
                    taken.ifPresent(s -> {
                        carried = s;
                        slot.m_142406_(player, s);
                    });
                } else if (slot.m_5857_(held)) {
                    if (ItemStack.m_150942_(inSlot, held)) {
                        int n = button == 0 ? held.m_41613_() : 1;
                        carried = slot.m_150656_(held, n);
                    } else if (held.m_41613_() <= slot.m_5866_(held)) {
                        carried = inSlot;
                        slot.m_269060_(held);
                    }
                } else if (ItemStack.m_150942_(inSlot, held)) {
                    Optional<ItemStack> taken = slot.m_150641_(inSlot.m_41613_(), held.m_41741_() - held.m_41613_(), player);
                    taken.ifPresent(s -> {
                        held.m_41769_(s.m_41613_());
                        slot.m_142406_(player, s);
                    });
                }
            }
            slot.m_6654_();
        } else if (clickType == ClickType.SWAP) {
            // Minecraft acts on a swap only for a button of 0 to 8 or 40, and when the hotbar
            // stack is larger than the slot allows it fills the slot and moves the slot's old
            // stack into the inventory; here any button indexes the inventory and that oversized
            // case does nothing.
            if (slotId < 0) return;
            Slot slot = f_38839_.get(slotId);
            Inventory inv = player.m_150109_();
            ItemStack other = inv.m_8020_(button);
            ItemStack inSlot = slot.m_7993_();
            if (other.m_41619_() && inSlot.m_41619_()) return;
            if (other.m_41619_()) {
                if (slot.m_8010_(player)) {
                    inv.m_6836_(button, inSlot);
                    slot.m_269060_(ItemStack.f_41583_);
                    slot.m_142406_(player, inSlot);
                }
            } else if (inSlot.m_41619_()) {
                if (slot.m_5857_(other)) {
                    int max = slot.m_5866_(other);
                    if (other.m_41613_() > max) {
                        slot.m_269060_(other.m_41620_(max));
                    } else {
                        inv.m_6836_(button, ItemStack.f_41583_);
                        slot.m_269060_(other);
                    }
                }
            } else if (slot.m_8010_(player) && slot.m_5857_(other)) {
                int max = slot.m_5866_(other);
                if (other.m_41613_() <= max) {
                    inv.m_6836_(button, inSlot);
                    slot.m_269060_(other);
                    slot.m_142406_(player, inSlot);
                }
            }
        } else if (clickType == ClickType.CLONE) {
            if (player.m_150110_().f_35937_ && carried.m_41619_() && slotId >= 0) {
                Slot slot = f_38839_.get(slotId);
                if (slot.m_6657_()) {
                    ItemStack copy = slot.m_7993_().m_41777_();
                    copy.m_41764_(copy.m_41741_());
                    carried = copy;
                }
            }
        } else if (clickType == ClickType.THROW) {
            if (carried.m_41619_() && slotId >= 0) {
                Slot slot = f_38839_.get(slotId);
                int n = button == 0 ? 1 : slot.m_7993_().m_41613_();
                ItemStack thrown = slot.m_150647_(n, Integer.MAX_VALUE, player);
                if (!thrown.m_41619_()) player.m_36176_(thrown, true);
            }
        } else if (clickType == ClickType.PICKUP_ALL && slotId >= 0) {
            Slot clickedSlot = f_38839_.get(slotId);
            if (!carried.m_41619_() && (!clickedSlot.m_6657_() || !clickedSlot.m_8010_(player))) {
                int start = button == 0 ? 0 : f_38839_.size() - 1;
                int step = button == 0 ? 1 : -1;
                for (int pass = 0; pass < 2; pass++) {
                    for (int i = start; i >= 0 && i < f_38839_.size() && carried.m_41613_() < carried.m_41741_(); i += step) {
                        Slot s = f_38839_.get(i);
                        // Where Minecraft asks the menu's canTakeItemForPickAll, this stub
                        // requires the slot to accept the carried item, so slots that refuse
                        // placement are never gathered from.
                        if (s.m_6657_() && s.m_5857_(carried) && s.m_8010_(player) && ItemStack.m_150942_(carried, s.m_7993_())) {
                            ItemStack st = s.m_7993_();
                            if (pass != 0 || st.m_41613_() != st.m_41741_()) {
                                ItemStack got = s.m_150647_(st.m_41613_(), carried.m_41741_() - carried.m_41613_(), player);
                                carried.m_41769_(got.m_41613_());
                            }
                        }
                    }
                }
            }
        }
    }

    /** Drag placing: button holds the stage (0 start, 1 add slot, 2 end) and the kind (0 spread, 1 one each, 2 clone). */
    private void quickCraft(int slotId, int button, Player player) {
        int stage = button & 3;
        int kind = (button >> 2) & 3;
        if (stage == 0) {
            quickcraftStatus = 1;
            quickcraftType = kind;
            quickcraftSlots.clear();
            if (kind == 2 && !player.m_150110_().f_35937_) resetQuickCraft();
        } else if (stage == 1 && quickcraftStatus == 1) {
            if (slotId < 0 || slotId >= f_38839_.size()) return;
            Slot slot = f_38839_.get(slotId);
            ItemStack in = slot.m_7993_();
            if (!carried.m_41619_() && slot.m_5857_(carried)
                    && (in.m_41619_() || ItemStack.m_150942_(in, carried))
                    && (quickcraftType == 2 || carried.m_41613_() > quickcraftSlots.size())) {
                quickcraftSlots.add(slot);
            }
        } else if (stage == 2 && quickcraftStatus == 1) {
            // Minecraft treats a drag over a single slot as an ordinary pickup click on it and
            // re-checks each slot before placing; this stub spreads over the recorded slots
            // without either step.
            if (!quickcraftSlots.isEmpty() && !carried.m_41619_()) {
                ItemStack source = carried.m_41777_();
                int left = carried.m_41613_();
                for (Slot slot : f_38839_) {
                    if (!quickcraftSlots.contains(slot)) continue;
                    ItemStack in = slot.m_7993_();
                    int already = in.m_41619_() ? 0 : in.m_41613_();
                    int each = switch (quickcraftType) {
                        case 0 -> source.m_41613_() / quickcraftSlots.size();
                        case 1 -> 1;
                        default -> source.m_41741_();
                    };
                    int max = Math.min(source.m_41741_(), slot.m_5866_(source));
                    int put = Math.min(each + already, max);
                    if (quickcraftType != 2) left -= put - already;
                    ItemStack placed = source.m_41777_();
                    placed.m_41764_(put);
                    slot.m_269060_(placed);
                }
                ItemStack rest = source.m_41777_();
                rest.m_41764_(left);
                carried = rest.m_41613_() <= 0 ? ItemStack.f_41583_ : rest;
            }
            resetQuickCraft();
        } else {
            resetQuickCraft();
        }
    }

    private void resetQuickCraft() {
        quickcraftStatus = 0;
        quickcraftSlots.clear();
    }

    /** moveItemStackTo */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        int i = reverse ? end - 1 : start;
        if (stack.m_41753_()) {
            while (!stack.m_41619_() && (reverse ? i >= start : i < end)) {
                Slot slot = f_38839_.get(i);
                ItemStack here = slot.m_7993_();
                if (!here.m_41619_() && ItemStack.m_150942_(stack, here)) {
                    int total = here.m_41613_() + stack.m_41613_();
                    int max = Math.min(slot.m_6641_(), stack.m_41741_());
                    if (total <= max) {
                        stack.m_41764_(0);
                        here.m_41764_(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (here.m_41613_() < max) {
                        stack.m_41774_(max - here.m_41613_());
                        here.m_41764_(max);
                        slot.m_6654_();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.m_41619_()) {
            i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = f_38839_.get(i);
                ItemStack here = slot.m_7993_();
                if (here.m_41619_() && slot.m_5857_(stack)) {
                    if (stack.m_41613_() > slot.m_6641_()) {
                        slot.m_269060_(stack.m_41620_(slot.m_6641_()));
                    } else {
                        slot.m_269060_(stack.m_41620_(stack.m_41613_()));
                    }
                    slot.m_6654_();
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }
}
