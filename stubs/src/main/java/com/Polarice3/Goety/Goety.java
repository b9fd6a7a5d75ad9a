// Stand-in for Goety's mod class: present so the host loads Goety as a mod ("goety"); constructing it registers Goety's items, effects, enchantments and sounds.
package com.Polarice3.Goety;

import com.Polarice3.Goety.common.effects.GoetyEffects;
import com.Polarice3.Goety.common.enchantments.ModEnchantments;
import com.Polarice3.Goety.common.items.ModItems;
import com.Polarice3.Goety.init.ModSounds;
import net.minecraftforge.fml.common.Mod;

@Mod("goety")
public class Goety {
    public static final String MOD_ID = "goety";

    public Goety() {
        ModSounds.PREPARE_SPELL.get();
        GoetyEffects.BUFF.get();
        ModEnchantments.POTENCY.get();
        ModItems.DARK_WAND.get();
    }
}
