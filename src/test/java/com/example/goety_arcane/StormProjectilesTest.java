/*
 * Checks that storm projectiles and hazards damage what they reach: boss arrows in the second
 * phase, each hazard entity summoned beside the player, the power shock damned and its fire, both
 * power orbs, and the shock fire's split hit and its going out in water. Damage shows as health
 * falling below 20, or in what the host prints while ticking.
 */
package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Polarice3.Goety.common.effects.GoetyEffects;
import com.example.goety_arcane.entity.PowerElectroOrb;
import com.example.goety_arcane.entity.PowerSurgingOrb;
import com.example.goety_arcane.entity.ShockFire;
import com.example.goety_arcane.entity.StormBoss;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.Test;

/** The storm projectiles and hazards strike what they reach. */
class StormProjectilesTest extends HostTest {
    private static float health() {
        return HOST.call(() -> HOST.player().m_21223_());
    }

    @Test
    void phaseTwoBossArrowsLeaveSpasms() {
        run("summon goety_arcane:storm_boss 0.5 0 9");
        // Resistance at amplifier 3 takes 80% off each hit, so the player survives the arrows long
        // enough for spasms to be seen.
        run("effect me minecraft:resistance 600 3");
        StormBoss boss = (StormBoss) HOST.entity("goety_arcane:storm_boss");
        HOST.call(() -> { boss.setSecondPhase(true); return null; });
        boolean spasms = false;
        // Polls every 10 ticks and stops at the first spasms, giving the boss at most 600 ticks.
        for (int i = 0; i < 60 && !spasms; i++) {
            run("tick 10");
            spasms = HOST.call(() -> HOST.player().m_21023_(GoetyEffects.SPASMS.get()));
        }
        assertTrue(spasms, "a storm arrow hit the player");
    }

    @ParameterizedTest
    @ValueSource(strings = {"power_lightning_trap", "power_bio_mine", "power_monsoon_cloud", "shock_fire", "power_shock_fire"})
    void hazardsHurtWhoStandsInThem(String id) {
        // The monsoon cloud strikes on a 15% roll every 10 ticks: three clouds make a miss unlikely.
        for (int i = 0; i < (id.equals("power_monsoon_cloud") ? 3 : 1); i++) run("summon goety_arcane:" + id + " 0.5 0 1");
        // Two hundred ticks run in one step; the printout is kept so a failure shows what
        // happened.
        String seen = out("tick 200");
        // && binds before ||, so this passes when the printout has the player dying, or else when
        // health fell below 20.
        assertTrue(seen.contains("minecraft:player") && seen.contains("(died)") || health() < 20.0F, id + ": " + seen);
    }

    @Test
    void powerShockDamnedChargesAndBurstsIntoPowerFire() {
        // Placed below the floor, as the Storm Boss places it: it rises through, then finds the player.
        run("summon goety_arcane:power_shock_damned 0.5 -2 6");
        String seen = out("tick 60");
        // All three must hold: the printout has a "+ " entry, it names the power shock fire, and
        // the player took damage.
        assertTrue(seen.contains("+ ") && seen.contains("goety_arcane:power_shock_fire") && health() < 20.0F, seen);
    }

    @Test
    void powerOrbsStrikeTheirTarget() {
        dummy("0.5 0 12");
        LivingEntity thrower = (LivingEntity) HOST.entity("goety_arcane:shock_damned");
        HOST.call(() -> {
            // The orb is given the player as its target, then placed one block up at z 6 and sent
            // at -0.5 a tick along z.
            PowerElectroOrb orb = new PowerElectroOrb(HOST.player().m_9236_(), thrower, HOST.player());
            orb.m_6034_(0.5, 1, 6);
            orb.m_20334_(0, 0, -0.5);
            HOST.player().m_9236_().m_7967_(orb);
            return null;
        });
        run("tick 40");
        float afterElectro = health();
        assertTrue(afterElectro < 20.0F, "electro orb");
        HOST.call(() -> {
            HOST.player().m_9236_().m_7967_(new PowerSurgingOrb(0.5, 1, 6, 0, 0, -0.5, HOST.player().m_9236_()));
            return null;
        });
        run("tick 40");
        // Compared with the health after the electro orb, so the surging orb must add damage of
        // its own.
        assertTrue(health() < afterElectro, "surging orb");
    }

    @Test
    void shockFireLandsBothHalvesOfItsZapAndGoesOutInWater() {
        // Three fires, so a rare advanced hit (also 1.8) cannot hide a lost half.
        for (int i = 0; i < 3; i++) {
            // Each of three rounds resets the world and spawns one fire on a fresh dummy, so every
            // round tests the split anew.
            run("reset");
            dummy("0.5 0 6");
            LivingEntity target = (LivingEntity) HOST.entity("goety_arcane:shock_damned");
            HOST.call(() -> HOST.player().m_9236_().m_7967_(new ShockFire(HOST.player().m_9236_(), 0.5, 0, 6, HOST.player())));
            // After three ticks the dummy must hold exactly 20 - 1.8 = 18.2 health, within 0.01; a
            // lost half would leave more.
            run("tick 3");
            // The first burst deals 1.8, split into a hellfire half and a shock half that both land.
            assertEquals(18.2F, HOST.call(target::m_21223_), 0.01F);
        }

        run("reset");
        BlockPos pool = new BlockPos(0, 0, 3);
        // Water goes where the fire will be summoned, and is removed again once its two ticks are
        // printed.
        HOST.call(() -> HOST.player().m_9236_().m_46597_(pool, Blocks.f_49990_.m_49966_()));
        run("summon goety_arcane:shock_fire 0.5 0 3");
        String seen = out("tick 2");
        HOST.call(() -> HOST.player().m_9236_().m_7471_(pool, false));
        // The fire must be reported removed at its spawn point within those two ticks.
        assertTrue(seen.contains("goety_arcane:shock_fire at 0.5 0.0 3.0 (removed)"), "put out: " + seen);
    }
}
