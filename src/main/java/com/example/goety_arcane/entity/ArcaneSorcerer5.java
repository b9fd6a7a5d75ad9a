/*
 * Reports tier 5 and builds its attributes by passing 60.0 and 7.0 to the inherited tierAttributes
 * helper; those two values are what set this tier apart from the others.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.common.entities.hostile.illagers.HuntingIllagerEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

/** Tier 5 Arcane Sorcerer. */
public class ArcaneSorcerer5 extends ArcaneSorcerer {
    public ArcaneSorcerer5(EntityType<? extends HuntingIllagerEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public int getTier() {
        return 5;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return tierAttributes(60.0D, 7.0D);
    }
}
