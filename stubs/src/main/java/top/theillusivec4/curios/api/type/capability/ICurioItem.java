// Stand-in for Curios' ICurioItem: the hooks an item overrides to act as a worn curio.
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;

public interface ICurioItem {
    /** Called every tick of the wearer while the curio is worn. */
    default void curioTick(SlotContext slotContext, ItemStack stack) {
    }

    /** Called when the curio is put on; prevStack is what the slot held before. */
    default void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
    }

    /** Called when the curio is taken off; newStack is what the slot holds after. */
    default void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
    }

    default boolean canEquip(SlotContext slotContext, ItemStack stack) {
        return true;
    }

    /** Whether a right-click with the item puts it on. */
    default boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        return false;
    }
}
