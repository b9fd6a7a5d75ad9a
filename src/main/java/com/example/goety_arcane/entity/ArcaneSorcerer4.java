/*
 * Reports tier 4 and builds its attributes by passing 50.0 and 6.0 to the inherited tierAttributes
 * helper; those two values are what set this tier apart from the others.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.common.entities.hostile.illagers.HuntingIllagerEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

/** Tier 4 Arcane Sorcerer. */
public class ArcaneSorcerer4 extends ArcaneSorcerer {
    public ArcaneSorcerer4(EntityType<? extends HuntingIllagerEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public int getTier() {
        return 4;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return tierAttributes(50.0D, 6.0D);
    }
}
