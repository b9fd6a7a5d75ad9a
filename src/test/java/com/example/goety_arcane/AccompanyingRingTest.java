package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Polarice3.Goety.utils.SEHelper;
import com.example.goety_arcane.item.ModItems;

import org.junit.jupiter.api.Test;

/** The best worn Accompanying Ring shortens a custom focus's charge time and its sequence cooldown. */
class AccompanyingRingTest extends HostTest {
    /**
     * Read through HOST.call, like every other game-state query in these tests.
     */
    private static int souls() {
        return HOST.call(() -> SEHelper.getSoulAmountInt(HOST.player()));
    }

    private static float focusCooldown() {
        return HOST.call(() -> HOST.player().m_36335_().m_41521_(ModItems.CUSTOM_FOCUS.get(), 0.0F));
    }

    @Test
    void ringShortensChargeAndCooldown() {
        // A custom focus holding one Whisper Ghast focus: 4 s (80 ticks) of charge.
        run("give goety_arcane:custom_focus");
        run("give goety_arcane:whisper_ghast_focus");
        run("use");
        run("screen");
        run("click 133 287");
        run("click 94 138");
        assertTrue(out("screen").contains("stat_charge[4]"));
        run("close");
        // The ring is put on: the editor (drawn on the client) shows half the charge.
        run("give goety_arcane:accompanying_ring_1");
        run("slot 1");
        // The ring is equipped on use rather than held, which the inventory line confirms.
        assertTrue(out("use").contains("taken by the mod"));
        assertTrue(out("inventory").contains("worn: goety_arcane:accompanying_ring_1"));
        run("slot 0");
        run("use");
        // With the ring worn, the charge shown halves from 4 to 2 seconds.
        assertTrue(out("screen").contains("stat_charge[2]"));
        run("close");
        // Loaded into a wand, 45 ticks of use cast it (souls paid), and the sequence cooldown
        // (40 ticks without a ring) is over within 21 ticks.
        run("swap");
        run("give goety:dark_wand");
        run("sneak on");
        run("use");
        run("sneak off");
        int before = souls();
        run("use 45");
        assertTrue(souls() < before);
        assertTrue(focusCooldown() > 0.0F);
        // 21 ticks is just over half the 40-tick cooldown, so the ring must halve the cooldown
        // too.
        run("tick 21");
        assertEquals(0.0F, focusCooldown());
    }
}
