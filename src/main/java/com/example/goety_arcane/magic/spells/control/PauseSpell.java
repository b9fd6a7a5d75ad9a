/*
 * Makes a free, instant Control spell with a 20-tick cooldown that applies STUNNED to the Player
 * who casts it. Only the caster is affected; non-player casters get no effect at all.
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
 * PauseSpell
 * 科目：Control
 *
 * 效果：玩家施法者获得 2s(40 tick) 的 stunned 效果。
 */
public class PauseSpell extends Spell {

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
        if (!(caster instanceof Player player)) {
            return;
        }
        // 40 ticks equals 2 seconds at 20 ticks per second, and amplifier 0 is the base level,
        // shown with its particles visible.
        player.m_7292_(new MobEffectInstance(GoetyEffects.STUNNED.get(), 40, 0, false, true));
    }
}
