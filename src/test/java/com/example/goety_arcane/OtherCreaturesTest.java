/*
 * Sets each hostile creature against the player and checks that the player loses health. It then
 * builds three projectiles directly on the host and checks what each one does. The player gets
 * resistance before each fight so that it lasts the 200 ticks. Between shots, tp returns the
 * player to 0.5 0 0.5, so each projectile's push or pull is measured from the same z.
 */
package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.goety_arcane.entity.GraveWindSkull;
import com.example.goety_arcane.entity.ModEntities;
import com.example.goety_arcane.entity.MobVineHook;
import com.example.goety_arcane.entity.ShockBubble;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The other creatures fight, and their projectiles strike. */
class OtherCreaturesTest extends HostTest {
    private static float health() {
        return HOST.call(() -> HOST.player().m_21223_());
    }

    private static LivingEntity hunter(String id) {
        run("summon goety_arcane:" + id + " 0.5 0 7");
        run("effect me minecraft:resistance 900 3");
        LivingEntity mob = (LivingEntity) HOST.entity("goety_arcane:" + id);
        // The shock damned finds the player itself, as one from its spawn egg does.
        if (!id.equals("shock_damned")) HOST.call(() -> { ((Mob) mob).m_6710_(HOST.player()); return null; });
        return mob;
    }

    @ParameterizedTest
    @ValueSource(strings = {"wind_blessed", "wind_blessed_servant", "wind_blessed_clone", "whisper_ghast", "abyss_sentinel", "shock_damned", "iron_goety_mob", "void_slayer"})
    void huntsAndHurtsThePlayer(String id) {
        hunter(id);
        String seen = out("tick 200");
        // Any loss below the full 20 passes. The wind_blessed hunter must also have spawned a
        // clone during the fight.
        assertTrue(health() < 20.0F, id + ": " + seen);
        if (id.equals("wind_blessed")) assertTrue(seen.contains("goety_arcane:wind_blessed_clone"), seen);
    }

    @Test
    void voidSlayersComeToPlayersInTheEnd() {
        run("tp 0.5 0 0.5 minecraft:the_end");
        run("effect me minecraft:resistance 9000 4");
        // Passes if a void slayer appeared in the printout of the 36000 ticks, or if one is listed
        // afterwards. The list command runs only when the first check fails.
        assertTrue(out("tick 36000").contains("+ 43 goety_arcane:void_slayer") || out("list").contains("void_slayer"));
    }

    @Test
    void projectilesStrikeAndPull() {
        dummy("0.5 0 7");
        LivingEntity thrower = (LivingEntity) HOST.entity("goety_arcane:shock_damned");
        HOST.call(() -> {
            var level = HOST.player().m_9236_();
            // The bubble starts one block in front of the thrower at z 7 and is aimed toward
            // negative z.
            ShockBubble bubble = new ShockBubble(0.5, 1, 6, 0, 0, -1, level);
            bubble.m_5602_(thrower);
            // Shock fire is switched on so that the tick output can show goety_arcane:shock_fire
            // appearing.
            bubble.setSpawnShockFire(true);
            bubble.m_6686_(0, 0, -1, 1.0F, 0.0F);
            level.m_7967_(bubble);
            return null;
        });
        assertTrue(out("tick 20").contains("goety_arcane:shock_fire"), "shock bubble leaves shock fire");
        run("tp 0.5 0 0.5");
        float before = health();
        HOST.call(() -> {
            // The skull starts at z 4 and heads toward negative z at the player, who was just
            // moved to z 0.5. A z below 0 afterwards shows that the player was thrown back past
            // the origin.
            GraveWindSkull skull = new GraveWindSkull(thrower, 0, 0, -1, HOST.player().m_9236_());
            skull.m_6034_(0.5, 1, 4);
            HOST.player().m_9236_().m_7967_(skull);
            return null;
        });
        run("tick 30");
        assertTrue(health() < before && HOST.player().m_20189_() < 0.0, "wind skull hits and throws back");
        run("tp 0.5 0 0.5");
        HOST.call(() -> {
            // The hook starts at z 4 heading toward the player. After 5 ticks the player must be
            // beyond z 0.6, which means pulled from 0.5 toward the thrower at z 7.
            MobVineHook hook = new MobVineHook(ModEntities.MOB_VINE_HOOK.get(), HOST.player().m_9236_());
            hook.m_6034_(0.5, 1, 4);
            hook.m_5602_(thrower);
            hook.m_6686_(0, 0, -1, 1.0F, 0.0F);
            HOST.player().m_9236_().m_7967_(hook);
            return null;
        });
        run("tick 5");
        assertTrue(HOST.player().m_20189_() > 0.6, "vine hook yanks toward the thrower");
    }
}
