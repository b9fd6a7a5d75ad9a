/*
 * Summon spell that surrounds the caster with WhisperGhast minions. SpellResult runs commonResult
 * and folds focus enchantments into potency and duration. Unless the caster is shifting, it spawns
 * a batch of ghasts that each get the caster as owner, a limited life, a fireball damage and a
 * target, then applies SummonDown once for the whole batch. summonPredicate matches only
 * WhisperGhast entities, and summonLimit returns 8.
 */
package com.example.goety_arcane.magic.spells;

import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.enchantments.ModEnchantments;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.common.magic.SummonSpell;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.WandUtil;
import com.example.goety_arcane.entity.ModEntities;
import com.example.goety_arcane.entity.WhisperGhast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

public class WhisperGhastSpell extends SummonSpell {
    @Override
    public int defaultSoulCost() {
        return 48;
    }

    @Override
    public int defaultCastDuration() {
        return 100;
    }

    public int SummonDownDuration() {
        return 100;
    }

    public int defaultSpellCooldown() {
        return 200;
    }

    @Override
    public SoundEvent CastingSound(LivingEntity entityLiving) {
        return ModSounds.PREPARE_SUMMON.get();
    }

    @Override
    public SpellType getSpellType() {
        return SpellType.WIND;
    }

    public Predicate<LivingEntity> summonPredicate() {
        return livingEntity -> livingEntity instanceof WhisperGhast;
    }

    public int summonLimit() {
        return 8;
    }

    public List<Enchantment> acceptedEnchantments() {
        List<Enchantment> list = new ArrayList<>();
        list.add(ModEnchantments.POTENCY.get());
        list.add(ModEnchantments.DURATION.get());
        return list;
    }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        // commonResult runs even when the caster is shifting and nothing is summoned.
        commonResult(worldIn, caster);
        int potency = spellStat.getPotency();
        int duration = spellStat.getDuration();
        if (WandUtil.enchantedFocus(caster)) {
            potency += WandUtil.getPotencyLevel(caster);
            // Duration gains the level plus one, unlike potency: duration 1 with level 2 becomes
            // 4.
            duration += WandUtil.getLevels(ModEnchantments.DURATION.get(), caster) + 1;
        }
        boolean isWindStaff = rightStaff(staff);
        if (!isShifting(caster)) {
            // Three ghasts by default; only the matching staff adds a random extra count from
            // m_188503_(3).
            int count = 3;
            if (isWindStaff) {
                count += worldIn.f_46441_.m_188503_(3);
            }
            for (int i = 0; i < count; ++i) {
                // Each ghast gets its own random horizontal offset from the caster's block
                // position, one block up.
                BlockPos spawnPos = caster.m_20183_().m_7918_(-2 + caster.m_217043_().m_188503_(5), 1, -2 + caster.m_217043_().m_188503_(5));
                WhisperGhast ghast = new WhisperGhast(ModEntities.WHISPER_GHAST.get(), worldIn);
                ghast.setTrueOwner(caster);
                ghast.setWindStaff(isWindStaff);
                ghast.m_20035_(spawnPos, caster.m_146908_(), 0.0f);
                ghast.m_6518_(worldIn, caster.m_9236_().m_6436_(spawnPos), MobSpawnType.MOB_SUMMONED, null, null);
                // Lifespan is the level's summon lifespan multiplied by duration, so duration 4
                // gives four times the base.
                ghast.setLimitedLife(MobUtil.getSummonLifespan(worldIn) * duration);
                this.SummonSap(caster, ghast);
                // Fireball damage is potency passed through Mth.m_14045_ with bounds 0 and 10.
                ghast.setFireBallDamage(Mth.m_14045_(potency, 0, 10));
                this.setTarget(caster, ghast);
                worldIn.m_7967_(ghast);
                summonAdvancement(caster, ghast);
            }
            // SummonDown and the summon sound happen once per cast, after the loop.
            this.SummonDown(caster);
            worldIn.m_6263_(null, caster.m_20185_(), caster.m_20186_(), caster.m_20189_(), ModSounds.SUMMON_SPELL.get(), this.getSoundSource(), 1.0f, 1.0f);
        }
    }
}
