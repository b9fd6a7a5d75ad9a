// Stand-in for Goety's BoltingSpell: dashes the caster along its view and shocks what it passes.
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

public class BoltingSpell extends Spell {
    @Override
    public int defaultSoulCost() { return 16; }

    @Override
    public int defaultCastDuration() { return 0; }

    @Override
    public int defaultSpellCooldown() { return 60; }

    @Override
    public SpellType getSpellType() { return SpellType.STORM; }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        double power = (this.rightStaff(staff) ? 4.5D : 3.0D) + spellStat.getVelocity() / 4.0D;
        Vec3 look = caster.m_20154_();
        caster.m_20334_(look.f_82479_ * power, look.f_82480_ * power, look.f_82481_ * power);
        caster.f_19864_ = true;
        caster.f_19789_ = 0.0F;
        float damage = 4.0F * WandUtil.damageMultiply() + spellStat.getPotency();
        for (LivingEntity e : worldIn.m_6443_(LivingEntity.class, caster.m_20191_().m_82400_(1.5D),
                e -> e != caster && e.m_6084_() && !MobUtil.areAllies(caster, e))) {
            e.m_6469_(ModDamageSource.directShock(caster), damage);
        }
        this.playSound(worldIn, caster, ModSounds.HEAVY_WOOSH.get(), 3.0F, 1.0F);
    }
}
