/*
 * Scripts a player filling a spell book with three foci, deploying it as a servant and killing the
 * servant so the book unlocks, then sets the servant against a resistant sorcerer. Every ten ticks
 * it reads the servant's saved data and matches it against STATE for rotation position, updraft
 * value and soul count. The tick output and the trimmed data are gathered into one text, which the
 * final assertions search for the spells, the off-hand staff and the updraft blast.
 */
package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** A deployed CustomWizardServant fights from its book: columns in turn, paid from its soul pool. */
class ServantFightTest extends HostTest {
    /**
     * The groups are rotation position, updraft value and soul amount. The .* lets other fields
     * sit between the updraft and the soul, and the trailing comma ends the soul digits at the
     * field's end.
     */
    private static final Pattern STATE = Pattern.compile("RotationPos:(\\d+),AutoUpdraft:(\\d+).*Soul:(\\d+),");

    @Test
    void servantCastsItsColumnsInTurnFromItsSoulPool() {
        run("give goety_arcane:test_book_2");
        run("give goety_arcane:wind_cascade_focus");
        run("give goety_arcane:geom_beam_focus");
        run("give goety_arcane:shock_cyclone_focus");
        run("use");
        run("click 198 273");
        run("click 210 115");   // column 1: wind cascade (instant)
        run("click 216 273");
        run("click 228 115");   // column 2: geom beam (sustained)
        run("click 234 273");
        run("click 346 111");   // the updraft ability
        run("close");
        run("sneak on");
        run("use 60");
        run("sneak off");
        run("kill goety_arcane:custom_wizard_servant");   // the trial unlocks the book
        run("hit 2 -1 2");
        run("summon goety_arcane:arcane_sorcerer 8 0 2");
        run("effect goety_arcane:arcane_sorcerer minecraft:resistance 30 4");
        run("effect me minecraft:resistance 30 4");   // the watching player stays out of harm

        StringBuilder seen = new StringBuilder();
        List<Integer> columns = new ArrayList<>();
        int lowestSoul = Integer.MAX_VALUE;
        boolean updraftRenewed = false;
        int lastUpdraft = Integer.MAX_VALUE;
        // 28 samples of 10 ticks each cover 280 ticks of fighting.
        for (int i = 0; i < 28; i++) {
            seen.append(out("tick 10"));
            String data = out("data goety_arcane:custom_wizard_servant");
            // Text from BookSlots onward is cut before collecting, so the later searches run only
            // over what comes before it in the data.
            seen.append(data.replaceAll("BookSlots.*", ""));
            Matcher m = STATE.matcher(data);
            assertTrue(m.find(), data);
            columns.add(Integer.parseInt(m.group(1)));
            // This is set only when the updraft value rises between samples, for example 3 then
            // 40, so a value that only counts down never sets it. Starting lastUpdraft at
            // MAX_VALUE stops the first sample from counting.
            updraftRenewed |= Integer.parseInt(m.group(2)) > lastUpdraft;
            lastUpdraft = Integer.parseInt(m.group(2));
            lowestSoul = Math.min(lowestSoul, Integer.parseInt(m.group(3)));
        }
        String all = seen.toString();
        assertTrue(all.contains("goety_arcane:wind_cascade at"), all);
        assertTrue(all.contains("goety_arcane:geom_freeze_beam at"), all);
        // While sustaining, the bound staff carries the focus in the off hand.
        assertTrue(all.contains("OFFHAND:{id:\"goety:dark_wand\",Count:1b,tag:{Focus:{id:\"goety_arcane:geom_beam_focus\""), all);
        // Both columns must have run, and a 0 must come after the first 2: for [0,1,2,0],
        // lastIndexOf(0)=3 is greater than indexOf(2)=2, so the rotation wrapped around.
        assertTrue(columns.contains(1) && columns.contains(2) && columns.lastIndexOf(0) > columns.indexOf(2), columns.toString());
        // Measured against a pool of 500, a low point more than 32 below it shows the casts were
        // paid from the pool.
        assertTrue(lowestSoul < 500 - 32, "soul paid for the casts: " + lowestSoul);
        assertTrue(all.contains("goety:updraft_blast") && updraftRenewed, all);
    }
}
