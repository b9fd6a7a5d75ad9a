/*
 * Hits Goety golems with the cursing sword and reads health and effect state around each hit. A
 * golem with no effects must end at an exact health. A golem carrying Slowness and Charged is
 * struck 40 times, and each change from before to after a hit is sorted as extend, amplify, purify
 * or collapse. All four outcomes must turn up.
 */
package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.Polarice3.Goety.common.effects.GoetyEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;

/** The Sword of Cursing's outcomes on hit. */
class SwordOfCursingTest extends HostTest {
    @Test
    void aTargetWithoutEffectsTakesTheBonusHit() {
        run("summon goety:grave_golem");
        run("give goety_arcane:curse_cursing_sword");
        run("tick 20");
        run("attack goety:grave_golem");
        // The sword's 8, plus 10 points and 3% of 160 max health (14.8).
        assertTrue(out("list").contains("health 137.2/160.0"), out("list"));
    }

    @Test
    void aCursedTargetMeetsEachOutcome() {
        run("summon goety:grave_golem");
        run("give goety_arcane:curse_cursing_sword");
        run("effect goety:grave_golem minecraft:slowness 100 4");
        run("effect goety:grave_golem goety:charged 100");
        LivingEntity golem = (LivingEntity) HOST.entity("goety:grave_golem");
        // The player starts at 10 health so that purify's heal can be checked as an exact 17.4.
        HOST.call(() -> { HOST.player().m_21153_(10.0F); return null; });
        Set<String> seen = new HashSet<>();
        List<float[]> hits = new ArrayList<>();
        run("tick 1");
        for (int i = 0; i < 40; i++) {
            float[] before = state(golem);
            run("attack goety:grave_golem");
            float[] after = state(golem);
            // A longer Slowness counts as extend and an amplifier one step higher as amplify.
            // Charged going from on to off counts as purify.
            if (after[0] > before[0]) seen.add("extend");
            if (after[1] == before[1] + 1) seen.add("amplify");
            if (before[2] > 0 && after[2] == 0) {
                seen.add("purify");
                assertEquals(17.4F, HOST.player().m_21223_(), 0.01F);
            }
            // Each hit records the damage dealt and the amplifier before the hit, for the collapse
            // check after the loop.
            hits.add(new float[] {before[3] - after[3], before[1]});
            // The golem is healed to full and 11 ticks pass before the next swing, so every hit
            // starts from the same health.
            HOST.call(() -> { golem.m_21153_(golem.m_21233_()); return null; });
            run("tick 11");
        }
        // The sword's own hit is the smallest; a collapse adds 3 per level of the harmful effects.
        float own = (float) hits.stream().mapToDouble(h -> h[0]).min().orElse(0);
        for (float[] h : hits) {
            // A hit is a collapse when its damage exceeds the smallest by 3 per level, where the
            // level is the amplifier plus one: amplifier 4 adds 15.
            if (Math.abs(h[0] - own - 3 * (h[1] + 1)) < 0.01F) seen.add("collapse");
        }
        // Each outcome must have shown up at least once in the 40 swings, and nothing else may be
        // in the set.
        assertEquals(Set.of("extend", "amplify", "purify", "collapse"), seen);
    }

    /** Slowness duration and amplifier, whether Charged is on, health. */
    private static float[] state(LivingEntity e) {
        return HOST.call(() -> {
            // slow is used without a null check, so Slowness must still be on the golem every time
            // this is called.
            MobEffectInstance slow = e.m_21124_(MobEffects.f_19597_);
            return new float[] {slow.m_19557_(), slow.m_19564_(), e.m_21023_(GoetyEffects.CHARGED.get()) ? 1 : 0, e.m_21223_()};
        });
    }
}
