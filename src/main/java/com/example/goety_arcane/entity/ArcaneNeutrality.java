package com.example.goety_arcane.entity;

import com.Polarice3.Goety.api.entities.IOwned;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * The rule that keeps Arcane Sorcerers from fighting each other: a sorcerer never hunts another
 * sorcerer of any tier, nor a servant whose owner is one. Everything else is left to the mob's
 * own targeting rules.
 */
public final class ArcaneNeutrality {
    private ArcaneNeutrality() {
    }

    public static boolean huntable(Mob self, @Nullable LivingEntity target) {
        // A null target has nothing to rule out, so the mob's own checks decide.
        if (target == null) return true;
        if (isSorcerer(target)) return false;
        // A servant with no owner, or with an owner that is not a sorcerer, stays huntable.
        return !(target instanceof IOwned owned && isSorcerer(owned.getTrueOwner()));
    }

    private static boolean isSorcerer(@Nullable LivingEntity entity) {
        // Tier 6 is matched by its own type as well.
        return entity instanceof ArcaneSorcerer || entity instanceof ArcaneSorcerer6;
    }
}
