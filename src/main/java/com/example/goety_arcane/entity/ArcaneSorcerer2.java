/*
 * Tier 2 sorcerer. Returning 2 from getTier raises its spell list, cast speed, potency and sword
 * through the base class. Its attributes reuse tier 1's health 30 and armor 3.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.common.entities.hostile.illagers.HuntingIllagerEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

/** Tier 2 Arcane Sorcerer. */
public class ArcaneSorcerer2 extends ArcaneSorcerer {
    public ArcaneSorcerer2(EntityType<? extends HuntingIllagerEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public int getTier() {
        return 2;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return tierAttributes(30.0D, 3.0D);
    }
}
