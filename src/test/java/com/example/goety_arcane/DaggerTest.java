/*
 * Hits a monolith with the Spasms Dagger, checks the damage dealt and the mark placed, then keeps
 * attacking until an attack spawns a sprite, and reads the sprite's saved owner. A second test
 * checks that the Power Dagger places the same mark.
 */
package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.goety_arcane.effect.PowerMarkSystem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;

/** A dagger hit marks the target and now and then summons a sprite owned by the attacker. */
class DaggerTest extends HostTest {
    @Test
    void spasmsDaggerHitMarksAndSummonsAnOwnedSprite() {
        run("summon goety:obsidian_monolith");
        run("give goety_arcane:spasms_dagger");
        run("tick 1");
        LivingEntity target = (LivingEntity) HOST.call(() -> HOST.entity("goety:obsidian_monolith"));
        run("attack goety:obsidian_monolith");
        assertEquals(96.5F, HOST.call(target::m_21223_), 0.01F, "the dagger's 4 plus the hand's 1, less the monolith's armour 10");
        assertTrue(HOST.call(() -> PowerMarkSystem.hasMark(target, PowerMarkSystem.MarkType.DAGGER_MARK)));
        // One hit in ten summons a sprite: keep hitting (a fresh target when one dies).
        String sprite = "";
        // Each round attacks once and then waits 10 ticks. The loop stops at the first output line
        // that names a sprite, or after 150 rounds.
        for (int i = 0; i < 150 && sprite.isEmpty(); i++) {
            if (!out("list").contains("goety:obsidian_monolith")) run("summon goety:obsidian_monolith");
            for (String line : run("attack goety:obsidian_monolith")) if (line.contains("goety:sprite")) sprite = line;
            run("tick 10");
        }
        assertTrue(sprite.startsWith("+ "), "no sprite after 150 hits");
        // The spawn line has the form "+ <id> ...", so the second word is the id used to look the
        // sprite up.
        String id = sprite.split(" ")[1];
        CompoundTag data = HOST.call(() -> HOST.entity(id).m_20240_(new CompoundTag()));
        // The owner is read from the sprite's saved data as a UUID and must equal the attacking
        // player's UUID.
        assertEquals(HOST.player().m_20148_(), data.m_128342_("Owner"));
    }

    @Test
    void powerDaggerMarksToo() {
        run("summon goety:obsidian_monolith");
        run("give goety_arcane:power_dagger");
        run("tick 1");
        run("attack goety:obsidian_monolith");
        LivingEntity target = (LivingEntity) HOST.call(() -> HOST.entity("goety:obsidian_monolith"));
        assertTrue(HOST.call(() -> PowerMarkSystem.hasMark(target, PowerMarkSystem.MarkType.DAGGER_MARK)));
    }
}
