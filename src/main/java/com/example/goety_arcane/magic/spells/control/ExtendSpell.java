/*
 * Makes a free Control spell with a 20-tick cast time and a 40-tick cooldown that nudges a Player
 * caster forward along its yaw and lifts it slightly. The push is added to the current motion
 * rather than replacing it, so repeated casts or existing movement stack.
 */
package com.example.goety_arcane.magic.spells.control;

import com.Polarice3.Goety.common.magic.Spell;
import com.Polarice3.Goety.common.magic.SpellStat;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * ExtendSpell
 * 科目：Control
 *
 * 效果：玩家施法者沿朝向获得一小段水平推力并略微上抬。
 */
public class ExtendSpell extends Spell {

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
        // 沿朝向小幅前冲：X,Z 水平动量 + Y 轴少量上抬
        float yaw = player.m_146908_() * 0.017453292F; // 角度转弧度
        // Both horizontal terms are scaled by the same 0.12, which sets the strength of the
        // forward nudge.
        double xJump = Mth.m_14031_(yaw) * 0.12;
        double zJump = -Mth.m_14089_(yaw) * 0.12;
        Vec3 motion = player.m_20184_();
        // Subtracting xJump and zJump (zJump already negated) adds the push to the existing x/z
        // motion, and +0.04 on y adds the small lift on top of the current vertical speed.
        player.m_20334_(motion.f_82479_ - xJump, motion.f_82480_ + 0.04D, motion.f_82481_ - zJump);
        player.f_19864_ = true;
    }
}
