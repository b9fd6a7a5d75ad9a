// Stand-in helper for Goety's servants: targets whatever last hurt the true owner.
package com.Polarice3.Goety.common.entities.ai;

import java.util.EnumSet;

import com.Polarice3.Goety.common.entities.neutral.Owned;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

public class OwnerHurtByTargetGoal extends Goal {
    private final Owned mob;
    private LivingEntity attacker;

    public OwnerHurtByTargetGoal(Owned mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    public boolean m_8036_() {
        LivingEntity owner = this.mob.getTrueOwner();
        if (owner == null) {
            return false;
        }
        LivingEntity attacker = owner.m_21188_();
        if (attacker == null || !attacker.m_6084_() || attacker == this.mob || attacker == this.mob.m_5448_()
                || this.mob.m_7307_(attacker)) {
            return false;
        }
        this.attacker = attacker;
        return true;
    }

    public boolean m_8045_() {
        return false;
    }

    public void m_8056_() {
        this.mob.m_6710_(this.attacker);
    }
}
