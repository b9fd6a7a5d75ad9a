/*
 * Casts each Geom focus from a loaded wand at a still shock damned seven blocks ahead. It then
 * checks what the cast spawns and how the target's health or marks change. The number after use
 * sets how long the wand is held, and the printouts mark added entities with "+ " and report
 * removals and deaths. Each test loads the wand through FocusCastTest before placing the target.
 */
package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.goety_arcane.effect.PowerMarkSystem;
import com.example.goety_arcane.entity.GeomBell;

import net.minecraft.world.entity.LivingEntity;

import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/** Geom Bell summon, Geom Stomp, Geom Beam, Geom Gravity. */
class GeomSpellsTest extends FocusCastTest {
    @Test
    void geomBellSummon() {
        loadWand("geom_bell_focus");
        target("0.5 0 7");
        assertTrue(out("use 65").contains("goety_arcane:geom_bell"));
        // One bell at a time.
        assertTrue(out("use 65").contains("use: FAIL"));
        Set<Integer> forms = new TreeSet<>();
        boolean beam = false;
        // Sixty rounds of 10 ticks watch the bell for 600 ticks, and the form is read at the start
        // of each round, before that round's ticks.
        for (int i = 0; i < 60; i++) {
            int form = HOST.call(() -> ((GeomBell) HOST.entity("goety_arcane:geom_bell")).getForm());
            forms.add(form);
            // The beam needs a monster to aim at.
            if (form == 2 && count("goety_arcane:iron_goety_mob") == 0) run("summon goety_arcane:iron_goety_mob 0.5 0 7");
            // Once the bell is in form 3, no freeze beam may remain, so the beam has to end when
            // form 2 does.
            if (form == 3) assertEquals(0, count("goety_arcane:geom_freeze_beam"), "the beam ends with form 2");
            // The flag records whether any round's tick output mentioned a freeze beam.
            beam |= out("tick 10").contains("goety_arcane:geom_freeze_beam");
        }
        assertEquals(Set.of(1, 2, 3), forms, "strikes, beam, ring flight");
        assertTrue(beam, "the second form fires a freeze beam");
    }

    @Test
    void geomStompOnTheGround() {
        loadWand("geom_stomp_focus");
        target("0.5 0 7");
        assertTrue(out("use 16").contains("goety_arcane:geom_stomp_strike"));
        run("tick 40");
        assertTrue(health("goety_arcane:shock_damned") < 20.0F);
    }

    @Test
    void geomStompAtAnAirborneTargetCastsAnIcicle() {
        loadWand("geom_stomp_focus");
        // A shock damned summoned below the floor rises through it.
        dummy("0.5 -2 7");
        run("tick 5");
        // With the target off the ground, the cast must produce no stomp strike. The 7.0 health
        // left, 20 minus 13, shows that an icicle hit instead.
        String cast = out("use 16");
        assertTrue(!cast.contains("geom_stomp_strike"), cast);
        assertEquals(7.0F, health("goety_arcane:shock_damned"), 0.01F, "a level 8 icicle hits for 13");
    }

    @Test
    void geomBeamFreezes() {
        loadWand("geom_beam_focus");
        target("0.5 0 7");
        // Held, the wand keeps one freeze beam going.
        String held = out("use 10");
        // Only added-entity lines are counted, so ten held ticks must spawn exactly one beam. The
        // target's health of 8.0 (20 minus 12) shows one beam hit.
        assertEquals(1, held.lines().filter(l -> l.contains("+") && l.contains("goety_arcane:geom_freeze_beam")).count(), held);
        assertEquals(8.0F, health("goety_arcane:shock_damned"), 0.01F, "the beam hits for 12");
        assertTrue(HOST.call(() -> PowerMarkSystem.hasMark((LivingEntity) HOST.entity("goety_arcane:shock_damned"),
                PowerMarkSystem.MarkType.FREEZE_MARK)), "and leaves a freeze mark");
        // Let go, the beam ends.
        assertTrue(out("tick 1").contains("- "));
    }

    @Test
    void geomGravity() {
        loadWand("geom_gravity_focus");
        target("0.5 0 7");
        // The singularity appears at the target's own position, 0.5 0 7.
        assertTrue(out("use 21").contains("goety_arcane:geom_singularity at 0.5 0.0 7.0"));
        String after = out("tick 200");
        // Within the 200 ticks, the output must report both the target's death and the
        // singularity's removal.
        assertTrue(after.contains("shock_damned") && after.contains("(died)"), "the singularity crushes the target");
        assertTrue(after.contains("geom_singularity") && after.contains("(removed)"), "and ends");
    }
}
