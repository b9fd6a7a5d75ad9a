// Stand-in for Goety's ShockingSpell: a charging spell whose every shot shocks the looked-at target.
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

public class ShockingSpell extends ChargingSpell {
    @Override
    public int defaultSoulCost() { return 4; }

    @Override
    public int defaultSpellCooldown() { return 40; }

    @Override
    public int defaultCastUp() { return 10; }

    @Override
    public int shotsNumber() { return 5; }

    @Override
    public int Cooldown() { return 5; }

    @Override
    public SpellType getSpellType() { return SpellType.STORM; }

    @Override
    public SpellStat defaultStats() { return super.defaultStats().setRange(8); }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        LivingEntity target = MobUtil.getLivingTarget(MobUtil.getNearbyTarget(worldIn, caster, spellStat.getRange(), 1.0D));
        if (target != null && !MobUtil.areAllies(caster, target)) {
            float damage = 2.0F * WandUtil.damageMultiply() + spellStat.getPotency();
            target.m_6469_(ModDamageSource.directShock(caster), damage);
            this.playSound(worldIn, caster, ModSounds.ZAP.get());
        }
    }
}
