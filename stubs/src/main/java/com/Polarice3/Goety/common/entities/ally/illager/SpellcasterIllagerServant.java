// Stand-in for Goety's SpellcasterIllagerServant: a spell-casting illager servant (cast ticks,
// spellcasting arm pose, casting sound hook).
package com.Polarice3.Goety.common.entities.ally.illager;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class SpellcasterIllagerServant extends AbstractIllagerServant {
    protected int spellCastingTickCount;

    protected SpellcasterIllagerServant(EntityType<? extends SpellcasterIllagerServant> type, Level level) {
        super(type, level);
    }

    public boolean isCastingSpell() {
        return this.spellCastingTickCount > 0;
    }

    protected int getSpellCastingTime() {
        return this.spellCastingTickCount;
    }

    protected void m_8024_() {
        super.m_8024_();
        if (this.spellCastingTickCount > 0) {
            --this.spellCastingTickCount;
        }
    }

    public IllagerServantArmPose getArmPose() {
        return this.isCastingSpell() ? IllagerServantArmPose.SPELLCASTING : super.getArmPose();
    }

    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.spellCastingTickCount = tag.m_128451_("SpellTicks");
    }

    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("SpellTicks", this.spellCastingTickCount);
    }

    /** The sound played when a spell goes off. */
    protected abstract SoundEvent getCastingSoundEvent();
}
