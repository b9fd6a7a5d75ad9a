/*
 * Compares the host's frame output and the sound lines from ticks against fixed fog and theme
 * strings as a Storm Boss is summoned, ticked and killed. A nearby boss must start the theme on
 * its first tick, stay silent for the next 40, and stop it on the tick after the kill, with fog
 * turning grey and back. A boss 200 blocks away must leave both unchanged.
 */
package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The Storm Boss's music plays and grey fog closes in while a living boss is near. */
class StormBossAmbienceTest extends HostTest {
    /**
     * Each fog string is matched whole, so any change in range, shape or colour formatting breaks
     * the match.
     */
    private static final String CLEAR_FOG = "fog 172.8..192.0 CYLINDER rgb(0.75,0.85,1.00)";
    private static final String BOSS_FOG = "fog 28.0..42.0 CYLINDER rgb(0.78,0.78,0.78)";
    private static final String THEME = "goety_arcane:storm_favored_boss_theme";

    @Test
    void musicAndFogFollowALivingBossNearby() {
        assertTrue(out("frame").contains(CLEAR_FOG));
        run("summon goety_arcane:storm_boss");
        assertTrue(out("tick 1").contains("[sound] play " + THEME));
        String ticks = out("tick 40");
        // Any sound line during these 40 ticks fails the test, not just a replay of the theme.
        assertFalse(ticks.contains("[sound]"), "the theme is not restarted while it plays: " + ticks);
        assertTrue(out("frame").contains(BOSS_FOG));

        run("kill goety_arcane:storm_boss");
        assertTrue(out("tick 1").contains("[sound] stop " + THEME));
        assertTrue(out("frame").contains(CLEAR_FOG));
    }

    @Test
    void aBossBeyondRangeChangesNothing() {
        run("summon goety_arcane:storm_boss 0 0 200");
        assertFalse(out("tick 1").contains("[sound]"));
        assertTrue(out("frame").contains(CLEAR_FOG));
    }
}
