// Stand-in for Minecraft's DefaultAttributes: the attribute supplier of a living type (vanilla ones put here, mods' through Forge's creation event).
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.ForgeHooks;

public class DefaultAttributes {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new ConcurrentHashMap<>();

    /** getSupplier; Forge's map first, then the vanilla ones, then the plain living attributes. */
    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        AttributeSupplier s = ForgeHooks.getAttributesView().get(type);
        if (s == null) {
            s = SUPPLIERS.get(type);
        }
        // An unregistered type gets the plain living attributes here; the game has no such
        // fallback.
        return s != null ? s : LivingEntity.m_21183_().m_22265_();
    }

    /** hasSupplier */
    public static boolean m_22301_(EntityType<?> type) {
        return ForgeHooks.getAttributesView().containsKey(type) || SUPPLIERS.containsKey(type);
    }

    /** The vanilla table (the game builds it statically); other stand-ins put their vanilla types here. */
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }
}
