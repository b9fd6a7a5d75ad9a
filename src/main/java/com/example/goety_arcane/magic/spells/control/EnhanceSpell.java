/*
 * Makes an instant Control spell costing 32 souls with a 40-tick cooldown that gives a Player
 * caster the BUFF effect at amplifier 0. Casts by non-player entities do nothing.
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
 * EnhanceSpell
 * 科目：Control
 *
 * 效果：自身获得 buff 效果（持续 32 秒）。
 */
public class EnhanceSpell extends Spell {

    @Override
    public int defaultSoulCost() {
        return 32;
    }

    @Override
    public int defaultCastDuration() {
        return 0;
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

        // 给予自身 buff 效果（持续 32 秒 = 640 游戏刻）
        player.m_7292_(new MobEffectInstance(GoetyEffects.BUFF.get(), 640, 0, false, true));
    }
}
