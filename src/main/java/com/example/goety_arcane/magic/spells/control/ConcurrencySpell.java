/*
 * Makes a free, instant Control spell that puts the TRIPPING effect on its own caster. The
 * framework reads the cost, cast time and cooldown defaults, then calls SpellResult once per cast.
 * Non-player casters get nothing.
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
 * ConcurrencySpell
 * 科目：Control
 *
 * 效果：玩家施法者获得 tripping 效果（40 tick，放大等级 9）。
 */
public class ConcurrencySpell extends Spell {

    @Override
    public int defaultSoulCost() {
        return 0;
    }

    @Override
    public int defaultCastDuration() {
        // 施法时长 0：瞬发
        return 0;
    }

    public int defaultSpellCooldown() {
        return 20;
    }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster,
                            ItemStack staff, SpellStat spellStat) {
        // The pattern match both rejects non-player casters and binds player for the effect call.
        if (!(caster instanceof Player player)) {
            return;
        }
        // 40 ticks is 2 seconds at 20 ticks per second, and amplifier 9 shows as level 10 because
        // amplifier 0 is level I; the false/true flags make the effect non-ambient with its
        // particles visible.
        player.m_7292_(new MobEffectInstance(GoetyEffects.TRIPPING.get(), 40, 9, false, true));
    }
}
