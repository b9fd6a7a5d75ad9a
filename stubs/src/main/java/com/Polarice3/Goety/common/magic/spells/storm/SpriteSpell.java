// Stand-in for Goety's SpriteSpell: summons sprites owned by the caster, buffed by potency.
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
import com.Polarice3.Goety.common.entities.ModEntityType;
import com.Polarice3.Goety.common.entities.ally.SpriteMob;
import com.Polarice3.Goety.utils.EffectsUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.MobSpawnType;

public class SpriteSpell extends SummonSpell {
    @Override
    public int defaultSoulCost() { return 16; }

    @Override
    public int defaultCastDuration() { return 40; }

    @Override
    public int defaultSpellCooldown() { return 200; }

    @Override
    public SpellType getSpellType() { return SpellType.STORM; }

    @Override
    public java.util.function.Predicate<LivingEntity> summonPredicate() { return living -> living instanceof SpriteMob; }

    @Override
    public int summonLimit() { return 8; }

    /** Potency above 0 (and no summon cooldown) gives the summon the BUFF effect at potency - 1. */
    public void buffSummon(LivingEntity caster, LivingEntity summoned, int potency) {
        if (potency > 0 && !this.hasSummonDown(caster)) {
            summoned.m_7292_(new MobEffectInstance(GoetyEffects.BUFF.get(), EffectsUtil.infiniteEffect(), Mth.m_14045_(potency - 1, 0, 10), false, false));
        }
    }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        this.commonResult(worldIn, caster);
        if (this.isShifting(caster)) return;
        for (int i = 0; i < 3; i++) {
            BlockPos blockPos = caster.m_20183_().m_7918_(-2 + worldIn.f_46441_.m_188503_(5), 1, -2 + worldIn.f_46441_.m_188503_(5));
            SpriteMob sprite = new SpriteMob(ModEntityType.SPRITE.get(), worldIn);
            sprite.setTrueOwner(caster);
            sprite.m_20035_(blockPos, caster.m_146908_(), 0);
            sprite.setLimitedLife(MobUtil.getSummonLifespan(worldIn) * Math.max(1, spellStat.getDuration()));
            this.buffSummon(caster, sprite, spellStat.getPotency());
            this.SummonSap(caster, sprite);
            this.setTarget(caster, sprite);
            if (worldIn.m_7967_(sprite)) {
                this.uponSummon(worldIn, caster, staff, sprite);
            }
        }
        this.SummonDown(caster);
    }
}
