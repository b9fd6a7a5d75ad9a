// Stand-in for Curios' API: a small in-memory store of the curios each entity wears, with equip,
// unequip, look-up and the per-tick curioTick call the host makes each player tick.
package top.theillusivec4.curios.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public final class CuriosApi {
    /** Slot identifier used for every curio worn here. */
    public static final String SLOT = "curio";

    /**
     * Worn stacks live only in this memory map, keyed by UUID and never removed; real Curios keeps
     * them in a saved per-entity inventory.
     */
    private static final Map<UUID, List<ItemStack>> WORN = new ConcurrentHashMap<>();

    private CuriosApi() {
    }

    private static List<ItemStack> slots(LivingEntity entity) {
        return WORN.computeIfAbsent(entity.m_20148_(), k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** The stacks the entity wears, in slot order (a copy of the list; the stacks are live). */
    public static List<ItemStack> getWornCurios(LivingEntity entity) {
        List<ItemStack> list = WORN.get(entity.m_20148_());
        return list == null ? List.of() : new ArrayList<>(list);
    }

    /** The first worn stack of the given item, or ItemStack.EMPTY. */
    public static ItemStack findFirstCurio(LivingEntity entity, Item item) {
        for (ItemStack stack : getWornCurios(entity)) {
            if (!stack.m_41619_() && stack.m_41720_() == item) {
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }

    /** Puts the stack on (a new slot); calls canEquip and onEquip. Returns false when refused. */
    public static boolean equip(LivingEntity entity, ItemStack stack) {
        if (stack.m_41619_() || !(stack.m_41720_() instanceof ICurioItem curio)) {
            return false;
        }
        List<ItemStack> list = slots(entity);
        SlotContext ctx = new SlotContext(SLOT, entity, list.size(), false, true);
        if (!curio.canEquip(ctx, stack)) {
            return false;
        }
        // Always appends a new slot; real Curios has a limited number of slots per type.
        list.add(stack);
        curio.onEquip(ctx, ItemStack.f_41583_, stack);
        return true;
    }

    /**
     * Right-click with a curio item: when canEquipFromUse allows it, a one-item copy is worn and
     * the held stack shrinks by one. Returns true when it was put on.
     */
    public static boolean equipFromUse(LivingEntity entity, ItemStack held) {
        if (held.m_41619_() || !(held.m_41720_() instanceof ICurioItem curio)) {
            return false;
        }
        SlotContext ctx = new SlotContext(SLOT, entity, slots(entity).size(), false, true);
        if (!curio.canEquipFromUse(ctx, held)) {
            return false;
        }
        ItemStack worn = held.m_41777_();
        worn.m_41774_(worn.m_41613_() - 1);
        if (!equip(entity, worn)) {
            return false;
        }
        held.m_41774_(1);
        return true;
    }

    /** Takes off the first worn stack of the item; calls onUnequip. Returns the removed stack or EMPTY. */
    public static ItemStack unequip(LivingEntity entity, Item item) {
        List<ItemStack> list = WORN.get(entity.m_20148_());
        if (list == null) {
            return ItemStack.f_41583_;
        }
        for (int i = 0; i < list.size(); i++) {
            ItemStack stack = list.get(i);
            if (stack.m_41720_() == item) {
                list.remove(i);
                if (stack.m_41720_() instanceof ICurioItem curio) {
                    curio.onUnequip(new SlotContext(SLOT, entity, i, false, true), ItemStack.f_41583_, stack);
                }
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }

    /** Calls curioTick on every curio the entity wears; the host calls this once per player tick. */
    public static void tickCurios(LivingEntity entity) {
        List<ItemStack> list = getWornCurios(entity);
        for (int i = 0; i < list.size(); i++) {
            ItemStack stack = list.get(i);
            if (!stack.m_41619_() && stack.m_41720_() instanceof ICurioItem curio) {
                curio.curioTick(new SlotContext(SLOT, entity, i, false, true), stack);
            }
        }
    }
}
