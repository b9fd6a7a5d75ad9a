/*
 * Drives the test host with text commands and checks what they print as a book trial runs:
 * sneak-using a test book charges and then starts the trial, moving the player into the trial
 * realm above two fighters, a servant built from the book and an arcane sorcerer. Each test ends
 * its trial one way and checks the outcome. The servant's death or a draw at the timer marks the
 * book GAAllowed:1b, while the sorcerer's death or leaving the realm leaves it unmarked.
 * beginTrial starts a plain tier 1 trial for the tests that need no focus, and the last test kills
 * the sorcerer of the third trial it starts, which ends that trial too.
 */
package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.goety_arcane.entity.CustomWizardServant;
import com.example.goety_arcane.event.TrialBattleHandler;

import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

/** Sneak-holding a test book starts its trial in the trial realm; the outcomes. */
class TrialTest extends HostTest {
    /** Gives a tier 1 book and holds it sneaking for 3 s; returns what that printed. */
    private static String beginTrial() {
        run("give goety_arcane:test_book_1");
        run("sneak on");
        // Holds use for 60 ticks while sneaking, long enough for the charge to start the trial;
        // the printed output is returned for start checks.
        String start = out("use 60");
        run("sneak off");
        return start;
    }

    @Test
    void servantFromTheBookFightsAndItsDeathUnlocksTheBook() {
        run("give goety_arcane:wind_cascade_focus");
        run("give goety_arcane:test_book_1");
        // Selecting the book and using it without sneaking opens its screen for the clicks that
        // follow.
        run("slot 1");
        run("use");
        run("click 180 273");
        run("click 210 115");   // the focus into the book
        run("close");
        run("sneak on");
        String start = out("use 60");
        run("sneak off");
        // The charge marker and the start chat line must both appear in the output of the one held
        // use; start is passed as the failure message.
        assertTrue(start.contains("trial_charging[3]") && start.contains("[chat] message.goety_arcane.trial_started"), start);
        // The servant appears at x -4.5 and the sorcerer at x 4.5, 9 blocks apart on either side
        // of x 0.5, both at y -63.0.
        assertTrue(start.contains("goety_arcane:custom_wizard_servant at -4.5 -63.0 0.5"), start);
        assertTrue(start.contains("goety_arcane:arcane_sorcerer at 4.5 -63.0 0.5"), start);
        // The servant holds the wind cascade focus that was put into the book above.
        assertTrue(out("data goety_arcane:custom_wizard_servant").contains("goety_arcane:wind_cascade_focus"));
        String list = out("list");
        // The player watches from y -58.0, 5 blocks above the fighters and 9 blocks off along z.
        assertTrue(list.contains("In goety_arcane:trial_realm") && list.contains("player at 0.5 -58.0 9.5"), list);

        // After 40 ticks the fighters may have moved along x and z, so the pattern below checks
        // only their height.
        run("tick 40");
        list = out("list");
        // The fighters stand on the realm's bottom layer inside the glass, below the player.
        assertTrue(list.matches("(?s).*custom_wizard_servant at \\S+ -63\\.0 .*arcane_sorcerer at \\S+ -63\\.0 .*"), list);
        assertTrue(out("frame").contains("\"trial.goety_arcane.title[I]\""));
        assertEquals(6000L, (long) HOST.call(() -> HOST.server().getLevel(TrialBattleHandler.TRIAL_REALM).m_46468_()));

        // Killing the servant ends the trial as a servant death, which unlocks the book and sends
        // the player back to the overworld.
        assertTrue(out("kill goety_arcane:custom_wizard_servant").contains("[chat] message.goety_arcane.trial_servant_died"));
        assertTrue(out("inventory").contains("GAAllowed:1b"));
        assertTrue(out("list").contains("In minecraft:overworld"));
    }

    @Test
    void theFightersHurtEachOtherInsideTheGlassAndTheSpectatorIsNoTarget() {
        beginTrial();
        // Starting the trial gives the player true invisibility, and the loop below checks that
        // the sorcerer picks the servant.
        assertTrue(out("data me").contains("irons_spellbooks:true_invisibility"));
        // Each of 10 steps of 20 ticks checks that the sorcerer's target is still the servant and
        // not the player.
        for (int i = 0; i < 10; i++) {
            run("tick 20");
            assertTrue(HOST.call(() -> ((Mob) HOST.entity("goety_arcane:arcane_sorcerer")).m_5448_() instanceof CustomWizardServant));
        }
        // The empty book's servant cannot hit back: the sorcerer's spells kill it before the timer.
        assertTrue(out("tick 1000").contains("[chat] message.goety_arcane.trial_servant_died"));
    }

    @Test
    void aGeomBeamCastInsideTheGlassReachesTheSorcerer() {
        run("give goety_arcane:test_book_2");
        run("give goety_arcane:geom_beam_focus");
        run("use");
        run("click 198 273");
        run("click 210 115");
        run("close");
        run("sneak on");
        run("use 61");
        run("sneak off");
        // Within 300 ticks the tier 2 sorcerer, printed as arcane_sorcerer_2, dies and the trial
        // ends confiscated.
        String fight = out("tick 300");
        assertTrue(fight.contains("arcane_sorcerer_2") && fight.contains("(died)")
                && fight.contains("[chat] message.goety_arcane.trial_confiscated"), fight);
    }

    @Test
    void aDrawAtTheEndOfTheTimerUnlocksTheBook() {
        beginTrial();
        // Resistance at amplifier 4 cancels ordinary damage in vanilla, and 600 seconds outlast
        // the trial, so neither fighter dies and the timer decides.
        run("effect goety_arcane:custom_wizard_servant minecraft:resistance 600 4");
        run("effect goety_arcane:arcane_sorcerer minecraft:resistance 600 4");
        // No trial message in the first 4780 ticks, then a draw within the next 40, places the end
        // of the timer between those counts after the charging use.
        assertFalse(out("tick 4780").contains("message.goety_arcane.trial_"));
        assertTrue(out("tick 40").contains("[chat] message.goety_arcane.trial_draw"));
        assertTrue(out("inventory").contains("GAAllowed:1b"));
    }

    @Test
    void theSorcerersDeathConfiscatesAndLeavingForfeits() {
        beginTrial();
        // The sorcerer's death confiscates, so the book gets no GAAllowed:1b.
        assertTrue(out("kill goety_arcane:arcane_sorcerer").contains("[chat] message.goety_arcane.trial_confiscated"));
        assertFalse(out("inventory").contains("GAAllowed:1b"));

        assertTrue(beginTrial().contains("trial_started"));
        // Leaving the realm forfeits the trial two ticks later, and the book again gets no
        // GAAllowed:1b.
        run("tp 0 0 0 minecraft:overworld");
        run("tick 2");
        assertFalse(out("inventory").contains("GAAllowed:1b"));
        // The forfeited trial is over: a new one can start.
        assertTrue(beginTrial().contains("trial_started"));
        // Ends the third trial.
        run("kill goety_arcane:arcane_sorcerer");
    }
}
