// Stand-in helper for Goety's servants: targets whatever the true owner last hurt.
package com.Polarice3.Goety.common.entities.ai;

import java.util.EnumSet;

import com.Polarice3.Goety.common.entities.neutral.Owned;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

public class OwnerHurtTargetGoal extends Goal {
    private final Owned mob;
    private LivingEntity victim;

    public OwnerHurtTargetGoal(Owned mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    public boolean m_8036_() {
        LivingEntity owner = this.mob.getTrueOwner();
        if (owner == null) {
            return false;
        }
        LivingEntity victim = this.ownerFoe(owner);
        if (victim == null || !victim.m_6084_() || victim == this.mob || victim == this.mob.m_5448_()
                || this.mob.m_7307_(victim)) {
            return false;
        }
        this.victim = victim;
        return true;
    }

    /** The owner's foe this goal picks: the last creature the owner hurt. */
    protected LivingEntity ownerFoe(LivingEntity owner) {
        return owner.m_21214_();
    }

    public boolean m_8045_() {
        return false;
    }

    public void m_8056_() {
        this.mob.m_6710_(this.victim);
    }
}
