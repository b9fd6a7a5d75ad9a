package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.goety_arcane.entity.AegisTotem;

import java.util.List;

import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;

/** Aegis Totem summon, the owner's damage shared with the totems, the teleport key. */
class AegisTotemTest extends FocusCastTest {
    /**
     * The owner's totems within 64 blocks, the same reach as TotemTeleportPacket.SEARCH_RADIUS.
     */
    static List<AegisTotem> totems() {
        Player me = HOST.player();
        return me.m_9236_().m_6443_(AegisTotem.class, me.m_20191_().m_82400_(64.0D), t -> t.getTrueOwner() == me);
    }

    @Test
    void aegisTotemSummon() {
        loadWand("aegis_totem_focus");
        String cast = out("use 85");
        // Exactly two spawn lines for totems; the whole cast output is the failure message.
        assertEquals(2, cast.lines().filter(l -> l.startsWith("+") && l.contains("goety_arcane:aegis_totem")).count(), cast);

        // A hit on the owner is shared with the totems.
        float taken = HOST.call(() -> {
            Player me = HOST.player();
            float before = me.m_21223_();
            me.m_6469_(me.m_269291_().m_269264_(), 9.0F);
            return before - me.m_21223_();
        });
        // The 9-point hit must land, but only in part: the rest went to the totems.
        assertTrue(taken > 0.0F && taken < 9.0F, "owner took " + taken);
        assertTrue(HOST.call(() -> totems().stream().anyMatch(t -> t.m_21223_() < t.m_21233_())));

        // The teleport key pulls the owner back beside a totem, once its cooldown has run out.
        run("tp 20 0 20");
        run("key totem_teleport");
        // After the first press the player is still out at the teleport spot, since the totems are
        // cooling down.
        assertTrue(HOST.call(() -> HOST.player().m_20185_()) > 15.0D, "the key waits for the cooldown");
        // 85 ticks lets the teleport cooldown run out before the second press.
        run("tick 85");
        run("key totem_teleport");
        assertTrue(HOST.call(() -> totems().stream().anyMatch(t -> t.m_20280_(HOST.player()) < 16.0D)), "pulled to a totem");
    }

    @Test
    void goldTotemDrainsAnEnemy() {
        loadWand("aegis_totem_focus");
        run("use 85");
        HOST.call(() -> {
            totems().forEach(t -> t.setColor(AegisTotem.COLOR_GOLD));
            return null;
        });
        target("2 0 3");
        run("tick 60");
        assertTrue(health("goety_arcane:shock_damned") < 20.0F);
    }

    @Test
    void blueTotemStrikesPastItsSibling() {
        loadWand("aegis_totem_focus");
        run("use 85");
        // Both blue, one inside the other: the sibling is the first thing on each one's look line.
        String beside = HOST.call(() -> {
            AegisTotem a = totems().get(0), b = totems().get(1);
            a.setColor(AegisTotem.COLOR_BLUE);
            b.setColor(AegisTotem.COLOR_BLUE);
            // b is moved onto a's position, so each totem's look line meets its sibling first.
            b.m_6034_(a.m_20185_(), a.m_20186_(), a.m_20189_());
            return (a.m_20185_() + 1.5D) + " 0 " + a.m_20189_();
        });
        run("summon goety:obsidian_monolith " + beside);
        run("tick 25");
        assertTrue(health("goety:obsidian_monolith") < 100.0F);
    }
}
