package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** An unlocked book, left-clicked on a block, becomes its servant; the servant's death gives it back, locked. */
class DeployTest extends HostTest {
    @Test
    void unlockedBookDeploysItsServantAndComesBackLocked() {
        run("give goety_arcane:test_book_1");
        assertTrue(out("hit 2 -1 2").contains("left click on block"));
        // Before the trial the book is locked, so the left click spawns nothing.
        assertFalse(out("list").contains("custom_wizard_servant"), "a locked book stays a book");

        run("sneak on");
        run("use 60");
        run("sneak off");
        run("kill goety_arcane:custom_wizard_servant");   // the trial unlocks the book
        assertTrue(out("inventory").contains("GAAllowed:1b"));

        String hit = out("hit 2 -1 2");
        assertTrue(hit.contains("[actionbar] message.goety_arcane.trial_spawned"), hit);
        assertTrue(hit.contains("+ ") && hit.contains("goety_arcane:custom_wizard_servant at 2.5 0.0 2.5"), hit);
        assertFalse(out("inventory").contains("test_book_1"), "the book is used up");

        run("kill goety_arcane:custom_wizard_servant");
        // The servant died at 2 0 2; standing there lets the drop be picked up within 20 ticks.
        run("tp 2 0 2");   // walks over to pick up what the servant dropped
        run("tick 20");
        String inv = out("inventory");
        // GAAllowed:0b shows the returned book is locked again.
        assertTrue(inv.contains("goety_arcane:test_book_1") && inv.contains("GAAllowed:0b"), inv);
        String use = out("use");
        assertTrue(use.contains("screen opened: TestBookScreen"), use);
    }
}
