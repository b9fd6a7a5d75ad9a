package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.goety_arcane.entity.StormBoss;

import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;

/** Sky Fruit, Sword of Cursing, Wind Blessed Summon Scroll and the Storm Favored Kernel. */
class SkyFruitSwordScrollKernelTest extends HostTest {
    @Test
    void skyFruitIsEatenEvenWhenFull() {
        run("give goety_arcane:sky_fruit 2");
        // Confirms the player is full before eating.
        assertTrue(out("data me").contains("foodLevel:20"));
        run("use 40");
        // One of the two fruits is gone, so it was eaten at full hunger.
        assertTrue(out("inventory").contains("slot 0 (held): 1 goety_arcane:sky_fruit"));
    }

    @Test
    void swordOfCursingHitsHarderOnATargetWithoutEffects() {
        run("summon goety:obsidian_monolith");
        run("give goety_arcane:curse_cursing_sword");
        run("tick 1");
        // Held before the attack so its health can be read afterwards.
        LivingEntity target = (LivingEntity) HOST.call(() -> HOST.entity("goety:obsidian_monolith"));
        run("attack goety:obsidian_monolith");
        // The sword's own 8 through armour 10 would leave 94.4; the bonus 10 + 3% of 100 takes more.
        assertTrue(HOST.call(target::m_21223_) < 94.0F, "health " + HOST.call(target::m_21223_));
    }

    @Test
    void scrollSummonsTheWindBlessed() {
        run("give goety_arcane:wind_blessed_summon_scroll");
        String use = out("use");
        assertTrue(use.contains("[actionbar] info.goety_arcane.wind_blessed.summon"), use);
        assertTrue(use.contains("+ ") && use.contains("goety_arcane:wind_blessed at"), use);
        assertEquals("", out("inventory"));
    }

    @Test
    void powerStormBossDropsTheKernel() {
        run("summon goety_arcane:storm_boss");
        StormBoss boss = (StormBoss) HOST.call(() -> HOST.entity("goety_arcane:storm_boss"));
        run("give goety_arcane:curse_cursing_sword");
        run("tick 1");
        // Set between ticks, so the boss's phase-two goal has no tick to start in before the hit.
        HOST.call(() -> {
            boss.setThePower(true);
            // At 1 health, the one sword hit below kills it.
            boss.m_21153_(1.0F);
            return null;
        });
        run("attack goety_arcane:storm_boss");
        // 40 ticks give the death time to finish and leave the drop as an item entity in the list.
        String list = out("tick 40") + out("list");
        assertTrue(list.contains("(1 goety_arcane:storm_favored_kernel)"), list);
    }
}
