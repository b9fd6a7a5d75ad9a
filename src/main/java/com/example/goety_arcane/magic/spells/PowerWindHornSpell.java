/*
 * Replaces the inherited WindHornSpell result with potency-scaled behaviour. It gathers potency,
 * radius and duration, adds focus enchantment levels and doubles the radius for the right staff.
 * It then spawns two particle effects around the caster and pushes every non-allied living entity
 * in the area. Each of those entities also receives HORN_SLOWNESS and HORN_FATIGUE marks through
 * PowerMarkSystem, and the horn sound plays once at the end.
 */
package com.example.goety_arcane.magic.spells;

import com.Polarice3.Goety.client.particles.CircleExplodeParticleOption;
import com.Polarice3.Goety.client.particles.SmashParticleOption;
import com.Polarice3.Goety.common.enchantments.ModEnchantments;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.common.magic.spells.wind.WindHornSpell;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.ColorUtil;
import com.Polarice3.Goety.utils.MathHelper;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.WandUtil;
import com.example.goety_arcane.effect.PowerMarkSystem;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * 灵能·巨风号角<br>
 * 继承原版, 推力 / 减速 / 疲劳 公式加入 potency。
 */
public class PowerWindHornSpell extends WindHornSpell {

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        int potency = spellStat.getPotency();
        // The radius stat is truncated to an int before enchantment levels are added.
        int radius = (int) spellStat.getRadius();
        int duration = spellStat.getDuration();
        if (WandUtil.enchantedFocus(caster)) {
            potency += WandUtil.getPotencyLevel(caster);
            radius += WandUtil.getLevels(ModEnchantments.RADIUS.get(), caster);
            duration += WandUtil.getLevels(ModEnchantments.DURATION.get(), caster);
        }
        if (this.rightStaff(staff)) {
            // Doubling comes after the enchantment bonus: a radius of 3 plus one level is 4, which
            // becomes 8.
            radius *= 2;
        }
        ColorUtil colorUtil = new ColorUtil(16777215);
        worldIn.m_8767_(new CircleExplodeParticleOption(colorUtil.red(), colorUtil.green(), colorUtil.blue(), radius * 2, radius),
                caster.m_20185_(), caster.m_20186_() + 0.5D, caster.m_20189_(), 0, 0.0D, 0.0D, 0.0D, 0.0D);
        worldIn.m_8767_(new SmashParticleOption(colorUtil, radius, 10),
                caster.m_20185_(), caster.m_20186_() + 1.0D, caster.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D);

        // The search box is the caster's bounding box grown by radius on every side. It is a cube,
        // so its corners reach farther than radius horizontally.
        for (LivingEntity livingEntity : worldIn.m_45976_(LivingEntity.class, caster.m_20191_().m_82400_(radius))) {
            if (!MobUtil.areAllies(caster, livingEntity)) {
                // potency 加入推力计算
                double power = 4.0D + potency;
                double dx = livingEntity.m_20185_() - caster.m_20185_();
                double dz = livingEntity.m_20189_() - caster.m_20189_();
                // Dividing by the squared distance makes the push fall off as 1/distance. An
                // entity 2 blocks away on x with power 4 gets 2 / 4 * 4 = 2. The squared-distance
                // floor of 1 avoids division by zero and keeps the push at most power within 1 block.
                double distSq = Math.max(dx * dx + dz * dz, 1.0D);
                // The vertical push is a fixed 0.2, whatever the distance or potency.
                MobUtil.push(livingEntity, dx / distSq * power, 0.2D, dz / distSq * power);
                // 减速 + 疲劳
                PowerMarkSystem.applyMark(livingEntity, PowerMarkSystem.MarkType.HORN_SLOWNESS,
                        MathHelper.secondsToTicks(duration), caster, potency + 1, false);
                // Both marks share one length, the duration in seconds converted to ticks, and one
                // amplifier, potency + 1. Potency 0 therefore applies level 1 to each.
                PowerMarkSystem.applyMark(livingEntity, PowerMarkSystem.MarkType.HORN_FATIGUE,
                        MathHelper.secondsToTicks(duration), caster, potency + 1, false);
            }
        }

        // The horn sound plays once, at volume 3 and pitch 1, after all entities have been
        // handled.
        playSound(worldIn, caster, ModSounds.WIND_HORN.get(), 3.0F, 1.0F);
    }
}
