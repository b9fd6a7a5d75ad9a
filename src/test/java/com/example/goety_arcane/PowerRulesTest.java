/*
 * Checks combat rules tied to gear and summons by driving falls, attacks and kills, then reading
 * health, armour, death sources and shields. A fall from y 30 over 60 ticks serves as one large
 * hit. The dagger test registers a LivingDeathEvent listener on the Forge event bus to capture the
 * damage source id of the killing blow.
 */
package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.Polarice3.Goety.utils.MiscCapHelper;
import com.example.goety_arcane.entity.PowerUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.Test;

/** The power rules in ModEvents (damage caps, true damage, bow armour, shield wipe, power strike). */
class PowerRulesTest extends HostTest {
    @Test
    void powerLeggingsCapOneHitAtThirtyPercent() {
        run("give goety_arcane:power_leggings");
        run("use");
        run("tp 0.5 30 0.5");
        // Sixty ticks cover the whole fall. Worked: 30% of 20 is 6, so the player lands at 14.
        run("tick 60");
        // The fall would take 27; the cap is 30% of 20.
        assertTrue(out("list").contains("minecraft:player at 0.5 0.0 0.5 health 14.0/20.0"), out("list"));
    }

    @Test
    void aFullySecondAwakenedBowGivesArmourAndKeepsOneHealth() {
        run("give goety_arcane:suffering_bow");
        HOST.call(() -> {
            // Each listed name is written as true into the tag that m_41698_ returns for the
            // goety_arcane key on the held bow.
            CompoundTag tag = HOST.player().m_21205_().m_41698_("goety_arcane");
            for (String t : "second_awakening awakened velocity_1 velocity_2 velocity_3 velocity_4 velocity_5 duration_1 duration_2 duration_3 duration_4 precise_1 precise_2 precise_3 bolt_1 bolt_2 bolt_3 bolt_4".split(" ")) {
                tag.m_128379_(t, true);
            }
            return null;
        });
        run("tick 1");
        // One point is expected from m_21230_ while the bow is held.
        assertEquals(1, HOST.call(HOST.player()::m_21230_), "armour while held");
        run("tp 0.5 30 0.5");
        run("tick 60");
        // Although the fall is large, health stops at exactly 1.0 instead of reaching zero.
        assertTrue(out("list").contains("minecraft:player at 0.5 0.0 0.5 health 1.0/20.0"), out("list"));
        // Switching to hotbar slot 1 leaves the bow unheld, and one tick later the value is back
        // to 0.
        run("slot 1");
        run("tick 1");
        assertEquals(0, HOST.call(HOST.player()::m_21230_));
    }

    @Test
    void powerDaggerAddsTrueDamageAndItsMark() {
        run("summon goety:sprite");
        run("give goety_arcane:power_dagger");
        // A sprite the dagger may summon (10 in 100 hits) would join the fight: it is sent away.
        for (String line : run("attack goety:sprite")) if (line.startsWith("+ ")) run("kill " + line.split(" ")[1]);
        // The hit (1) and 2% of current health, at least 1.
        assertTrue(out("list").contains("goety:sprite at 0.5 0.0 3.5 health 8.0/10.0"), out("list"));
        // Forty-one ticks later the dagger's mark takes one more point, from 8.0 to 7.0.
        run("tick 41");
        assertTrue(out("list").contains("health 7.0/10.0"), out("list"));
        // A lethal true-damage strike kills with the power strike damage type.
        LivingEntity sprite = (LivingEntity) HOST.entity("goety:sprite");
        List<String> deaths = new ArrayList<>();
        // The listener is registered before the lethal hit, so the first death it records is this
        // sprite's. The id that m_19385_ returns for that source is what gets compared.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingDeathEvent.class,
                e -> deaths.add(e.getSource().m_19385_()));
        // At 1.0 health, the next attack with its added true damage is lethal.
        HOST.call(() -> { sprite.m_21153_(1.0F); return null; });
        run("tick 10");
        String hit = out("attack goety:sprite");
        assertFalse(hit.contains("error"), hit);
        assertEquals("goety_arcane.power_strike", deaths.get(0));
    }

    @Test
    void killDamageWipesShieldsAndPassesTheCap() {
        run("summon goety:sprite");
        LivingEntity sprite = (LivingEntity) HOST.entity("goety:sprite");
        HOST.call(() -> { PowerUtil.enhanceSummon(sprite); return null; });
        run("attack goety:sprite");
        // Health stays at 20.0 after the attack that follows enhanceSummon, because a shield took
        // the hit.
        assertEquals(20.0F, HOST.call(sprite::m_21223_), "a shield takes the hit");
        // The kill command must still bring the sprite down and leave it with 0 shields.
        run("kill goety:sprite");
        assertTrue(HOST.call(sprite::m_21224_));
        assertEquals(0, HOST.call(() -> MiscCapHelper.getShields(sprite)));
    }
}
