/*
 * Uses the power storm summon item and follows the ritual entity it spawns until the storm boss
 * appears. It also checks the item's cooldown and its refusal on peaceful. The timing is exact:
 * 299 ticks after the first 150 show no boss, and the next single tick brings it, while the ritual
 * entity is removed.
 */
package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The Power Storm Summon starts the ritual that brings the Storm Boss in power form. */
class PowerStormSummonTest extends HostTest {
    @Test
    void ritualBringsThePowerStormBoss() {
        run("give goety_arcane:power_storm_summon");
        String use = out("use");
        assertTrue(use.contains("[actionbar] info.goety_arcane.power_storm.summon"), use);
        assertTrue(use.contains("+ ") && use.contains("goety_arcane:summon_storm_boss"), use);
        // An empty inventory printout shows the single item was consumed.
        assertEquals("", out("inventory"), "the item is used up");
        assertTrue(out("tick 150").contains("[actionbar] info.goety_arcane.storm.summon"));
        assertTrue(out("data me").contains("minecraft:darkness"), "darkness on the player nearby");
        // Together with the next tick, the boss arrives 450 ticks after the use (150 + 299 + 1).
        assertFalse(out("tick 299").contains("goety_arcane:storm_boss at"));
        String arrival = out("tick 1");
        assertTrue(arrival.contains("+ ") && arrival.contains("goety_arcane:storm_boss at"), arrival);
        assertTrue(arrival.contains("goety_arcane:summon_storm_boss") && arrival.contains("(removed)"), arrival);
        assertTrue(out("data goety_arcane:storm_boss").contains("isThePower:1b"));
    }

    @Test
    void cooldownAfterAUse() {
        run("give goety_arcane:power_storm_summon");
        run("use");
        run("give goety_arcane:power_storm_summon");
        // A second item used straight away is refused with PASS. After 200 ticks the cooldown is
        // over and the use consumes it.
        assertEquals("use: PASS (on cooldown)", out("use"));
        run("tick 200");
        assertTrue(out("use").contains("use: CONSUME"));
    }

    @Test
    void refusedOnPeaceful() {
        run("difficulty peaceful");
        run("give goety_arcane:power_storm_summon");
        String use = out("use");
        assertTrue(use.contains("[actionbar] info.goety_arcane.power_storm.peaceful"), use);
        assertFalse(use.contains("summon_storm_boss"), use);
        // On peaceful, no ritual entity spawns and the item stays in the inventory.
        assertTrue(out("inventory").contains("1 goety_arcane:power_storm_summon"));
    }
}
