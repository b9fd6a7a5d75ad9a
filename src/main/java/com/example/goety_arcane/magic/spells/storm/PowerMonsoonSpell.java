/*
 * Summons one or two damaging monsoon clouds, with stats boosted by the wand focus and the fixed
 * potency bonus. Each cloud is placed over the targeted entity or above the ray-traced block,
 * configured with damage, radius, lifespan and the staff flag, and then added to the level. A
 * matching staff doubles the cloud count, and the nameless staff recolours the lightning.
 */
package com.example.goety_arcane.magic.spells.storm;

import com.Polarice3.Goety.common.enchantments.ModEnchantments;
import com.Polarice3.Goety.common.items.ModItems;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.common.magic.spells.storm.MonsoonSpell;
import com.Polarice3.Goety.utils.WandUtil;
import com.example.goety_arcane.entity.PowerMonsoonCloud;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * 召唤猛雨：额外伤害，对应法杖时双云。
 */
public class PowerMonsoonSpell extends MonsoonSpell {

    @Override
    public SpellStat defaultStats() {
        // Default duration 160 and radius 3 replace the parent's values, and the stat-driven
        // fields below start from these.
        return super.defaultStats().setDuration(160).setRadius(3.0D);
    }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        int range = spellStat.getRange();
        int duration = spellStat.getDuration();
        double radius = spellStat.getRadius();
        int potency = spellStat.getPotency() + PowerSpellSupport.POTENCY_BONUS;

        if (WandUtil.enchantedFocus(caster)) {
            range += WandUtil.getRangeLevel(caster);
            // Duration scales by multiplication: 160 with duration enchant level 1 becomes 160 *
            // (1 + 1) = 320.
            duration *= WandUtil.getLevels(ModEnchantments.DURATION.get(), caster) + 1;
            potency += WandUtil.getPotencyLevel(caster);
            radius += WandUtil.getLevels(ModEnchantments.RADIUS.get(), caster);
        }

        HitResult rayTraceResult = this.rayTrace(worldIn, caster, range, radius);
        LivingEntity target = this.getTarget(caster, range);
        boolean storm = rightStaff(staff);
        int clouds = storm ? 2 : 1;

        for (int i = 0; i < clouds; i++) {
            PowerMonsoonCloud cloud;
            if (target != null) {
                cloud = new PowerMonsoonCloud(worldIn, caster, target);
                // Only the second cloud is moved, to a randomly offset x and z around the target
                // while keeping the cloud's own height, so two clouds over one target do not sit
                // in the same spot.
                if (i > 0) {
                    cloud.m_6034_(target.m_20185_() + (worldIn.f_46441_.m_188500_() - 0.5) * 4.0,
                            cloud.m_20186_(),
                            target.m_20189_() + (worldIn.f_46441_.m_188500_() - 0.5) * 4.0);
                }
            } else if (rayTraceResult instanceof BlockHitResult blockHitResult) {
                BlockPos blockPos = blockHitResult.m_82425_();
                cloud = new PowerMonsoonCloud(worldIn, caster, null);
                // Without a target, the cloud sits 4 blocks above the block centre, and the second
                // cloud is shifted 2 blocks further along x.
                cloud.m_6034_(blockPos.m_123341_() + 0.5 + i * 2.0, blockPos.m_123342_() + 4.0, blockPos.m_123343_() + 0.5);
            } else {
                // The target and the hit result do not change between iterations, so this returns
                // on the first pass, spawning no cloud and skipping the sound.
                return;
            }
            cloud.setExtraDamage(potency);
            cloud.setRadius((float) radius);
            cloud.setLifeSpan(duration);
            cloud.setStaff(storm);
            if (staff.m_150930_(ModItems.NAMELESS_STAFF.get())) {
                cloud.setLightningColor(0xA7FC3E);
            }
            worldIn.m_7967_(cloud);
        }

        this.playSound(worldIn, caster, SoundEvents.f_12090_, 0.5F, 1.25F);
    }
}
