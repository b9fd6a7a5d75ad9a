package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Polarice3.Goety.utils.SEHelper;
import com.example.goety_arcane.entity.FocusSequenceController;

import org.junit.jupiter.api.Test;

/** A wand holding a Custom Focus charges for the graph's time, pays its souls and runs the graph. */
class CustomFocusCastTest extends HostTest {
    static boolean running() {
        return HOST.call(() -> FocusSequenceController.isRunning(HOST.player().m_20148_()));
    }

    static int souls() {
        return HOST.call(() -> SEHelper.getSoulAmountInt(HOST.player()));
    }

    @Test
    void castRunsTheGraph() {
        run("give goety:dark_wand");
        run("give goety_arcane:custom_focus");
        run("give goety_arcane:shock_blast_focus");
        run("give goety_arcane:pause_focus");
        run("slot 1");
        run("use");
        run("screen");
        FocusNodeEditTest.place(2, 90, 134);    // shock blast, then a 30 s pause
        FocusNodeEditTest.place(3, 110, 134);
        run("click 430 118");
        run("press 259");
        run("type 30");
        run("close");
        run("swap");                            // the focus to the off hand, loaded into the wand
        run("slot 0");
        run("sneak on");
        run("use");
        run("sneak off");
        dummy("0.5 0 6");

        // 398 ticks is short of the 20 s cap (400 ticks), so the shock blast must not fire yet.
        assertFalse(out("use 398").contains("shock_blast")); // charge: capped at 20 s
        assertTrue(out("use 400").contains("+ ") && running());
        // One shock blast costs 128 souls, taken from a start of 1000.
        assertEquals(1000 - 128, souls());
        assertTrue(out("use").contains("right click taken by the mod"));
        // 620 ticks covers the 30 s pause (600 ticks) and the rest of the run.
        run("tick 620");
        assertFalse(running());
        assertTrue(out("use").contains("use: FAIL"));         // the run's cooldown

        // 40 ticks lets the run's cooldown expire before the next cast.
        run("tick 40");
        run("use 400");
        run("tp 0.5 0 0.5 minecraft:the_nether");             // a dimension change aborts the run
        assertFalse(running());
        run("tp 0.5 0 0.5 minecraft:overworld");
        run("tick 40");
        run("use 400");
        assertTrue(running());
        run("effect me minecraft:wither 60 10");
        // Wither at amplifier 10 kills the player within 240 ticks.
        assertTrue(out("tick 240").contains("(died)"));       // so does death
        assertFalse(running());
        run("respawn");
    }
}
