package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The Custom Focus tooltip shows the graph's soul cost and charge seconds. */
class CustomFocusTooltipTest extends HostTest {
    @Test
    void tooltipShowsCostAndCharge() {
        run("give goety_arcane:custom_focus");
        run("give goety_arcane:shock_blast_focus");
        // Read before the editor opens, while the focus holds no graph.
        String blank = out("tooltip");
        // An empty graph shows zero cost and zero charge.
        assertTrue(blank.contains("custom_focus.cost[0]") && blank.contains("custom_focus.charge[0]"), blank);
        run("use");
        run("screen");
        FocusNodeEditTest.place(1, 90, 134);
        run("close");
        String tip = out("tooltip");
        // one shock blast: 128 souls; 20 + 40 + 10 ticks = 70 ticks, shown as 4 s
        assertTrue(tip.contains("custom_focus.cost[128]") && tip.contains("custom_focus.charge[4]"), tip);
    }
}
