// Stand-in for Goety's WindHornSpell: pushes every non-ally within the radius away from the caster.
package com.Polarice3.Goety.common.magic.spells.wind;

import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.magic.*;
import com.Polarice3.Goety.config.SpellConfig;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.WandUtil;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class WindHornSpell extends Spell {
    @Override
    public int defaultSoulCost() { return 24; }

    @Override
    public int defaultCastDuration() { return 40; }

    @Override
    public int defaultSpellCooldown() { return 200; }

    @Override
    public SpellType getSpellType() { return SpellType.WIND; }

    @Override
    public SpellStat defaultStats() { return super.defaultStats().setRadius(3.0D).setDuration(5); }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        double radius = spellStat.getRadius();
        if (this.rightStaff(staff)) radius *= 2;
        for (LivingEntity e : worldIn.m_45976_(LivingEntity.class, caster.m_20191_().m_82400_(radius))) {
            if (e != caster && !MobUtil.areAllies(caster, e)) {
                double dx = e.m_20185_() - caster.m_20185_();
                double dz = e.m_20189_() - caster.m_20189_();
                double distSq = Math.max(dx * dx + dz * dz, 0.001D);
                MobUtil.push(e, dx / distSq * 4.0D, 0.2D, dz / distSq * 4.0D);
            }
        }
        this.playSound(worldIn, caster, ModSounds.WIND_HORN.get(), 3.0F, 1.0F);
    }
}
