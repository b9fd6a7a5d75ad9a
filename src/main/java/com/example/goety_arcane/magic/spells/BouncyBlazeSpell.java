/*
 * Summon spell that spawns BouncyBlaze minions near the caster, with lifespan scaled by the
 * duration stat and strength by potency. A single blaze appears normally and two to five with a
 * matching staff. Each blaze may become elite, with a much higher chance for a StormBoss or
 * powered caster. When the caster is shifting nothing spawns, though commonResult has already run.
 * buffSummon checks summon-down itself and gives no potency buff while the caster is under it.
 */
package com.example.goety_arcane.magic.spells;

import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.effects.GoetyEffects;
import com.Polarice3.Goety.common.enchantments.ModEnchantments;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.common.magic.SummonSpell;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.BlockFinder;
import com.Polarice3.Goety.utils.EffectsUtil;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.WandUtil;
import com.example.goety_arcane.entity.BouncyBlaze;
import com.example.goety_arcane.entity.ModEntities;
import com.example.goety_arcane.entity.PowerUtil;
import com.example.goety_arcane.entity.StormBoss;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

public class BouncyBlazeSpell extends SummonSpell {

    @Override
    public int defaultSoulCost() { return 12; }

    @Override
    public int defaultCastDuration() {
        return 200;
    }

    @Override
    public int SummonDownDuration() {
        return 100;
    }

    @Override
    public int defaultSpellCooldown() {
        return 100;
    }

    @Override
    public SoundEvent CastingSound(LivingEntity entity) {
        return ModSounds.PREPARE_SUMMON.get();
    }

    @Override
    public SpellType getSpellType() {
        return SpellType.ABYSS;
    }

    @Override
    public Predicate<LivingEntity> summonPredicate() {
        return livingEntity -> livingEntity instanceof BouncyBlaze;
    }

    @Override
    public int summonLimit() {
        return 8;
    }

    @Override
    public List<Enchantment> acceptedEnchantments() {
        List<Enchantment> enchantments = new ArrayList<>();
        enchantments.add(ModEnchantments.POTENCY.get());
        enchantments.add(ModEnchantments.DURATION.get());
        return enchantments;
    }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        commonResult(worldIn, caster);
        int potency = spellStat.getPotency();
        int duration = spellStat.getDuration();
        if (WandUtil.enchantedFocus(caster)){
            potency += WandUtil.getPotencyLevel(caster);
            // With an enchanted focus, duration gains its enchantment levels plus one, so even
            // with no levels the lifespan multiplier rises by one.
            duration += WandUtil.getLevels(ModEnchantments.DURATION.get(), caster) + 1;
        }
        if (!this.isShifting(caster)) {
            int amount = 1;
            if (rightStaff(staff)) {
                // The bound of 4 draws 0..3, so a matching staff yields 2 to 5 blazes.
                amount = 2 + caster.m_9236_().f_46441_.m_188503_(4);
            }
            for (int i = 0; i < amount; i++) {
                BouncyBlaze bouncyBlaze = new BouncyBlaze(ModEntities.BOUNCY_BLAZE.get(),worldIn);
                BlockPos blockPos = BlockFinder.SummonRadius(caster.m_20183_(), bouncyBlaze, worldIn);
                // An underwater caster gets a water-aware position in place of the radius result,
                // which has already been computed.
                if (caster.m_5842_()){
                    blockPos = BlockFinder.SummonWaterRadius(caster, worldIn);
                }
                bouncyBlaze.setTrueOwner(caster);
                bouncyBlaze.m_20035_(blockPos, 0, 0);
                MobUtil.moveDownToGround(bouncyBlaze);
                // Lifespan is the world's summon lifespan multiplied by duration; e.g. a base of L
                // ticks with duration 2 gives 2L.
                bouncyBlaze.setLimitedLife(MobUtil.getSummonLifespan(worldIn) * duration);
                bouncyBlaze.m_21530_();
                bouncyBlaze.m_6518_(worldIn, caster.m_9236_().m_6436_(caster.m_20183_()), MobSpawnType.MOB_SUMMONED, null, null);
                // Power is checked again for each blaze. The elite chance is 0.75 for a StormBoss
                // or powered caster and 0.1 otherwise, and each blaze rolls a fresh float against
                // it.
                boolean power = PowerUtil.isPowerCaster(caster);
                float eliteChance = caster instanceof StormBoss || power ? 0.75F : 0.1F;
                if (worldIn.f_46441_.m_188501_() < eliteChance){
                    bouncyBlaze.setElite(true);
                }
                this.buffSummon(caster, bouncyBlaze, potency);
                if (power) PowerUtil.enhanceSummon(bouncyBlaze);
                this.SummonSap(caster, bouncyBlaze);
                this.setTarget(caster, bouncyBlaze);
                // uponSummon runs only if the world accepted the entity, while the advancement is
                // granted either way.
                if (worldIn.m_7967_(bouncyBlaze)){
                    uponSummon(worldIn, caster, staff, bouncyBlaze);
                }
                summonAdvancement(caster, bouncyBlaze);
            }
            // Summon-down is applied after the loop. buffSummon's check on it therefore passes for
            // every blaze of this cast unless the caster was already under summon-down.
            SummonDown(caster);
            worldIn.m_6263_(null, caster.m_20185_(), caster.m_20186_(), caster.m_20189_(), ModSounds.SUMMON_SPELL.get(), this.getSoundSource(), 1.0F, 1.0F);
        }
    }

    public void buffSummon(LivingEntity caster, LivingEntity summoned, int potency) {
        if (potency > 0 && !hasSummonDown(caster)) {
            // Potency 1 maps to amplifier 0, and the amplifier is capped at 10, while bubble
            // damage gains the full potency. For example, potency 3 gives amplifier 2 and +3
            // damage, and potency 15 gives amplifier 10 and +15.
            int amplifier = Mth.m_14045_(potency - 1, 0, 10);
            summoned.m_7292_(new MobEffectInstance(GoetyEffects.BUFF.get(), EffectsUtil.infiniteEffect(), amplifier, false, false));
            if (summoned instanceof BouncyBlaze bouncyBlaze) {
                bouncyBlaze.setBubbleDamage(bouncyBlaze.getBubbleDamage() + potency);
            }
        }
    }
}
