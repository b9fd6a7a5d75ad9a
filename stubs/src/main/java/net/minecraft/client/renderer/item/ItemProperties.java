// Stand-in for the game's ItemProperties: item model properties kept in a map by item and name.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> PROPERTIES = new HashMap<>();

    public static ClampedItemPropertyFunction register(Item item, ResourceLocation name, ClampedItemPropertyFunction function) {
        PROPERTIES.computeIfAbsent(item, k -> new HashMap<>()).put(name, function);
        return function;
    }

    /** getProperty(item, name): null when the item has no such property. */
    public static ClampedItemPropertyFunction m_117829_(Item item, ResourceLocation name) {
        // Generic properties like damage are not checked; the game looks them up before per-item
        // ones.
        Map<ResourceLocation, ClampedItemPropertyFunction> m = PROPERTIES.get(item);
        return m == null ? null : m.get(name);
    }

    /** The clamped value of a stack's property for an entity, as the item model reads it (0 when absent). */
    public static float value(ItemStack stack, ResourceLocation name, ClientLevel level, LivingEntity entity) {
        ClampedItemPropertyFunction f = m_117829_(stack.m_41720_(), name);
        return f == null ? 0.0F : f.m_141951_(stack, level, entity, 0);
    }

    /** All registered properties (for the host). */
    public static Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> all() { return PROPERTIES; }
}
