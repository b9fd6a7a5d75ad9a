/*
 * Checks that every goety_arcane entity type can be summoned and that one rendered frame draws
 * them all without a missing renderer or error. The registry keys are filtered by namespace on the
 * host, and each type is summoned in turn before a single frame command.
 */
package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** Every entity type of the mod has its renderer, and each renders a frame without error. */
class EntityRenderersTest extends HostTest {
    @Test
    void everyEntityTypeRenders() {
        List<ResourceLocation> types = HOST.call(() -> ForgeRegistries.ENTITY_TYPES.getKeys().stream()
                .filter(id -> id.m_135827_().equals("goety_arcane")).toList());
        // The count is pinned at 39, so adding or removing an entity type means updating it.
        assertEquals(39, types.size());
        for (ResourceLocation id : types) {
            String summoned = out("summon " + id);
            assertTrue(summoned.contains("+ ") && summoned.contains(id.toString()), summoned);
        }
        // The list printout has two lines beyond its entity lines, so the remainder is the count
        // that the frame report must match.
        int entities = run("list").size() - 2;
        String frame = out("frame");
        assertFalse(frame.contains("no renderer") || frame.contains("error"), frame);
        assertTrue(frame.contains("entities rendered: " + entities), frame);
    }
}
