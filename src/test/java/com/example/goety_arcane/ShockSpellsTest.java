package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.goety_arcane.entity.BouncyBlaze;

import org.junit.jupiter.api.Test;

/** Bouncy Blaze summon, Shock Blast, Shock Cyclone. */
class ShockSpellsTest extends FocusCastTest {
    @Test
    void bouncyBlazeSummon() {
        loadWand("bouncy_blaze_focus");
        target("0.5 0 8");
        String cast = out("use 205");
        assertTrue(cast.contains("+ ") && cast.contains("goety_arcane:bouncy_blaze"), cast);
        // One in ten rolls elite; an elite blaze sometimes fires a volley of shock bubbles.
        HOST.call(() -> {
            ((BouncyBlaze) HOST.entity("goety_arcane:bouncy_blaze")).setElite(true);
            return null;
        });
        // The target heals fast, so it lasts until a volley comes.
        run("effect goety_arcane:shock_damned minecraft:regeneration 60 4");
        boolean volley = false;
        // Up to 300 × 2 = 600 ticks. The loop stops early on the first volley, or when no target
        // is left, and then the assert fails.
        for (int i = 0; i < 300 && !volley && count("goety_arcane:shock_damned") > 0; i++) {
            volley = out("tick 2").contains("goety_arcane:shock_bubble");
        }
        assertTrue(volley, "an elite blaze fires shock bubbles");
    }

    @Test
    void shockBlast() {
        loadWand("shock_blast_focus");
        target("0.5 0 8");
        run("use 85");
        run("tick 20");
        assertTrue(health("goety_arcane:shock_damned") < 20.0F);
    }

    @Test
    void shockCyclone() {
        // The wind staff gives the cyclone its one point of damage.
        loadWand("goety:wind_staff", "shock_cyclone_focus");
        target("0.5 0 8");
        assertTrue(out("use 25").contains("goety_arcane:shock_cyclone"));
        // Still far from the cyclone's own gusts, the target is zapped by its lightning.
        run("tick 20");
        assertTrue(health("goety_arcane:shock_damned") < 20.0F);
    }
}
