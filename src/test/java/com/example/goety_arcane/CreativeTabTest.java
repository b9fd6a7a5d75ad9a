/*
 * Reads the dump of the mod's creative tab, checks that the header says 63 items, and checks that
 * eight sample ids each appear as their own indented line.
 */
package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The mod's creative tab lists its items. */
class CreativeTabTest extends HostTest {
    @Test
    void tabListsTheModsItems() {
        String tab = out("tab goety_arcane:goety_arcane");
        assertTrue(tab.startsWith("tab goety_arcane:goety_arcane (itemGroup.goety_arcane): 63 items"), tab);
        for (String id : new String[] {"hollow_yellow_sky", "sky_fruit", "test_book_12", "storm_boss_spawn_egg",
                "geom_bell_spawn_egg", "power_storm_summon", "suffering_bow", "accompanying_ring_3"}) {
            // An id matches only as a whole line, either followed by a newline or as the last
            // line. This stops it matching as the prefix of a longer id.
            assertTrue(tab.contains("\n  goety_arcane:" + id + "\n") || tab.endsWith("\n  goety_arcane:" + id), id);
        }
    }
}
