// Stand-in for Goety's AbstractIllagerServant: an illager-shaped servant with an arm pose and a
// celebrating flag.
package com.Polarice3.Goety.common.entities.ally.illager;

import com.Polarice3.Goety.common.entities.ally.Summoned;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractIllagerServant extends Summoned {
    private boolean celebrating;

    protected AbstractIllagerServant(EntityType<? extends AbstractIllagerServant> type, Level level) {
        super(type, level);
    }

    public boolean isCelebrating() {
        return this.celebrating;
    }

    public void setCelebrating(boolean celebrating) {
        this.celebrating = celebrating;
    }

    public abstract SoundEvent getCelebrateSound();

    public IllagerServantArmPose getArmPose() {
        if (this.isCelebrating()) {
            return IllagerServantArmPose.CELEBRATING;
        }
        return this.m_5912_() ? IllagerServantArmPose.ATTACKING : IllagerServantArmPose.CROSSED;
    }

    public enum IllagerServantArmPose {
        CROSSED,
        ATTACKING,
        SPELLCASTING,
        BOW_AND_ARROW,
        CROSSBOW_HOLD,
        CROSSBOW_CHARGE,
        CELEBRATING,
        NEUTRAL
    }
}
