// Stand-in for Goety's EffectsUtil: infinite duration and raising an effect's level.
package com.Polarice3.Goety.utils;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public class EffectsUtil {
    /** MobEffectInstance's infinite duration. */
    public static int infiniteEffect() {
        return -1;
    }

    /** Adds the effect at level 0, or raises the present one by 1 (up to maxAmp) with a fresh duration. */
    public static void amplifyEffect(LivingEntity entity, MobEffect effect, int duration, int maxAmp, boolean ambient, boolean visible) {
        MobEffectInstance present = entity.m_21124_(effect);
        int amp = present == null ? 0 : Math.min(present.m_19564_() + 1, maxAmp);
        if (present != null) entity.m_21195_(effect);
        entity.m_7292_(new MobEffectInstance(effect, duration, amp, ambient, visible));
    }
}
