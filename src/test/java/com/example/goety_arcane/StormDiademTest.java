package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Polarice3.Goety.utils.SEHelper;
import com.example.goety_arcane.client.ClientDiademState;
import com.example.goety_arcane.effect.PowerMarkSystem;

import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

/** The Storm Diadem curio, its toggle key, auto-combat and its protective events. */
class StormDiademTest extends HostTest {
    private static int souls() {
        return HOST.call(() -> SEHelper.getSoulAmountInt(HOST.player()));
    }

    private static void setSouls(int souls) {
        HOST.call(() -> { SEHelper.setSoulsAmount(HOST.player(), souls); return null; });
    }

    private static boolean clientActive() {
        // Client-side state is present, by player id, only while the diadem is on.
        return HOST.call(() -> ClientDiademState.get(HOST.player().m_19879_()) != null);
    }

    @Test
    void toggleKeyRunsAutoCombat() {
        assertTrue(out("key storm_diadem").contains("storm_diadem.not_worn"));
        run("give goety_arcane:storm_diadem");
        // Using the diadem puts it in its slot instead of the hand.
        assertTrue(out("use").contains("taken by the mod"));
        int before = souls();
        assertTrue(out("key storm_diadem").contains("storm_diadem.on"));
        assertTrue(clientActive());
        // Stomps and spells: a Void Slayer nearby does not last long.
        run("summon goety_arcane:void_slayer 5 0 0");
        String fight = out("tick 100");
        assertTrue(fight.contains("goety_arcane:void_slayer") && fight.contains("(died)"), fight);
        // One soul each second of auto-combat.
        assertEquals(before - 5, souls());
        assertTrue(out("key storm_diadem").contains("storm_diadem.off"));
        assertFalse(clientActive());
    }

    @Test
    void soulsRunOut() {
        run("give goety_arcane:storm_diadem");
        run("use");
        int had = souls();
        setSouls(0);
        assertTrue(out("key storm_diadem").contains("storm_diadem.no_soul"));
        // With two souls it runs two seconds, then stops by itself.
        setSouls(2);
        assertTrue(out("key storm_diadem").contains("storm_diadem.on"));
        // Two souls cover 40 ticks. The other 30 are margin for it to stop and report.
        assertTrue(out("tick 70").contains("storm_diadem.no_soul"));
        assertFalse(clientActive());
        // The souls are put back so other tests start from the same amount.
        setSouls(had);
    }

    @Test
    void wearerIsProtected() {
        run("give goety_arcane:storm_diadem");
        run("use");
        // Lightning does not touch the wearer.
        assertFalse(HOST.call(() -> HOST.player().m_6469_(HOST.player().m_269291_().m_269548_(), 5.0F)));
        // A hit marks the target.
        run("summon goety_arcane:void_slayer 2 0 0");
        run("attack goety_arcane:void_slayer");
        assertTrue(HOST.call(() -> PowerMarkSystem.hasMark((LivingEntity) HOST.entity("goety_arcane:void_slayer"),
                PowerMarkSystem.MarkType.DAGGER_MARK)));
        run("kill goety_arcane:void_slayer");
        // Adaptation: a 5-point fall takes less than 5.
        run("tp 0.5 8 0.5");
        run("tick 30");
        float health = HOST.call(() -> HOST.player().m_21223_());
        // Between 15 and 20: some damage taken, but less than the full 5.
        assertTrue(health > 15.0F && health < 20.0F, "health " + health);
        // Two power bolts would kill: the wearer revives instead, and bolts rain around.
        run("summon goety_arcane:power_lightning_bolt 0.5 0 0.5");
        run("tick 10");
        run("summon goety_arcane:power_lightning_bolt 0.5 0 0.5");
        String revive = out("tick 3");
        assertTrue(revive.contains("[chat] info.goety_arcane.storm_diadem.revive")
                && revive.contains("goety_arcane:wind_soul_bolt"), revive);
        // The revive raises health to 1024.
        assertTrue(out("list").contains("health 1024.0/1024.0"));
        // Logging out drops the revive health boost.
        run("logout");
        run("login");
        assertTrue(out("list").contains("health 20.0/20.0"));
        // The rain flag is kept in persistent data, which survives logging out, so it is cleared
        // here.
        HOST.call(() -> { HOST.player().getPersistentData().m_128473_("ga_diadem_rain"); return null; });
    }
}
