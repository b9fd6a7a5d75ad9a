/*
 * One test gives two Hollow Yellow Sky items, places one against the block below 0,0,3, checks
 * that one item is left, and mines the block. The other sets Trial Glass straight into the level,
 * checks that mining fails twice, and then removes it.
 */
package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.goety_arcane.block.ModBlocks;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

/** Hollow Yellow Sky is placed from its item and mined; Trial Glass does not break. */
class BlocksTest extends HostTest {
    @Test
    void hollowYellowSkyIsPlacedFromItsItemAndMined() {
        run("give goety_arcane:hollow_yellow_sky 2");
        assertEquals("use on block: CONSUME", out("useon 0 -1 3"));
        assertTrue(out("inventory").contains("1 goety_arcane:hollow_yellow_sky"));
        assertEquals("broke Block{goety_arcane:hollow_yellow_sky}", out("mine 0 0 3"));
        // Mining the same spot again must find nothing, so the first mine removed the block rather
        // than only damaging it.
        assertTrue(out("mine 0 0 3").startsWith("nothing to mine"));
    }

    @Test
    void trialGlassDoesNotBreak() {
        HOST.call(() -> HOST.player().m_284548_().m_46597_(new BlockPos(2, 0, 2), ModBlocks.TRIAL_GLASS.get().m_49966_()));
        assertEquals("Block{goety_arcane:trial_glass} does not break", out("mine 2 0 2"));
        // The second attempt shows the glass is still there after the first one failed.
        assertEquals("Block{goety_arcane:trial_glass} does not break", out("mine 2 0 2"));
        // Mining cannot remove the glass, so it is taken out of the level directly.
        HOST.call(() -> HOST.player().m_284548_().m_7471_(new BlockPos(2, 0, 2), false));
    }
}
