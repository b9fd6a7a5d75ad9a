/*
 * Each test kills creatures and compares the registry ids of every item entity left in the level
 * with an expected list. The list is sorted, so spawn order does not matter. Duplicates stay in
 * the list, so item counts are checked as well.
 */
package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.Polarice3.Goety.common.entities.ally.golem.SquallGolem;
import com.Polarice3.Goety.common.entities.ally.undead.GraveGolem;
import com.example.goety_arcane.entity.StormBoss;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** The mod's extra drops, and a repulsive Grave Golem's skulls turned into wind skulls. */
class DropsTest extends HostTest {
    private static List<String> drops() {
        return HOST.call(() -> {
            List<String> ids = new ArrayList<>();
            for (Entity e : HOST.player().m_284548_().allEntities()) {
                if (e instanceof ItemEntity item) ids.add(ForgeRegistries.ITEMS.getKey(item.m_32055_().m_41720_()).toString());
            }
            // Passing null sorts the ids in their natural string order, which makes them
            // comparable with the expected lists.
            ids.sort(null);
            return ids;
        });
    }

    @Test
    void killedCreaturesDropTheirExtras() {
        run("summon goety:squall_golem");
        run("kill goety:squall_golem");
        run("summon goety_arcane:iron_goety_mob");
        run("kill goety_arcane:iron_goety_mob");
        run("summon goety_arcane:void_slayer");
        run("kill goety_arcane:void_slayer");
        // This is an exact match: three items in all, with no extras from any of the three
        // creatures.
        assertEquals(List.of("goety:mistral_scroll", "irons_spellbooks:ender_upgrade_orb", "irons_spellbooks:nature_upgrade_orb"), drops());
    }

    @Test
    void anOwnedSquallGolemDropsNoScroll() {
        run("summon goety:squall_golem");
        SquallGolem golem = (SquallGolem) HOST.entity("goety:squall_golem");
        HOST.call(() -> { golem.setTrueOwner(HOST.player()); return null; });
        run("kill goety:squall_golem");
        // The same golem that drops the scroll when unowned drops nothing once the player owns it.
        assertEquals(List.of(), drops());
    }

    @Test
    void lootingThreeDoublesTheOrb() {
        run("give minecraft:diamond_sword");
        run("enchant minecraft:looting 3");
        // The first output line of the summon is "+ <id> ...", so its second word finds the new
        // mob.
        Entity mob = HOST.entity(run("summon goety_arcane:iron_goety_mob").get(0).split(" ")[1]);
        // Health is set to 0.1 so that one hit from the looting sword kills it, making the
        // player's sword the killing blow.
        HOST.call(() -> { ((LivingEntity) mob).m_21153_(0.1F); return null; });
        run("attack " + mob.m_19879_());
        // Two orbs are expected, while the unowned kill in the first test gave one.
        assertEquals(List.of("irons_spellbooks:nature_upgrade_orb", "irons_spellbooks:nature_upgrade_orb"), drops());
    }

    @Test
    void stormBossDropsTheFocusOnlyInTheRightWeather() {
        // Each pass summons a fresh boss. Drops from the false pass stay on the ground, but they
        // cannot hold the focus, or that pass would already have failed.
        for (boolean rightWeather : new boolean[] {false, true}) {
            StormBoss boss = (StormBoss) HOST.entity(run("summon goety_arcane:storm_boss").get(0).split(" ")[1]);
            HOST.call(() -> { boss.setRightWeather(rightWeather); boss.m_21153_(0.1F); return null; });
            run("attack " + boss.m_19879_());
            // These 40 ticks let the death finish, so its drops exist before they are read.
            run("tick 40");
            assertEquals(rightWeather, drops().contains("goety_arcane:aegis_totem_focus"));
        }
    }

    @Test
    void repulsiveGraveGolemFiresWindSkulls() {
        run("summon goety:grave_golem");
        run("summon goety:sprite 0.5 0 8");
        GraveGolem golem = (GraveGolem) HOST.entity("goety:grave_golem");
        HOST.call(() -> { golem.setTrueOwner(HOST.player()); return null; });
        run("effect goety:grave_golem goety:repulsive");
        run("attack goety:sprite");
        // The 25 ticks must show a haunted skull spawning. Its saved data must then carry
        // Upgraded:1b, which marks it as a wind skull.
        String fired = out("tick 25");
        assertTrue(fired.contains("goety:haunted_skull"), fired);
        assertTrue(out("data goety:haunted_skull").contains("Upgraded:1b"));
    }
}
