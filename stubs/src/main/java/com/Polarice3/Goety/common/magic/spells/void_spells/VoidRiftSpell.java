// Stand-in for Goety's VoidRiftSpell: a void rift; here startSpell deals magic damage to non-allies around the target.
package com.Polarice3.Goety.common.magic.spells.void_spells;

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

public class VoidRiftSpell extends Spell {
    @Override
    public int defaultSoulCost() { return 48; }

    @Override
    public int defaultCastDuration() { return 60; }

    @Override
    public int defaultSpellCooldown() { return 400; }

    @Override
    public SpellType getSpellType() { return SpellType.VOID; }

    @Override
    public void startSpell(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        LivingEntity target = this.getTarget(caster, spellStat.getRange());
        if (target != null) {
            float damage = 10.0F * WandUtil.damageMultiply() + spellStat.getPotency();
            MobUtil.explosionDamage(worldIn, caster, caster.m_269291_().m_269104_(caster, caster), target.m_20183_(), 3.0F, damage);
        }
    }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        this.startSpell(worldIn, caster, staff, spellStat);
    }
}
