package com.example.goety_arcane.entity;

import com.Polarice3.Goety.common.entities.ally.Summoned;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * A wind clone the Wind Blessed splits off: a short-lived copy that fights for it like its
 * servant does, casting more often, but falls to a single hit.
 */
public class WindBlessedClone extends WindBlessedServant {
    public WindBlessedClone(EntityType<? extends Summoned> type, Level level) {
        super(type, level);
    }

    /**
     * This builder replaces the servant's attributes entirely. Values missing here are not
     * inherited from WindBlessedServant.createAttributes.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1.0D)
                .m_22268_(Attributes.f_22279_, 0.35D)
                .m_22268_(Attributes.f_22277_, 32.0D)
                .m_22268_(Attributes.f_22281_, 2.0D);
    }

    /**
     * Casts every 60 ticks (3 seconds) instead of the servant's 80 (4 seconds). Only this interval
     * and the attributes differ, so the updraft and cyclone cycle stays the same.
     */
    @Override
    protected int castInterval() {
        return 60;
    }
}
