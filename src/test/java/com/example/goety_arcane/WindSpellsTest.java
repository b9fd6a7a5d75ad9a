/*
 * Loads a wind focus into a wand, places a shock_damned target and holds use, then checks soul
 * cost, damage, knockback, cooldown or summons through the FocusCastTest helpers and the host
 * output.
 */
package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Wind Cascade, Grave Wind Bombardment, Whisper Ghast summon. */
class WindSpellsTest extends FocusCastTest {
    @Test
    void windCascade() {
        loadWand("wind_cascade_focus");
        target("0.5 0 5");
        int souls = souls();
        run("use 25");
        // Each wind cascade cast costs 32 souls.
        assertEquals(souls - 32, souls());
        // From 20 health, a value of at most 15 means at least one 5-point hit landed.
        assertTrue(health("goety_arcane:shock_damned") <= 15.0F, "the cascade hits for 5");
        // The focus cools down: a second cast at once does nothing.
        assertTrue(out("use 25").contains("use: FAIL"));
    }

    @Test
    void graveWindBombardment() {
        loadWand("grave_wind_focus");
        target("0.5 0 8");
        run("use 25");
        run("tick 40");
        assertTrue(health("goety_arcane:shock_damned") < 20.0F);
        // The target was placed with 8 as its third coordinate, so a reading above 10 means the
        // wind pushed it more than 2 blocks.
        assertTrue(HOST.call(() -> HOST.entity("goety_arcane:shock_damned").m_20189_()) > 10.0D, "thrown back by the wind");
    }

    @Test
    void whisperGhastSummon() {
        loadWand("whisper_ghast_focus");
        target("0.5 0 8");
        String cast = out("use 105");
        // Exactly 3 whisper ghasts spawn; the count is of output lines that start with + and name
        // one.
        assertEquals(3, cast.lines().filter(l -> l.startsWith("+") && l.contains("whisper_ghast")).count(), cast);
        assertTrue(out("tick 100").contains("wind_soul_bolt"), "the ghasts fire at the target");
        // Waits in steps of 20 ticks, at most 10 of them, and stops at the first damage.
        for (int i = 0; i < 10 && health("goety_arcane:shock_damned") == 20.0F; i++) run("tick 20");
        float first = health("goety_arcane:shock_damned");
        assertTrue(first < 20.0F, "and hit it");
        // Gathered above the target, each ghast's later bolts pass through its siblings.
        run("tick 200");
        // Either the target died or its health fell below the first reading.
        assertTrue(count("goety_arcane:shock_damned") == 0 || health("goety_arcane:shock_damned") < first, "and keep hitting it");
    }
}
