package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.goety_arcane.focus.AnchorDef;

import org.junit.jupiter.api.Test;

/** The anchor overlay saves a new anchor and assigns it to the spell cell, moves it, and deletes it. */
class FocusAnchorTest extends HostTest {
    static String anchors() {
        return HOST.call(() -> AnchorDef.readList(HOST.player().m_21205_().m_41783_()).toString());
    }

    /** Opens the overlay for a spell cell and types a name into its name box. */
    static void nameNewAnchor(String name) {
        run("give goety_arcane:custom_focus");
        run("give goety_arcane:shock_blast_focus");
        run("use");
        run("screen");
        FocusNodeEditTest.place(1, 90, 134);
        run("screen");
        run("click 430 165");                    // anchor: custom -> the overlay
        assertTrue(out("screen").contains("anchor_editor"));
        run("click 290 112");                    // the name box
        run("type " + name);
    }

    @Test
    void saveAssignAndDelete() {
        nameNewAnchor("Left");
        String screen = out("screen");
        assertTrue(screen.contains("text 389,123 \"Left\" #ff00e5ff"), screen); // listed and assigned
        assertEquals(1, FocusNodeEditTest.node(0).anchorMode);
        assertEquals(0, FocusNodeEditTest.node(0).anchorId);

        run("click 113 150");                    // a click in the front view moves it to the left
        run("click 300 181");                    // save
        assertTrue(anchors().contains("Name:\"Left\"") && anchors().contains("Right:-2.0d"), anchors());

        run("click 300 194");                    // delete
        assertEquals("[]", anchors());
        assertEquals(0, FocusNodeEditTest.node(0).anchorMode);
        assertEquals(-1, FocusNodeEditTest.node(0).anchorId);
    }

    @Test
    void keysTypedInTheNameBoxStayThere() {
        nameNewAnchor("Left");
        run("press 69");                         // e, also the inventory key
        assertTrue(out("screen").contains("anchor_editor"), "the editor stays open");

        run("click 350 181");                    // new, with the name box still focused
        run("click 290 112");
        run("type Right");
        assertTrue(anchors().contains("Name:\"Right\""), anchors());
    }
}
