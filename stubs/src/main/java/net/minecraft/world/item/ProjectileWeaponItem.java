// Stand-in for Minecraft's ProjectileWeaponItem: only the members this mod calls.
package net.minecraft.world.item;

import java.util.function.Predicate;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

public abstract class ProjectileWeaponItem extends Item {
    /**
     * Matches any ArrowItem by class, while Minecraft's arrow-only predicate tests the arrows item
     * tag.
     */
    public static final Predicate<ItemStack> f_43005_ = s -> s.m_41720_() instanceof ArrowItem;

    public ProjectileWeaponItem(Item.Properties properties) {
        super(properties);
    }

    /** getSupportedHeldProjectiles */
    public Predicate<ItemStack> m_6442_() { return m_6437_(); }

    /** getAllSupportedProjectiles */
    public abstract Predicate<ItemStack> m_6437_();

    /** getHeldProjectile: the off hand first, then the main hand. */
    public static ItemStack m_43010_(LivingEntity entity, Predicate<ItemStack> predicate) {
        if (predicate.test(entity.m_21120_(InteractionHand.OFF_HAND))) return entity.m_21120_(InteractionHand.OFF_HAND);
        return predicate.test(entity.m_21120_(InteractionHand.MAIN_HAND)) ? entity.m_21120_(InteractionHand.MAIN_HAND) : ItemStack.f_41583_;
    }

    @Override
    public int m_6473_() { return 1; }

    /** getDefaultProjectileRange */
    public abstract int m_6615_();
}
