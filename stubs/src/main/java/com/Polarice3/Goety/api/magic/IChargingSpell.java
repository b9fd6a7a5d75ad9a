// Stand-in for Goety's IChargingSpell: a spell that charges up and then fires shots while held.
package com.Polarice3.Goety.api.magic;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface IChargingSpell extends ISpell {
    int defaultCastUp();

    /** Ticks of charge before the first shot. */
    int castUp(LivingEntity caster, ItemStack staff);

    /** Number of shots (or channel ticks for an ever-charging spell). */
    int shotsNumber(LivingEntity caster, ItemStack staff);

    /** True when the spell keeps firing for as long as it is held. */
    boolean everCharge();

    /** Ticks between two shots. */
    int Cooldown();
}
