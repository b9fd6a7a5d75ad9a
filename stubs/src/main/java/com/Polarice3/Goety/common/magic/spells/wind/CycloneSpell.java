// Stand-in for Goety's CycloneSpell: a cyclone; here the target is hurled up and away and takes potency-based damage.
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

public class CycloneSpell extends Spell {
    @Override
    public int defaultSoulCost() { return SpellConfig.CycloneCost.get(); }

    @Override
    public int defaultCastDuration() { return 20; }

    @Override
    public int defaultSpellCooldown() { return SpellConfig.CycloneCoolDown.get(); }

    @Override
    public SpellType getSpellType() { return SpellType.WIND; }

    @Override
    public SpellStat defaultStats() { return super.defaultStats().setDuration(100).setVelocity(1.0F); }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        LivingEntity target = this.getTarget(caster, spellStat.getRange());
        if (target != null && !MobUtil.areAllies(caster, target)) {
            double dx = target.m_20185_() - caster.m_20185_();
            double dz = target.m_20189_() - caster.m_20189_();
            double dist = Math.max(0.1D, Math.sqrt(dx * dx + dz * dz));
            MobUtil.push(target, dx / dist, 0.8D, dz / dist);
            target.m_6469_(caster.m_269291_().m_269104_(caster, caster), 2.0F * WandUtil.damageMultiply() + spellStat.getPotency());
        }
        this.playSound(worldIn, caster, 1.0F, 1.0F);
    }
}
