/*
 * Summon spell that places two AegisTotem entities at random spots around the caster, or three
 * when PowerUtil marks the caster as powered. Each totem has a limited life that grows with the
 * duration stat, and a powered caster also doubles that life and enhances the totem. Only
 * AegisTotem entities count against the summon limit of 8.
 */
package com.example.goety_arcane.magic.spells;

import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.enchantments.ModEnchantments;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.common.magic.SummonSpell;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.BlockFinder;
import com.Polarice3.Goety.utils.WandUtil;
import com.example.goety_arcane.entity.AegisTotem;
import com.example.goety_arcane.entity.ModEntities;
import com.example.goety_arcane.entity.PowerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

public class AegisTotemSpell extends SummonSpell {

    @Override
    public int defaultSoulCost() { return 64; }

    @Override
    public int defaultCastDuration() {
        return 80;
    }

    @Override
    public int SummonDownDuration() {
        return 100;
    }

    @Override
    public int defaultSpellCooldown() {
        return 1000;
    }

    @Override
    public SoundEvent CastingSound(LivingEntity entity) {
        return ModSounds.PREPARE_SUMMON.get();
    }

    @Override
    public SpellType getSpellType() {
        return SpellType.NONE;
    }

    @Override
    public Predicate<LivingEntity> summonPredicate() {
        return livingEntity -> livingEntity instanceof AegisTotem;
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
        int duration = spellStat.getDuration();
        if (WandUtil.enchantedFocus(caster)){
            // With an enchanted focus, the caster's Duration enchantment levels add to the stat
            // before the lifespan is derived.
            duration += WandUtil.getLevels(ModEnchantments.DURATION.get(), caster);
        }
        // Each duration point past the first adds 300 ticks to an 800-tick base, and power then
        // doubles the total. For example, duration 3 gives 800 + 2*300 = 1400, or 2800 for a
        // powered caster, while duration 0 or 1 both give 800.
        int lifespan = 800 + Math.max(0, duration - 1) * 300;
        boolean power = PowerUtil.isPowerCaster(caster);
        int count = power ? 3 : 2;
        if (power) lifespan *= 2;
        for (int i = 0; i < count; i++) {
            // Each totem draws its own x and z offsets in -2..2, one block above the caster, so
            // two totems can land on the same block. The ground height is then searched from that
            // spot with 8 as the bound.
            BlockPos pos = caster.m_20183_().m_7918_(
                    -2 + caster.m_217043_().m_188503_(5), 1,
                    -2 + caster.m_217043_().m_188503_(5));
            double ground = BlockFinder.findNearestGroundY(worldIn, pos, 8);
            AegisTotem totem = new AegisTotem(ModEntities.AEGIS_TOTEM.get(), worldIn);
            totem.setTrueOwner(caster);
            totem.setLimitedLife(lifespan);
            // Centres the totem on its block in x and z and faces it the way the caster faces.
            totem.m_7678_(pos.m_123341_() + 0.5D, ground,
                    pos.m_123343_() + 0.5D, caster.m_146908_(), 0);
            totem.m_6518_(worldIn, worldIn.m_6436_(pos), MobSpawnType.MOB_SUMMONED, null, null);
            // Enhancement comes after the spawn setup call, so it is applied on top of whatever
            // that call sets.
            if (power) PowerUtil.enhanceSummon(totem);
            worldIn.m_7967_(totem);
            summonAdvancement(caster, totem);
        }
        // Summon-down and the closing hit effects run once per cast, after all totems are in the
        // world.
        SummonDown(caster);
        commonResultHit(worldIn, caster);
    }
}
