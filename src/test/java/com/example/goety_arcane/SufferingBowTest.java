/*
 * Gives a Suffering Bow whose NBT carries velocity, duration, awakened and bolt letters and draws
 * it for 45 ticks near a dummy. It then reads the fired arrow's data for the bonus fields and its
 * speed, checks the effects of drawing on the mob and the archer, and checks the tooltip's hint
 * and coloured letters.
 */
package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The Suffering Bow fires a StormArrow with its letters' bonuses; push and zap while drawn; tooltip letters. */
class SufferingBowTest extends HostTest {
    /**
     * The item tag sets velocity_1, duration_2, awakened and bolt_1 to 1b.
     */
    private static final String BOW = "give goety_arcane:suffering_bow{goety_arcane:{velocity_1:1b,duration_2:1b,awakened:1b,bolt_1:1b}}";

    @Test
    void drawAndReleaseFiresAStormArrowWithTheBonuses() {
        run(BOW);
        run("give minecraft:arrow 16");
        dummy("1.5 0 1.5");
        run("tick 1");
        String shot = out("use 45");
        assertTrue(shot.contains("+ ") && shot.contains("goety:death_arrow"), shot);
        // Exactly one of the 16 arrows is used, leaving 15 in slot 1.
        assertTrue(out("inventory").contains("slot 1: 15 minecraft:arrow"), out("inventory"));
        String arrow = out("data goety:death_arrow");
        for (String bonus : new String[] {"DurationTicks:6", "Awakened:1b", "LongCharge:1b", "Bolt0:1b", "Bolt1:0b", "crit:1b"}) {
            assertTrue(arrow.contains(bonus), bonus + " in " + arrow);
        }
        // Only MotionZ is parsed and taken as the arrow's speed; the pattern accepts signs,
        // decimals and an E exponent.
        double speed = Double.parseDouble(arrow.replaceAll("(?s).*MotionZ:([-0-9.E]+)d.*", "$1"));
        // 3.0 times 1.25 gives 3.75, within 0.1.
        assertEquals(3.0 * 1.25, speed, 0.1, "full draw 3.0 times the first velocity letter");
        // While drawn: the whirlwind pushed the mob away, and the bolt letter electrified the archer.
        assertTrue(out("list").matches("(?s).*shock_damned at (1\\.[6-9]|[2-9]\\.).*"), out("list"));
        assertTrue(out("data me").contains("goety:electrified"));
    }

    @Test
    void tooltipLettersLightUpWithShift() {
        run(BOW);
        assertTrue(out("tooltip").contains("tooltip.goety_arcane.hold_shift"));
        run("modifiers on off off");
        String tip = out("tooltip");
        // In the tooltip, <#4488FF> follows a lit letter and <#445555> an unlit one.
        assertTrue(tip.contains("高速: S<#4488FF>P<#445555>E<#445555>E<#445555>D<#445555>"), tip);
        assertTrue(tip.contains("持久: E<#445555>W<#4488FF>I<#445555>G<#445555>"), tip);
        assertTrue(tip.contains("tooltip.goety_arcane.awakened"), tip);
    }
}
