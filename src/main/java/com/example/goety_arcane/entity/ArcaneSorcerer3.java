/*
 * Reports tier 3 and builds its attributes by passing 40.0 and 6.0 to the inherited tierAttributes
 * helper; those two values are what set this tier apart from the others.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.common.entities.hostile.illagers.HuntingIllagerEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

/** Tier 3 Arcane Sorcerer. */
public class ArcaneSorcerer3 extends ArcaneSorcerer {
    public ArcaneSorcerer3(EntityType<? extends HuntingIllagerEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public int getTier() {
        return 3;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return tierAttributes(40.0D, 6.0D);
    }
}
