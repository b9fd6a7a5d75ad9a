/*
 * Makes a free Control spell with a one-second (20-tick) cast and a 40-tick cooldown that gives a
 * Player caster three seconds of DEFLECTIVE. Non-player casters are skipped.
 */
package com.example.goety_arcane.magic.spells.control;

import com.Polarice3.Goety.common.effects.GoetyEffects;
import com.Polarice3.Goety.common.magic.Spell;
import com.Polarice3.Goety.common.magic.SpellStat;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * LoopSpell
 * 科目：Control
 *
 * 效果：玩家施法者获得 3s(60 tick) 的 deflective 效果。
 */
public class LoopSpell extends Spell {

    @Override
    public int defaultSoulCost() {
        return 0;
    }

    @Override
    public int defaultCastDuration() {
        return 20;
    }

    public int defaultSpellCooldown() {
        return 40;
    }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster,
                            ItemStack staff, SpellStat spellStat) {
        if (!(caster instanceof Player player)) {
            return;
        }
        // 60 ticks at 20 per second is 3 seconds, and amplifier 0 is the effect's base level.
        player.m_7292_(new MobEffectInstance(GoetyEffects.DEFLECTIVE.get(), 60, 0, false, true));
    }
}
