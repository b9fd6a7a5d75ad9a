package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The Storm Diadem's halo, hologram and laser are drawn in a frame. */
class StormDiademRendererTest extends HostTest {
    @Test
    void haloHologramAndLaser() {
        run("give goety_arcane:storm_diadem");
        run("use");
        // Switches the diadem on; the hologram and laser are drawn only while it is on.
        run("key storm_diadem");
        // After the 20 s orbit phase the ring closes in and the laser locks on the nearest enemy.
        run("tick 400");
        run("summon goety_arcane:void_slayer 5 0 0");
        run("tick 14");
        String firstPerson = out("frame");
        assertFalse(firstPerson.contains("error"), firstPerson);
        assertTrue(firstPerson.contains("geom_bell_glow") && firstPerson.contains("geom_bell_core")
                && firstPerson.contains("geom_freeze_beam"), firstPerson);
        // One's own halo shows only from outside (F5).
        assertFalse(firstPerson.contains("storm_boss_ring_"), firstPerson);
        // Switches to third person, where one's own halo is drawn.
        run("key togglePerspective");
        String thirdPerson = out("frame");
        assertTrue(thirdPerson.contains("textures/entity/storm_boss_ring_"), thirdPerson);
    }

    @Test
    void noHologramAfterTakingItOff() {
        run("give goety_arcane:storm_diadem");
        run("use");
        run("key storm_diadem");
        run("tick 5");
        // The reset takes the diadem off. It is then worn again without the key, and nothing from
        // the earlier session may still be drawn.
        run("reset");
        run("give goety_arcane:storm_diadem");
        run("use");
        run("tick 5");
        assertFalse(out("frame").contains("geom_bell"));
    }
}
