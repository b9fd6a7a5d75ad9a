// Stand-in helper for Goety's servants: walks after the true owner when it is too far away, and
// teleports next to it when it is very far.
package com.Polarice3.Goety.common.entities.ai;

import java.util.EnumSet;

import com.Polarice3.Goety.common.entities.neutral.Owned;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

public class FollowOwnerGoal extends Goal {
    private final Owned mob;
    private final double speed;
    private final float startDistance;
    private final float stopDistance;
    private LivingEntity owner;
    private int recalc;

    public FollowOwnerGoal(Owned mob, double speed, float startDistance, float stopDistance) {
        this.mob = mob;
        this.speed = speed;
        this.startDistance = startDistance;
        this.stopDistance = stopDistance;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    public boolean m_8036_() {
        LivingEntity owner = this.mob.getTrueOwner();
        if (owner == null || !owner.m_6084_() || this.mob.m_5448_() != null) {
            return false;
        }
        if (this.mob.m_20280_(owner) < (double) (this.startDistance * this.startDistance)) {
            return false;
        }
        this.owner = owner;
        return true;
    }

    public boolean m_8045_() {
        return this.owner != null && this.owner.m_6084_() && this.mob.m_5448_() == null
                && this.mob.m_20280_(this.owner) > (double) (this.stopDistance * this.stopDistance);
    }

    public void m_8056_() {
        this.recalc = 0;
    }

    public void m_8041_() {
        this.owner = null;
        this.mob.m_21573_().m_26573_();
    }

    public void m_8037_() {
        if (this.owner == null) {
            return;
        }
        this.mob.m_21563_().m_24960_(this.owner, 10.0F, (float) this.mob.m_8132_());
        if (--this.recalc <= 0) {
            this.recalc = 10;
            if (this.mob.m_20280_(this.owner) >= 144.0D * 2.0D) {
                // Very far: teleport next to the owner, as servants do.
                this.mob.m_7678_(this.owner.m_20185_(), this.owner.m_20186_(), this.owner.m_20189_(),
                        this.mob.m_146908_(), this.mob.m_146909_());
                this.mob.m_21573_().m_26573_();
            } else {
                this.mob.m_21573_().m_5624_(this.owner, this.speed);
            }
        }
    }
}
