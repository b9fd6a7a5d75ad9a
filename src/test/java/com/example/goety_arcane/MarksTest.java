/*
 * Applies power marks directly through PowerMarkSystem.applyMark to a summoned grave golem or the
 * player. It then ticks and reads health, attribute values or the frozen counter. The healing
 * checks pair a mark with regeneration, so the golem's health after a set number of ticks shows
 * whether healing was blocked, halved or back to normal. Marks carry a duration in ticks and a
 * level, and most tests tick past that duration to see them wear off.
 */
package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.goety_arcane.effect.PowerMarkSystem;
import com.example.goety_arcane.effect.PowerMarkSystem.MarkType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.Test;

/** The power marks tick, change healing, and wear off. */
class MarksTest extends HostTest {
    /**
     * Returns the summoned golem so that marks and attribute reads act on the same object the list
     * and data commands report.
     */
    private static LivingEntity golem() {
        run("summon goety:grave_golem");
        return (LivingEntity) HOST.entity("goety:grave_golem");
    }

    private static void mark(LivingEntity target, MarkType type, int ticks, int level) {
        // Every mark here goes through applyMark with a null fourth argument and false as the
        // last, so the tests differ only in type, duration and level.
        HOST.call(() -> { PowerMarkSystem.applyMark(target, type, ticks, null, level, false); return null; });
    }

    @Test
    void stormMarkStrikesEverySecondAndBlocksHealing() {
        LivingEntity golem = golem();
        run("effect goety:grave_golem minecraft:regeneration 30 4");
        mark(golem, MarkType.STORM_MARK, 40, 1);
        run("tick 41");
        // Worked: the golem goes from 160 to 140 over 41 ticks, a net loss of 20 while
        // regeneration is running, because the 40-tick storm mark blocks it.
        assertTrue(out("list").contains("goety:grave_golem at 0.5 0.0 3.5 health 140.0/160.0"), out("list"));
        // Thirty more ticks after the mark ends bring the golem to 150, 10 healed, which shows
        // that regeneration works again.
        run("tick 30");
        assertTrue(out("list").contains("health 150.0/160.0"), "healing again once the mark is gone: " + out("list"));
    }

    @Test
    void daggerMarkHalvesHealing() {
        LivingEntity golem = golem();
        HOST.call(() -> { golem.m_21153_(100.0F); return null; });
        run("give goety_arcane:spasms_dagger");
        // A sprite the dagger may summon (10 in 100 hits) would join the fight: it is sent away.
        for (String line : run("attack goety:grave_golem")) if (line.startsWith("+ ")) run("kill " + line.split(" ")[1]);
        run("effect goety:grave_golem minecraft:regeneration 30 4");
        // Ten heals of 1 in 30 ticks, each halved.
        run("tick 30");
        // Ten halved heals add 5, so the expected 104 also takes 1 off the starting 100 for the
        // dagger hit.
        assertTrue(out("list").contains("health 104.0/160.0"), out("list"));
    }

    @Test
    void hornMarksSlowAndFatigueThenWearOff() {
        LivingEntity golem = golem();
        mark(golem, MarkType.HORN_SLOWNESS, 20, 2);
        mark(HOST.player(), MarkType.HORN_FATIGUE, 20, 3);
        run("tick 1");
        // With the marks in force, the golem's value reads 0.14 against the 0.2 it returns to
        // later, and the player's reads 2.8 against 4.0, a 30% drop in both cases.
        assertEquals(0.14, HOST.call(() -> golem.m_21133_(Attributes.f_22279_)), 1e-6);
        assertEquals(2.8, HOST.call(() -> HOST.player().m_21133_(Attributes.f_22283_)), 1e-6);
        // Twenty-one ticks pass the 20-tick duration of both marks, so both values return to their
        // base.
        run("tick 21");
        assertEquals(0.2, HOST.call(() -> golem.m_21133_(Attributes.f_22279_)), 1e-6);
        assertEquals(4.0, HOST.call(() -> HOST.player().m_21133_(Attributes.f_22283_)), 1e-6);
    }

    @Test
    void freezeMarkFreezesByLevelThenThaws() {
        LivingEntity golem = golem();
        mark(golem, MarkType.FREEZE_MARK, 60, 2);
        run("tick 10");
        // At level 2 the counter reaches 80 after 10 ticks and 145 after 30. It drops to 125 after
        // 41 more ticks, once the 60-tick mark has ended and thawing has begun.
        assertTrue(out("data goety:grave_golem").contains("TicksFrozen:80"));
        run("tick 20");
        assertTrue(out("data goety:grave_golem").contains("TicksFrozen:145"), "held just past fully frozen");
        run("tick 41");
        assertTrue(out("data goety:grave_golem").contains("TicksFrozen:125"), out("data goety:grave_golem"));
    }
}
