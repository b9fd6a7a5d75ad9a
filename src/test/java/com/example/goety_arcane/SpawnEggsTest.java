/*
 * Hatches each listed egg in a freshly reset world, checks the spawn line and the emptied
 * inventory, then reads the spawned entity's saved tag. Servant eggs must record the player's UUID
 * as Owner whether used on a block or in the air, and the other eggs must leave Owner absent.
 */
package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

/** Each spawn egg spawns its entity; servant eggs spawn a servant owned by the player. */
class SpawnEggsTest extends HostTest {
    private static final String[] SERVANTS = {"abyss_sentinel", "custom_wizard_servant", "whisper_ghast",
            "wind_blessed_servant", "bouncy_blaze", "aegis_totem", "geom_bell"};
    private static final String[] OTHERS = {"arcane_sorcerer", "arcane_sorcerer_2", "arcane_sorcerer_3", "arcane_sorcerer_4",
            "arcane_sorcerer_5", "arcane_sorcerer_6", "arcane_sorcerer_6_alpha", "wind_blessed", "shock_damned",
            "storm_boss", "void_slayer", "iron_goety_mob"};

    private static String hatch(String mob, String use) {
        run("reset");
        run("give goety_arcane:" + mob + "_spawn_egg");
        String out = out(use);
        assertTrue(out.contains("+ ") && out.contains(" goety_arcane:" + mob + " at"), mob + ": " + out);
        assertEquals("", out("inventory"), mob + " egg used up");
        // This pulls the number after "+ " on the spawn line, so "+ 42 goety_arcane:bouncy_blaze
        // at ..." gives "42". data then passes that string to HOST.entity.
        return out.replaceAll("(?s).*\\+ (\\d+) goety_arcane:" + mob + " at.*", "$1");
    }

    private static CompoundTag data(String id) {
        return HOST.call(() -> HOST.entity(id).m_20240_(new CompoundTag()));
    }

    @Test
    void servantEggsSpawnServantsOwnedByThePlayer() {
        for (String mob : SERVANTS) {
            // Each servant egg is used twice, once against the block below a spot and once in the
            // air, with a reset between.
            for (String use : new String[] {"useon 0 -1 3", "use"}) {
                CompoundTag tag = data(hatch(mob, use));
                assertEquals(HOST.player().m_20148_(), tag.m_128342_("Owner"), mob + " by " + use + ": " + tag);
            }
        }
    }

    @Test
    void otherEggsSpawnTheirEntity() {
        for (String mob : OTHERS) assertFalse(data(hatch(mob, "useon 0 -1 3")).m_128403_("Owner"), mob);
    }
}
