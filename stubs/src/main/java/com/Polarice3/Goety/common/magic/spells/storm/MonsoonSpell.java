// Stand-in for Goety's MonsoonSpell: a storm cloud; here shock damage to non-allies around the target (or the aimed block).
package com.Polarice3.Goety.common.magic.spells.storm;

import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.effects.GoetyEffects;
import com.Polarice3.Goety.common.magic.*;
import com.Polarice3.Goety.config.SpellConfig;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.ModDamageSource;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.WandUtil;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import java.util.List;

public class MonsoonSpell extends Spell {
    @Override
    public int defaultSoulCost() { return 24; }

    @Override
    public int defaultCastDuration() { return 20; }

    @Override
    public int defaultSpellCooldown() { return 200; }

    @Override
    public SpellType getSpellType() { return SpellType.STORM; }

    @Override
    public SpellStat defaultStats() { return super.defaultStats().setDuration(100).setRadius(2.0D); }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        LivingEntity target = this.getTarget(caster, spellStat.getRange());
        net.minecraft.core.BlockPos center = target != null ? target.m_20183_()
                : this.blockResult(worldIn, caster, spellStat.getRange()).m_82425_();
        float damage = 4.0F * WandUtil.damageMultiply() + spellStat.getPotency();
        double radius = Math.max(1.0D, spellStat.getRadius());
        for (LivingEntity e : worldIn.m_6443_(LivingEntity.class, new net.minecraft.world.phys.AABB(center.m_123341_() - radius, center.m_123342_() - radius, center.m_123343_() - radius, center.m_123341_() + 1 + radius, center.m_123342_() + 1 + radius, center.m_123343_() + 1 + radius),
                e -> e != caster && e.m_6084_() && !MobUtil.areAllies(caster, e))) {
            e.m_6469_(ModDamageSource.directShock(caster), damage);
        }
    }
}
