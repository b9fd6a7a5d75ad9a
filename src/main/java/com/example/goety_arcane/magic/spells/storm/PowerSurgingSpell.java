/*
 * Launches one or two strengthened surging orbs along the caster's look direction, with potency
 * and velocity raised by the wand focus and the fixed bonus. With the matching staff, two orbs fan
 * out symmetrically around the look vector. Each orb is placed just in front of the caster,
 * configured and added to the level, and the shock sound plays once after the loop.
 */
package com.example.goety_arcane.magic.spells.storm;

import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.enchantments.ModEnchantments;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.common.magic.spells.storm.SurgingSpell;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.WandUtil;
import com.example.goety_arcane.entity.PowerSurgingOrb;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * 激涌术：额外强度与速度，对应法杖时双弹。
 */
public class PowerSurgingSpell extends SurgingSpell {

    public int Cooldown() {
        return 4;
    }

    @Override
    public int defaultSoulCost() {
        return super.defaultSoulCost() * 2;
    }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        int potency = spellStat.getPotency() + PowerSpellSupport.POTENCY_BONUS;
        float velocity = spellStat.getVelocity();
        if (WandUtil.enchantedFocus(caster)) {
            potency += WandUtil.getPotencyLevel(caster);
            velocity += WandUtil.getLevels(ModEnchantments.VELOCITY.get(), caster);
        }

        Vec3 look = caster.m_20252_(1.0F);
        boolean storm = rightStaff(staff);
        int shots = storm ? 2 : 1;

        for (int i = 0; i < shots; i++) {
            // Centres the fan on the look vector: one shot gives 0 degrees, and two shots give -4
            // and +4 degrees.
            double yawOffset = (i - (shots - 1) / 2.0) * 8.0;
            double rad = Math.toRadians(yawOffset);
            double cos = Math.cos(rad);
            double sin = Math.sin(rad);
            // Rotates the look vector about the vertical axis by yawOffset, leaving its y
            // component unchanged.
            Vec3 dir = new Vec3(look.f_82479_ * cos - look.f_82481_ * sin, look.f_82480_, look.f_82479_ * sin + look.f_82481_ * cos);
            // The spawn point is half a direction step ahead of the caster on x and z, and 0.5
            // below caster.m_20188_().
            PowerSurgingOrb orb = new PowerSurgingOrb(
                    caster.m_20185_() + dir.f_82479_ / 2.0D,
                    caster.m_20188_() - 0.5D,
                    caster.m_20189_() + dir.f_82481_ / 2.0D,
                    dir.f_82479_, dir.f_82480_, dir.f_82481_, worldIn);
            orb.m_5602_(caster);
            // Velocity is truncated to an int, so for example 2.7 becomes 2.
            orb.setBoltSpeed((int) velocity);
            orb.setExtraDamage(potency);
            // Orbs are flagged orange when the staff matches SpellType.NETHER.
            orb.setOrange(typeStaff(staff, SpellType.NETHER));
            orb.setStaff(storm);
            worldIn.m_7967_(orb);
        }

        this.playSound(worldIn, caster, ModSounds.SHOCK_CAST.get(), 1.0F, projPitch(worldIn.m_213780_()));
    }
}
