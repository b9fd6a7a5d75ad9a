// Stand-in for Goety's FrostNovaSpell: a frost nova; magic damage to non-allies around the caster.
package com.Polarice3.Goety.common.magic.spells.frost;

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

public class FrostNovaSpell extends Spell {
    @Override
    public int defaultSoulCost() { return 16; }

    @Override
    public int defaultCastDuration() { return 20; }

    @Override
    public int defaultSpellCooldown() { return 100; }

    @Override
    public SpellType getSpellType() { return SpellType.FROST; }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        float damage = 6.0F * WandUtil.damageMultiply() + spellStat.getPotency();
        MobUtil.explosionDamage(worldIn, caster, caster.m_269291_().m_269104_(caster, caster), caster.m_20183_(), (float) Math.max(1.0D, spellStat.getRadius() + 2.0D), damage);
    }
}
