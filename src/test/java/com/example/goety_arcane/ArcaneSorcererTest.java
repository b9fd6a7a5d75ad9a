/*
 * Each tier is summoned seven blocks from the player, and the player gets Resistance so the fight
 * can run long. The world is then ticked one tick at a time until the sorcerer has shown the
 * spellcasting arm pose and the player has lost health, or until 400 ticks have passed.
 */
package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.entity.monster.AbstractIllager;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Every Arcane Sorcerer tier hunts the player and fights by casting spells. */
class ArcaneSorcererTest extends HostTest {
    @ParameterizedTest
    @ValueSource(strings = {"arcane_sorcerer", "arcane_sorcerer_2", "arcane_sorcerer_3", "arcane_sorcerer_4",
            "arcane_sorcerer_5", "arcane_sorcerer_6", "arcane_sorcerer_6_alpha"})
    void castsSpellsAtThePlayer(String id) {
        run("summon goety_arcane:" + id + " 0.5 0 7");
        run("effect me minecraft:resistance 600 3");
        AbstractIllager sorcerer = (AbstractIllager) HOST.entity("goety_arcane:" + id);
        boolean cast = false;
        boolean hurt = false;
        // Both flags only ever go from false to true (|=), so the two events may happen on
        // different ticks; the loop ends once both have been seen.
        for (int i = 0; i < 400 && !(cast && hurt); i++) {
            run("tick");
            cast |= HOST.call(() -> sorcerer.m_6768_() == AbstractIllager.IllagerArmPose.SPELLCASTING);
            // 20.0F is a player's full health, so any drop below it counts as a hit.
            hurt |= HOST.call(() -> HOST.player().m_21223_() < 20.0F);
        }
        assertTrue(cast, id + " raised its arms to cast");
        assertTrue(hurt, id + " hurt the player");
    }
}
