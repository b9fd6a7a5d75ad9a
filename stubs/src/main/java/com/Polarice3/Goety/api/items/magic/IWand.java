// Stand-in for Goety's IWand: a staff or wand that holds a focus in its item data.
package com.Polarice3.Goety.api.items.magic;

import com.Polarice3.Goety.api.magic.SpellType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import java.util.List;

public interface IWand {
    /** Item data key under which the held focus is saved. */
    String FOCUS_KEY = "Focus";

    /** Spell types this staff favours (empty for a plain wand). */
    List<SpellType> getSpellTypes();

    /** The focus held by the wand stack, or the empty stack. */
    static ItemStack getFocus(ItemStack wand) {
        if (wand == null || wand.m_41619_()) return ItemStack.f_41583_;
        CompoundTag tag = wand.m_41783_();
        if (tag == null || !tag.m_128441_(FOCUS_KEY)) return ItemStack.f_41583_;
        return ItemStack.m_41712_(tag.m_128469_(FOCUS_KEY));
    }

    /** Stores the focus in the wand stack (the empty stack removes it). */
    static void setFocus(ItemStack wand, ItemStack focus) {
        CompoundTag tag = wand.m_41784_();
        if (focus == null || focus.m_41619_()) {
            tag.m_128473_(FOCUS_KEY);
        } else {
            tag.m_128365_(FOCUS_KEY, focus.m_41739_(new CompoundTag()));
        }
    }
}
