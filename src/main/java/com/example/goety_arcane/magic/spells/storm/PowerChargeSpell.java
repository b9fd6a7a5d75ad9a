/*
 * Overrides ChargeSpell's touch handling so that repeated touches stack CHARGED on the target and
 * turn into damage once the stack reaches amplifier 1. An uncharged target only gets CHARGED at
 * amplifier 0 for 30 seconds. A charged one first takes the damage check, then is amplified up to
 * MAX_AMPLIFIER with its duration refreshed to 30 seconds.
 */
package com.example.goety_arcane.magic.spells.storm;

import com.Polarice3.Goety.common.effects.GoetyEffects;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.common.magic.spells.storm.ChargeSpell;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.EffectsUtil;
import com.Polarice3.Goety.utils.MathHelper;
import com.example.goety_arcane.entity.PowerUtil;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * 未蓄电 → 施加 charged(0)（30s）
 * 已蓄电且等级 ≥ 1 → 追加伤害（4 + 2×等级 + 招式威力 + 10）并施加痉挛
 * 已蓄电时强度 +1（最大 5 级）并刷新到 30s
 */
public class PowerChargeSpell extends ChargeSpell {

    /**
     * Passed to amplifyEffect as the cap for the CHARGED amplifier.
     */
    public static final int MAX_AMPLIFIER = 5;

    public void touchResult(ServerLevel worldIn, LivingEntity caster, LivingEntity target,
                            ItemStack staff, SpellStat spellStat) {
        MobEffectInstance instance = target.m_21124_(GoetyEffects.CHARGED.get());
        // A null instance means the target has no CHARGED; only this branch plays the ZAP sound.
        if (instance == null) {
            playSound(worldIn, caster, ModSounds.ZAP.get(), 1.0F, 0.5F);
            target.m_7292_(new MobEffectInstance(GoetyEffects.CHARGED.get(),
                    MathHelper.secondsToTicks(30), 0, false, false));
        } else {
            // A target still at amplifier 0 takes no damage on this touch and is only amplified.
            if (instance.m_19564_() >= 1) {
                // The amplifier read here is the one from before this touch: at amplifier 2 with
                // potency 0 the damage is 4 + 4 + 0 + POTENCY_BONUS.
                float damage = (4.0F + 2.0F * instance.m_19564_() + spellStat.getPotency()
                        + PowerSpellSupport.POTENCY_BONUS);
                PowerUtil.setHealthStrike(target, damage, caster);
                // Spasms are applied only if the target still passes m_6084_ after the strike.
                if (target.m_6084_()) {
                    PowerSpellSupport.applySpasms(target, caster);
                }
            }
            // 提升 charged 等级（上限 MAX_AMPLIFIER）并刷新持续时间
            EffectsUtil.amplifyEffect(target, GoetyEffects.CHARGED.get(),
                    MathHelper.secondsToTicks(30),
                    MAX_AMPLIFIER, false, false);
        }
    }
}
