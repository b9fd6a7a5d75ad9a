package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.goety_arcane.focus.FocusGraph;

import org.junit.jupiter.api.Test;

/** Node edits made with the editor's buttons, boxes and clicks reach the graph (FocusEditPacket kinds 0-10). */
class FocusNodeEditTest extends HostTest {
    static FocusGraph.Node node(int id) {
        return CustomFocusEditorTest.graph().node(id);
    }

    /** Moves the focus in hotbar slot {@code slot} into the graph cell at (x, y), then draws the screen. */
    static void place(int slot, int x, int y) {
        // Hotbar slots sit 18 pixels apart from x 108 at y 280: slot 1 is at 126, slot 6 at 216.
        run("click " + (108 + 18 * slot) + " 280");
        run("click " + x + " " + y);
        run("screen");
    }

    @Test
    void editsFromTheScreen() {
        for (String item : new String[] {"custom_focus", "shock_blast_focus", "pause_focus", "loop_focus",
                "condition_focus", "staff_activation_focus"}) {
            run("give goety_arcane:" + item);
        }
        run("give goety:dark_wand");
        run("use");
        run("screen");
        place(1, 90, 134);                      // spell cell 0
        run("click 373 140");                   // quota +
        run("click 359 150");                   // sustain AUTO -> ON
        // One click on quota + gives 256.
        assertEquals(256, node(0).quota);
        assertEquals(FocusGraph.SUS_ON, node(0).sus);
        run("click 389 140");                   // clear quota
        assertEquals(0, node(0).quota);

        place(2, 110, 134);                     // pause cell 1
        run("click 373 120");                   // pause +
        // One click on pause + gives 2 seconds.
        assertEquals(2, node(1).pauseSeconds);

        place(3, 130, 134);                     // loop cell 2
        // The second candidate is cell 1, so the loop goes back to the pause cell.
        run("click 383 132");                   // second loop candidate: cell 1
        assertEquals(1, node(2).loopTo);

        place(4, 150, 134);                     // condition cell 3: two branches, cell 4 moves on
        run("click 410 140");                   // condition kind: distance
        run("click 430 158");                   // the min box, then type
        run("type 5");
        assertEquals(FocusGraph.COND_DIST, node(3).condKind);
        assertEquals(5, node(3).condMin);

        place(5, 190, 134);                     // staff activation cell 4 (selected)
        // The wand, given after the six foci, is in slot 6 at x 216.
        run("click 216 280");                   // the wand from the hotbar...
        run("click 362 130");                   // ...into the staff store
        assertEquals("dark_wand", node(4).storedStaff.m_41720_().toString());
        // While it is stored, the wand is absent from the inventory, and it comes back once
        // unloaded.
        assertFalse(out("inventory").contains(": 1 goety:dark_wand"));
        run("click 420 132");                   // unload staff
        assertTrue(node(4).storedStaff.m_41619_());
        assertTrue(out("inventory").contains(": 1 goety:dark_wand"));

        run("click 100 200");                   // straight ON
        assertTrue(CustomFocusEditorTest.graph().straight);

        run("modifiers off off on");            // alt + right-click removes the pause cell
        run("click 110 134 1");
        // The modifiers are cleared so later clicks are plain ones.
        run("modifiers off off off");
        assertEquals(null, node(1));
        // Removing cell 1 links cell 0 straight to cell 2 and gives the pause focus back.
        assertEquals(2, node(0).next);
        assertTrue(out("inventory").contains(": 1 goety_arcane:pause_focus"));
    }

    @Test
    void takingAStaffActivationFocusOutGivesItsStoredWandBack() {
        run("give goety_arcane:custom_focus");
        run("give goety_arcane:staff_activation_focus");
        run("give goety:dark_wand");
        run("use");
        run("screen");
        place(1, 90, 134);                      // staff activation cell 0 (selected)
        // Here the wand is in slot 2 at x 144, after the two foci.
        run("click 144 280");                   // the wand into the staff store
        run("click 362 130");
        // If the wand were not given back, it would be lost along with the focus.
        run("click 90 134");                    // the focus back onto the cursor
        assertTrue(out("inventory").contains(": 1 goety:dark_wand"));
    }
}
