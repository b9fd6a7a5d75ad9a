/*
 * Five foci are each cast alone from a freshly loaded wand held for 21 ticks. After each cast, the
 * effect on the caster and its amplifier are compared with the map. Extend is then checked by how
 * far the caster moved, and Condition by the count of particles sent and by a second use failing.
 */
package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Polarice3.Goety.common.effects.GoetyEffects;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

import org.junit.jupiter.api.Test;

/** Each control focus, cast alone from a wand, gives its effect. */
class ControlFociTest extends FocusCastTest {
    @Test
    void controlFociCastAlone() {
        // focus -> the effect it gives the caster, and its amplifier
        Map<String, Object[]> effects = Map.of(
                "concurrency_focus", new Object[]{GoetyEffects.TRIPPING, 9},
                "pause_focus", new Object[]{GoetyEffects.STUNNED, 0},
                "enhance_focus", new Object[]{GoetyEffects.BUFF, 0},
                "staff_activation_focus", new Object[]{GoetyEffects.CHARGED, 1},
                "loop_focus", new Object[]{GoetyEffects.DEFLECTIVE, 0});
        // Map.of gives no iteration order, so every entry starts with reset. Otherwise an effect
        // left by one focus could pass the check for another.
        effects.forEach((focus, expected) -> {
            run("reset");
            loadWand(focus);
            run("use 21");
            // The map holds Object[] values, so the effect supplier must be cast back here. A
            // wrong entry type would fail with a ClassCastException.
            @SuppressWarnings("unchecked")
            MobEffect effect = ((Supplier<MobEffect>) expected[0]).get();
            MobEffectInstance got = HOST.call(() -> HOST.player().m_21124_(effect));
            assertTrue(got != null, focus);
            // Amplifiers start at 0, so the 9 expected from concurrency means level 10.
            assertEquals(expected[1], got.m_19564_(), focus);
        });

        // Extend pushes the caster forward along its view.
        run("reset");
        loadWand("extend_focus");
        run("use 21");
        run("tick 5");
        // Only z is read, so this check relies on the caster facing along +z after reset.
        assertTrue(HOST.call(() -> HOST.player().m_20189_()) > 0.6D, "pushed forward");

        // Condition only shows particles above the caster, and cools down.
        run("reset");
        loadWand("condition_focus");
        int before = HOST.call(() -> HOST.player().m_284548_().particlesSent());
        assertTrue(out("use").contains("use: CONSUME"));
        assertTrue(HOST.call(() -> HOST.player().m_284548_().particlesSent()) > before);
        // The second use comes right after the first and returns FAIL.
        assertTrue(out("use").contains("use: FAIL"));
    }
}
