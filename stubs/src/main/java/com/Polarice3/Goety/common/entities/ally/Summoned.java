// Stand-in for Goety's Summoned: an Owned servant that registers its follow-owner and
// owner-hurt target goals (the two hooks subclasses override), and a simple wander goal.
package com.Polarice3.Goety.common.entities.ally;

import java.util.EnumSet;

import com.Polarice3.Goety.common.entities.ai.FollowOwnerGoal;
import com.Polarice3.Goety.common.entities.ai.OwnerHurtByTargetGoal;
import com.Polarice3.Goety.common.entities.ai.OwnerHurtTargetGoal;
import com.Polarice3.Goety.common.entities.neutral.Owned;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;

public class Summoned extends Owned {
    public Summoned(EntityType<? extends Summoned> type, Level level) {
        super(type, level);
    }

    protected void m_8099_() {
        super.m_8099_();
        this.followGoal();
        this.ownerHurtGoals();
    }

    /** Adds the follow-owner goal; servants that do not follow override this with nothing. */
    public void followGoal() {
        this.f_21345_.m_25352_(6, new FollowOwnerGoal(this, 1.0D, 10.0F, 2.0F));
    }

    /** Adds the owner-hurt-by-target and owner-hurt-target goals. */
    public void ownerHurtGoals() {
        this.f_21346_.m_25352_(1, new OwnerHurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new OwnerHurtTargetGoal(this));
    }

    /** Wanders to a random nearby spot now and then while it has no target. */
    public static class WanderGoal extends Goal {
        private final PathfinderMob mob;
        private final double speed;
        private double wantX;
        private double wantY;
        private double wantZ;
        private int moveTicks;

        public WanderGoal(PathfinderMob mob, double speed) {
            this(mob, speed, 0.001F);
        }

        /** probability: kept for the callers; the wander chance here is 1 in 120 per tick. */
        public WanderGoal(PathfinderMob mob, double speed, float probability) {
            this.mob = mob;
            this.speed = speed;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        public boolean m_8036_() {
            if (this.mob.m_5448_() != null) {
                return false;
            }
            if (this.mob.m_217043_().m_188503_(120) != 0) {
                return false;
            }
            this.wantX = this.mob.m_20185_() + (this.mob.m_217043_().m_188500_() - 0.5D) * 20.0D;
            this.wantY = this.mob.m_20186_();
            this.wantZ = this.mob.m_20189_() + (this.mob.m_217043_().m_188500_() - 0.5D) * 20.0D;
            return true;
        }

        public boolean m_8045_() {
            return this.moveTicks > 0 && this.mob.m_5448_() == null;
        }

        public void m_8056_() {
            this.moveTicks = 100;
        }

        public void m_8037_() {
            --this.moveTicks;
            this.mob.m_21566_().m_6849_(this.wantX, this.wantY, this.wantZ, this.speed);
            double dx = this.wantX - this.mob.m_20185_();
            double dz = this.wantZ - this.mob.m_20189_();
            if (dx * dx + dz * dz < 1.0D) {
                this.moveTicks = 0;
            }
        }
    }
}
