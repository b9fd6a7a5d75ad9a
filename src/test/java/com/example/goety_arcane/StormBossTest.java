/*
 * Drives Storm Boss scenarios through host commands and direct calls on the live entity. The fight
 * test sets health just under half to start the transition, expects full health once phase two is
 * reached, then drops health to 0.5 and strikes. It looks for the drops among item entities and
 * the inventory. The other tests check the lit letters of the power form during thunder and the
 * boss's armour and bow in the Nether with the wind gamerule on.
 */
package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import com.example.goety_arcane.entity.StormBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** The Storm Boss fights with bow and spells, shows its bar, turns to phase 2 at half health, dies and drops. */
class StormBossTest extends HostTest {
    @Test
    void fightPhaseTwoDeathAndDrops() {
        run("summon goety_arcane:storm_boss 0 0 6");
        run("effect me minecraft:resistance 600 4");
        assertTrue(out("frame").contains("Storm Favored"), "boss bar drawn");
        // The first check passes if either a death arrow or any goety_arcane entry shows up in 400
        // ticks of output.
        String fight = out("tick 400");
        assertTrue(fight.contains("goety:death_arrow") || fight.contains("goety_arcane:"), fight);
        StormBoss boss = (StormBoss) HOST.entity("goety_arcane:storm_boss");

        // Half the maximum minus one puts health just under half: a maximum of 500 gives 249.
        HOST.call(() -> { boss.m_21153_(boss.m_21233_() / 2 - 1); return null; });
        run("tick 5");
        assertTrue(HOST.call(boss::isSettingUpSecond), "transition starts at half health");
        run("tick 200");
        assertTrue(HOST.call(boss::isSecondPhase), "phase 2 after the heal");
        // After phase two starts, health must equal the maximum within 0.01.
        assertEquals(boss.m_21233_(), HOST.call(boss::m_21223_), 0.01F);

        HOST.call(() -> { boss.m_21153_(0.5F); return null; });
        run("attack " + boss.m_19879_());
        run("tick 40");
        assertTrue(boss.m_213877_(), "boss gone after its death animation");
        // This walks every entity in the player's level and maps each item entity's stack to its
        // item registry id.
        List<String> drops = HOST.call(() -> java.util.stream.StreamSupport.stream(HOST.player().m_284548_().allEntities().spliterator(), false)
                .filter(e -> e instanceof ItemEntity).map(e -> ForgeRegistries.ITEMS.getKey(((ItemEntity) e).m_32055_().m_41720_()).toString())
                .collect(Collectors.toList()));
        // A drop that landed by the player may already be in the inventory.
        String all = drops + out("inventory");
        assertTrue(all.contains("goety_arcane:shock_blast_focus") && all.contains("goety:unholy_blood"), all);
    }

    @Test
    void powerFormLightsLettersAsHealthFalls() {
        run("weather thunder");
        run("give goety_arcane:power_storm_summon");
        run("use");
        run("tick 460");
        StormBoss boss = (StormBoss) HOST.entity("goety_arcane:storm_boss");
        assertTrue(HOST.call(() -> boss.isThePower() && boss.isRightWeather() && boss.m_21233_() == 697.0F));
        HOST.call(() -> { boss.m_21153_(500.0F); return null; });
        run("tick 2");
        String frame = out("frame");
        // Each letter shows as a quoted capital followed by a colour. Splitting yields one more
        // piece than there are matches, hence the minus one.
        assertEquals(17, frame.split("\"[A-Z]\" #").length - 1, frame);
        // Letters coloured ff8a8a8a are unlit: 17 letters minus 12 grey leaves 5 lit at 500 of 697
        // health.
        assertEquals(12, frame.split("\"[A-Z]\" #ff8a8a8a").length - 1, "5 of 17 letters lit at 500 health");
    }

    @Test
    void netherWindBoostsTheBoss() {
        run("tp 0.5 0 0.5 minecraft:the_nether");
        run("gamerule isNetherWind true");
        run("summon goety_arcane:storm_boss 0.5 0 8");
        run("tick 5");
        String data = out("data goety_arcane:storm_boss");
        // Because the gamerule is reset before the assertions, it is off even if a check fails.
        run("gamerule isNetherWind false");
        assertTrue(data.contains("armor:{Base:13.0d") && data.contains("goety_arcane:suffering_bow"), data);
    }
}
