/*
 * Overrides DischargeSpell to make an area shock around the caster. SpellResult works out a radius
 * and a damage range from spell stats and focus enchantments, then draws a shockwave and a sphere.
 * It rolls one damage value, rings the caster with eight PowerLightningBolt entities, and strikes
 * every matching living entity inside the radius-inflated bounding box. Each surviving target gets
 * spasms and a storm mark, plus chain lightning with the matching staff.
 */
package com.example.goety_arcane.magic.spells.storm;

import com.Polarice3.Goety.client.particles.ShockwaveParticleOption;
import com.Polarice3.Goety.client.particles.SphereExplodeParticleOption;
import com.Polarice3.Goety.common.enchantments.ModEnchantments;
import com.Polarice3.Goety.common.items.ModItems;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.common.magic.spells.storm.DischargeSpell;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.ColorUtil;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.RandomUtil;
import com.Polarice3.Goety.utils.WandUtil;
import com.example.goety_arcane.entity.ModEntities;
import com.example.goety_arcane.entity.PowerLightningBolt;
import com.example.goety_arcane.entity.PowerUtil;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * 范围电击，默认半径 5 格，在半径上环绕召唤 8 道闪电。
 * 伤害在 [8 × 倍率 + 招式威力 + 10, 18 × 倍率 + 招式威力 + 10] 间随机。
 * 击中 → 施加痉挛 + 风暴印记；雷霆法杖 → 链锁闪电。
 */
public class PowerDischargeSpell extends DischargeSpell {

    @Override
    public SpellStat defaultStats() {
        // The default radius becomes 5 while the parent's other default stats are kept.
        return super.defaultStats().setRadius(5.0);
    }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        // The radius is cut to an int here, so the sphere, the bolt ring and the search box all
        // use whole blocks.
        int radius = (int) spellStat.getRadius();
        int minDamageSource = 8;
        int maxDamageSource = 18;
        float potency = spellStat.getPotency() + PowerSpellSupport.POTENCY_BONUS;
        if (WandUtil.enchantedFocus(caster)) {
            radius += WandUtil.getLevels(ModEnchantments.RADIUS.get(), caster);
            // Only half the potency level is added, so level 3 adds 1.5 to potency.
            potency += WandUtil.getPotencyLevel(caster) / 2.0F;
        }
        // With multiplier m and potency p, the range is 8m + p to 18m + p; at m = 1 that is 10
        // points wide.
        float minDamage = minDamageSource * WandUtil.damageMultiply() + potency;
        float maxDamage = maxDamageSource * WandUtil.damageMultiply() + potency;

        ColorUtil colorUtil = new ColorUtil(0xFEF597);
        // A NAMELESS_STAFF swaps the default particle colour for a different one.
        if (staff.m_150930_(ModItems.NAMELESS_STAFF.get())) {
            colorUtil = new ColorUtil(0xA7FC3E);
        }
        // 视觉：冲击波
        worldIn.m_8767_(new ShockwaveParticleOption(colorUtil.red(), colorUtil.green(), colorUtil.blue()),
                caster.m_20185_(), caster.m_20186_() + 0.5, caster.m_20189_(),
                0, 0.0, 0.0, 0.0, 0.0);
        worldIn.m_8767_(new SphereExplodeParticleOption(colorUtil.red(), colorUtil.green(), colorUtil.blue(), radius, 1),
                caster.m_20185_(), caster.m_20186_() + 0.5, caster.m_20189_(),
                1, 0.0, 0.0, 0.0, 0.0);

        // The damage is rolled once per cast, and the same value goes to every target and to the
        // chain lightning; the clamp bounds the result to [minDamage, maxDamage] whatever offset
        // RandomUtil returns.
        float trueDamage = Mth.m_14036_(minDamage + RandomUtil.nextInt(worldIn.m_213780_(), (int) (maxDamage - minDamage)),
                minDamage, maxDamage);

        // 8 闪电
        for (int k = 0; k < 8; k++) {
            // k × π/4 gives eight angles 45° apart, from 0° to 315°.
            double angle = k * (Math.PI / 4);
            PowerLightningBolt bolt = new PowerLightningBolt(ModEntities.POWER_LIGHTNING_BOLT.get(), worldIn);
            // Each bolt sits radius blocks out on a circle at the caster's m_20186_ height; at
            // radius 5 and k = 2 it lands 5 blocks along +z.
            bolt.m_6034_(caster.m_20185_() + Math.cos(angle) * radius, caster.m_20186_(), caster.m_20189_() + Math.sin(angle) * radius);
            bolt.setOwner(caster);
            worldIn.m_7967_(bolt);
        }

        // 范围伤害（以施法者碰撞箱为中心）
        List<LivingEntity> list = worldIn.m_6443_(
                LivingEntity.class,
                caster.m_20191_().m_82400_(radius),
                e -> e != caster && e.m_6084_() && EntitySelector.f_20406_.test(e) && !MobUtil.areAllies(caster, e)
        );
        for (LivingEntity target : list) {
            PowerUtil.powerStrike(target, trueDamage, caster);
            // Follow-up effects are skipped for a target that fails m_6084_ after the strike.
            if (!target.m_6084_()) continue;
            PowerSpellSupport.applySpasms(target, caster);
            PowerSpellSupport.applyStormMark(target, caster);
            // The storm mark is applied with any staff; only the extra chain lightning, range
            // 10.0, depends on rightStaff.
            if (rightStaff(staff)) {
                // 雷霆法杖：追加链锁闪电
                WandUtil.chainLightning(target, caster, 10.0, trueDamage);
            }
        }
        playSound(worldIn, caster, ModSounds.REDSTONE_EXPLODE.get(), 2.0F, 1.0F);
    }
}
