// Stand-in for Goety's SoulUsingItemHandler: the focus slot of a wand stack (stored in the wand's item data).
package com.Polarice3.Goety.common.items.handler;

import com.Polarice3.Goety.api.items.magic.IFocus;
import com.Polarice3.Goety.api.items.magic.IWand;
import net.minecraft.world.item.ItemStack;

public class SoulUsingItemHandler {
    private final ItemStack wand;

    private SoulUsingItemHandler(ItemStack wand) {
        this.wand = wand;
    }

    /** The handler of a wand stack; throws IllegalArgumentException for a stack that is not a wand. */
    public static SoulUsingItemHandler get(ItemStack wand) {
        if (wand == null || wand.m_41619_() || !(wand.m_41720_() instanceof IWand)) {
            throw new IllegalArgumentException("Not a wand: " + wand);
        }
        return new SoulUsingItemHandler(wand);
    }

    public ItemStack getSlot() {
        return IWand.getFocus(this.wand);
    }

    /** Puts one focus into the wand and returns the focus it held before (empty when none). */
    public ItemStack insertItem(ItemStack focus) {
        if (focus == null || focus.m_41619_() || !(focus.m_41720_() instanceof IFocus)) {
            throw new IllegalArgumentException("Not a focus: " + focus);
        }
        ItemStack previous = IWand.getFocus(this.wand);
        ItemStack one = focus.m_41777_();
        one.m_41774_(one.m_41613_() - 1);
        IWand.setFocus(this.wand, one);
        return previous;
    }

    public ItemStack extractItem() {
        ItemStack previous = IWand.getFocus(this.wand);
        IWand.setFocus(this.wand, ItemStack.f_41583_);
        return previous;
    }
}
