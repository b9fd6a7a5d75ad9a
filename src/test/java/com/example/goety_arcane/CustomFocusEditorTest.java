package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.goety_arcane.focus.FocusGraph;

import org.junit.jupiter.api.Test;

/** Right-click opens the editor; a focus put into a cell rebuilds the graph and syncs back to the screen. */
class CustomFocusEditorTest extends HostTest {
    static FocusGraph graph() {
        return HOST.call(() -> FocusGraph.read(HOST.player().m_21205_()));
    }

    @Test
    void fociInCellsRebuildTheGraph() {
        run("give goety_arcane:custom_focus");
        run("give goety_arcane:concurrency_focus");
        run("give goety_arcane:shock_blast_focus");
        assertTrue(out("use").contains("screen opened: CustomFocusScreen"));
        // A blank custom focus holds 5 nodes, and the concurrency fork brings it to 10.
        assertTrue(out("screen").contains("stat_nodes[5, 96]"));
        run("click 126 280"); // the concurrency focus from the hotbar
        run("click 110 134"); // into the second cell of the root chain
        String screen = out("screen");
        assertTrue(screen.contains("stat_nodes[10, 96]"), screen);
        assertEquals(FocusGraph.TYPE_CONCURRENCY, graph().node(1).type);
        run("click 144 280"); // the shock blast focus
        run("click 130 94");  // into the first lane of the fork
        screen = out("screen");
        assertTrue(screen.contains("stat_cost[128]") && screen.contains("item 126,90 goety_arcane:shock_blast_focus"), screen);

        // Taking the fork out frees its lanes and gives their foci back; put back, it forks again.
        run("click 110 134");
        // Back to the bare 5 nodes once the fork is taken out.
        assertEquals(5, graph().nodes.size());
        assertTrue(out("inventory").contains("goety_arcane:shock_blast_focus"));
        run("click 110 134");
        assertEquals(10, graph().nodes.size());
    }

    @Test
    void nestingDeeperThanTwoIsRefused() {
        for (int i = 0; i < 4; i++) run("give goety_arcane:custom_focus");
        // Slot 3 is opened first, and each focus goes into the one in the slot before it. The last
        // step would be a third level of nesting.
        for (int slot = 3; slot >= 0; slot--) { // each focus goes into the cell of the one before
            run("slot " + slot);
            run("use");
            run("screen");
            // Hotbar x is 108 plus 18 per slot, so slot + 1 picks the focus just right of the open
            // one.
            String put = slot < 3 ? out("click " + (108 + 18 * (slot + 1)) + " 280") + out("click 90 134") : "";
            if (slot > 0) run("close");
            else assertTrue(put.contains("message.goety_arcane.focus.nested_depth"), put);
        }
        assertEquals(FocusGraph.TYPE_SPELL, graph().node(0).type);
        // The refused focus stays in slot 1 and is not used up.
        assertTrue(out("inventory").contains("slot 1: 1 goety_arcane:custom_focus"));
    }
}
