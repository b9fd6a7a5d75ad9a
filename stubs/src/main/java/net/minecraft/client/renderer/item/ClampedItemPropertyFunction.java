// Stand-in for the game's ClampedItemPropertyFunction: an item model property computed from a stack, clamped to 0..1.
package net.minecraft.client.renderer.item;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ClampedItemPropertyFunction {
    /** unclampedCall(stack, level, entity, seed) */
    float m_142187_(ItemStack stack, ClientLevel level, LivingEntity entity, int seed);

    /** call(stack, level, entity, seed): the value clamped to 0..1. */
    default float m_141951_(ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        return Math.max(0.0F, Math.min(1.0F, m_142187_(stack, level, entity, seed)));
    }
}
