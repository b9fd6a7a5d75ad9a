// Stand-in for Goety's CuriosFinder: finds a worn curio through the Curios API.
package com.Polarice3.Goety.utils;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.CuriosApi;

public class CuriosFinder {
    /** The first worn stack of the item, or the empty stack. */
    public static ItemStack findCurio(LivingEntity living, Item item) {
        if (living == null || item == null) return ItemStack.f_41583_;
        return CuriosApi.findFirstCurio(living, item);
    }
}
