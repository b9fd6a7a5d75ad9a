/*
 * Checks the host's startup summary for the exact counts of registered blocks, items, entity types
 * and other entries. It then summons a Storm Boss and, after 20 ticks, expects it still listed
 * with a health reading.
 */
package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The mod starts in the stand-in host with everything registered. */
class StartTest extends HostTest {
    @Test
    void modLoadsAndTheStormBossLives() {
        String summary = String.join("\n", HOST.startupLines());
        assertTrue(summary.contains("2 blocks, 64 items, 39 entity types, 3 effects, 2 menus, 1 sounds, 1 creative tabs"), summary);
        assertTrue(summary.contains("Living types with attributes: 22/22; entity types with a renderer: 39/39; "
                + "menu screens: 2; key mappings: 2; network messages: 9"), summary);
        run("summon goety_arcane:storm_boss");
        run("tick 20");
        String list = out("list");
        // (?s) lets .* cross line breaks. Each side of the slash needs one digit after the point,
        // as in 312.5/500.0.
        assertTrue(list.matches("(?s).*goety_arcane:storm_boss at .* health \\d+\\.\\d/\\d+\\.\\d.*"), list);
    }
}
