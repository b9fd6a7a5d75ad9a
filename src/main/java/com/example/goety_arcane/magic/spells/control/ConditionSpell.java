/*
 * Makes a free, instant Control spell with a 20-tick cooldown whose cast only sends a small
 * particle burst above the caster's head. It changes no entity state, so it runs for any living
 * caster, player or not.
 */
package com.example.goety_arcane.magic.spells.control;

import com.Polarice3.Goety.common.magic.Spell;
import com.Polarice3.Goety.common.magic.SpellStat;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * ConditionSpell
 * 科目：Control
 *
 * 本法术自身无额外直接效果，仅提供视觉反馈。
 */
public class ConditionSpell extends Spell {

    @Override
    public int defaultSoulCost() {
        return 0;
    }

    @Override
    public int defaultCastDuration() {
        return 0;
    }

    public int defaultSpellCooldown() {
        return 20;
    }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster,
                            ItemStack staff, SpellStat spellStat) {
        // 施法者眼部上方的粒子
        worldIn.m_8767_(ParticleTypes.f_175830_,
                caster.m_20185_(), caster.m_20188_() + 0.4D, caster.m_20189_(),
                6, 0.2D, 0.2D, 0.2D, 0.05D);
    }
}
