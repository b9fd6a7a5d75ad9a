// Stand-in for Goety's GulfTentacleSpell: a gulf tentacle; here plain magic damage to the target.
package com.Polarice3.Goety.common.magic.spells.abyss;

import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.effects.GoetyEffects;
import com.Polarice3.Goety.common.magic.*;
import com.Polarice3.Goety.utils.ModDamageSource;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.WandUtil;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class GulfTentacleSpell extends Spell {
    @Override
    public int defaultSoulCost() { return 16; }

    @Override
    public int defaultCastDuration() { return 20; }

    @Override
    public int defaultSpellCooldown() { return 100; }

    @Override
    public SpellType getSpellType() { return SpellType.ABYSS; }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        LivingEntity target = this.getTarget(caster, spellStat.getRange());
        if (target != null && !MobUtil.areAllies(caster, target)) {
            float damage = 6.0F * WandUtil.damageMultiply() + spellStat.getPotency();
            target.m_6469_(caster.m_269291_().m_269104_(caster, caster), damage);
        }
    }
}
