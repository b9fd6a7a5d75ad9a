// Stand-in for Goety's ChargingSpell: after castUp ticks the wand fires shotsNumber() shots, one every Cooldown() ticks.
package com.Polarice3.Goety.common.magic;

import com.Polarice3.Goety.api.magic.IChargingSpell;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public abstract class ChargingSpell extends Spell implements IChargingSpell {

    @Override
    public int defaultCastUp() { return 10; }

    @Override
    public int castUp(LivingEntity caster, ItemStack staff) { return this.defaultCastUp(); }

    public int shotsNumber() { return 3; }

    @Override
    public int shotsNumber(LivingEntity caster, ItemStack staff) { return this.shotsNumber(); }

    @Override
    public boolean everCharge() { return false; }

    @Override
    public int Cooldown() { return 10; }

    @Override
    public int defaultCastDuration() { return this.defaultCastUp() + this.shotsNumber() * this.Cooldown(); }
}
