/*
 * Makes a Goety magic focus item that carries a new StaffActivationSpell as its spell.
 */
package com.example.goety_arcane.item;

import com.Polarice3.Goety.common.items.magic.MagicFocus;
import com.example.goety_arcane.magic.spells.control.StaffActivationSpell;

public class StaffActivationFocusItem extends MagicFocus {
    public StaffActivationFocusItem() {
        super(new StaffActivationSpell());
    }
}
