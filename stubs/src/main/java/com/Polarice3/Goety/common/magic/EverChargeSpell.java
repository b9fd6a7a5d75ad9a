// Stand-in for Goety's EverChargeSpell: after castUp ticks the spell fires every tick while held, up to shotsNumber() ticks.
package com.Polarice3.Goety.common.magic;

import com.Polarice3.Goety.api.magic.IChargingSpell;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public abstract class EverChargeSpell extends Spell implements IChargingSpell {

    @Override
    public int defaultCastUp() { return 0; }

    @Override
    public int castUp(LivingEntity caster, ItemStack staff) { return this.defaultCastUp(); }

    public int shotsNumber() { return 100; }

    @Override
    public int shotsNumber(LivingEntity caster, ItemStack staff) { return this.shotsNumber(); }

    @Override
    public boolean everCharge() { return true; }

    @Override
    public int Cooldown() { return 1; }

    @Override
    public int defaultCastDuration() { return this.defaultCastUp() + this.shotsNumber(); }
}
