/*
 * Drives three status effects through console commands on the shared host and checks the results
 * in the list and data printouts. Each test summons a goety:sprite, applies an effect with the
 * effect command, then attacks and ticks. The order summon, effect, attack, tick matters, because
 * the effect and the held weapon must be in place before the hit that sets them off.
 */
package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Lightning Mark, Wound Me Not and Heaven's Sin, given with the effect command. */
class EffectsTest extends HostTest {
    @Test
    void lightningMarkRaisesShockDamageByDifficulty() {
        run("difficulty hard");
        run("summon goety:sprite");
        run("effect goety:sprite goety_arcane:lightning_mark");
        run("give goety_arcane:spasms_dagger");
        // A sprite the dagger may summon (10 in 100 hits) would join the fight: it is sent away.
        for (String line : run("attack goety:sprite")) if (line.startsWith("+ ")) run("kill " + line.split(" ")[1]);
        // The dagger mark's shock (1 point, after 40 ticks) is raised to 1.9 on Hard.
        run("tick 41");
        String list = out("list");
        assertTrue(list.contains("goety:sprite at") && list.contains("health 7.1/10.0"), list);
    }

    @Test
    void woundMeNotChargesAndBlightsTheAttacker() {
        run("summon goety:sprite");
        run("effect goety:sprite goety_arcane:wound_me_not");
        run("attack goety:sprite");
        String me = out("data me");
        assertTrue(me.contains("Id:\"goety:charged\",Amplifier:0") && me.contains("Id:\"irons_spellbooks:blight\",Amplifier:0"), me);
        // Eleven ticks pass between hits, and the second hit must raise both effects from
        // amplifier 0 to 1.
        run("tick 11");
        run("attack goety:sprite");
        me = out("data me");
        assertTrue(me.contains("Id:\"goety:charged\",Amplifier:1") && me.contains("Id:\"irons_spellbooks:blight\",Amplifier:1"), me);
        // Two more spaced hits would reach amplifier 3 if stacking had no limit, and the assertion
        // after them expects 2.
        for (int i = 0; i < 2; i++) {
            run("tick 11");
            run("attack goety:sprite");
        }
        me = out("data me");
        assertTrue(me.contains("Id:\"goety:charged\",Amplifier:2") && me.contains("Id:\"irons_spellbooks:blight\",Amplifier:2"), "stacks up to 2: " + me);
    }

    @Test
    void heavensSinDebuffsByTheBearersHealth() {
        run("summon goety:sprite");
        run("effect me goety_arcane:heavens_sin");
        run("attack goety:sprite");
        String sprite = out("data goety:sprite");
        assertTrue(sprite.contains("goety:sun_allergy") && sprite.contains("goety:nyctophobia") && !sprite.contains("goety:busted"), sprite);
        // The reset makes the second round start from a fresh state, so no debuff from the first
        // round carries over. The call with 10.0F is the only other difference between the rounds,
        // so the different set of debuffs follows from it.
        run("reset");
        run("summon goety:sprite");
        run("effect me goety_arcane:heavens_sin");
        HOST.call(() -> { HOST.player().m_21153_(10.0F); return null; });
        run("attack goety:sprite");
        sprite = out("data goety:sprite");
        assertTrue(sprite.contains("Id:\"goety:busted\",Amplifier:1") && sprite.contains("goety:sapped")
                && sprite.contains("goety:void_touched") && !sprite.contains("goety:sun_allergy"), sprite);
    }
}
