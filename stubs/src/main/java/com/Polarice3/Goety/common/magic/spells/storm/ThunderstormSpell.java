// Stand-in for Goety's ThunderstormSpell: while cast, every 10 ticks a bolt shocks a random non-ally within 16 blocks.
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

public class ThunderstormSpell extends Spell {
    @Override
    public int defaultSoulCost() { return 48; }

    @Override
    public int defaultCastDuration() { return 100; }

    @Override
    public int defaultSpellCooldown() { return 600; }

    @Override
    public SpellType getSpellType() { return SpellType.STORM; }

    @Override
    public void useSpell(ServerLevel worldIn, LivingEntity caster, ItemStack staff, int castTime, SpellStat spellStat) {
        if (castTime <= 0 || castTime % 10 != 0) return;
        List<LivingEntity> list = worldIn.m_6443_(LivingEntity.class, caster.m_20191_().m_82400_(16.0D),
                e -> e != caster && e.m_6084_() && !MobUtil.areAllies(caster, e));
        if (!list.isEmpty()) {
            LivingEntity struck = list.get(worldIn.f_46441_.m_188503_(list.size()));
            struck.m_6469_(ModDamageSource.directShock(caster), 5.0F * WandUtil.damageMultiply() + spellStat.getPotency());
            this.playSound(worldIn, caster, ModSounds.THUNDERBOLT.get());
        }
    }
}
