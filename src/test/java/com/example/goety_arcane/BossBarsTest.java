/*
 * Each test summons a boss, ticks, and reads the text dump of the drawn frame. The titles in that
 * dump show which bar was drawn. Any "fill " entry would mean the plain bar was drawn as well, so
 * most tests check that none appears.
 */
package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The Storm Boss (legacy and arched) and Wind Blessed bars replace the plain boss bar. */
class BossBarsTest extends HostTest {
    @Test
    void stormBossShowsTheLegacyBar() {
        run("summon goety_arcane:storm_boss");
        run("tick 1");
        String frame = out("frame");
        assertTrue(frame.contains("\"Storm Favored\""), frame);
        assertFalse(frame.contains("fill "), "the plain bar is not drawn: " + frame);
    }

    @Test
    void theNameTurnsPinkAfterAHit() throws InterruptedException {
        run("summon goety_arcane:storm_boss");
        run("attack goety_arcane:storm_boss");
        // This waits 1.2 seconds of real time instead of ticking the world. The frame must then
        // show the title without the colour #ff00008b.
        Thread.sleep(1_200);
        String frame = out("frame");
        assertTrue(frame.contains("\"Storm Favored\"") && !frame.contains("#ff00008b"), frame);
    }

    @Test
    void aBossSummonedInThunderShowsTheArchedBar() {
        run("weather thunder");
        run("summon goety_arcane:summon_storm_boss");
        run("tick 460");
        String frame = out("frame");
        // The arched bar shows in the dump as a 98-vertex triangle strip, drawn instead of the
        // legacy "Storm Favored" title.
        assertTrue(frame.contains("shape TRIANGLE_STRIP 98 vertices"), frame);
        assertTrue(frame.contains("\"entity.goety_arcane.storm_boss\""), frame);
        assertTrue(frame.contains("\"W\" #ff8a8a8a"), "the life letters sit under the arch: " + frame);
        assertFalse(frame.contains("fill ") || frame.contains("Storm Favored"), frame);
    }

    @Test
    void windBlessedShowsItsOwnBar() {
        run("summon goety_arcane:wind_blessed");
        run("tick 1");
        String frame = out("frame");
        // Tilted about the bar's centre, as the Storm Boss's name is (level, it would sit at 286,15).
        assertTrue(frame.contains("text 286,19 \"Wind Favored\""), frame);
        assertFalse(frame.contains("fill "), frame);
        // After the kill and one tick, neither the title nor a fill may remain, so nothing of the
        // bar is left on screen.
        run("kill goety_arcane:wind_blessed");
        run("tick 1");
        frame = out("frame");
        assertFalse(frame.contains("Wind Favored") || frame.contains("fill "), "the bar goes as its boss dies: " + frame);
    }
}
