// Stand-in for Minecraft's AbstractIllager (raider parts folded in): arm poses and the raid hooks the mod overrides.
package net.minecraft.world.entity.monster;

import javax.annotation.Nullable;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractIllager extends Monster {
    protected AbstractIllager(EntityType<? extends AbstractIllager> type, Level level) {
        super(type, level);
    }

    /** getArmPose */
    public IllagerArmPose m_6768_() {
        return IllagerArmPose.CROSSED;
    }

    /** canBeLeader */
    public boolean m_33736_() {
        return true;
    }

    /** applyRaidBuffs */
    public void m_7895_(int wave, boolean unused) {
    }

    /** getCelebrateSound */
    @Nullable
    protected SoundEvent m_7894_() {
        // Abstract in Minecraft's Raider; this stub returns null.
        return null;
    }

    public enum IllagerArmPose {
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
