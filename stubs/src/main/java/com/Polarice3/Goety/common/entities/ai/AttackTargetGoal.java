// Stand-in helper for Goety's melee servants: walks to the target and hits it when in reach.
package com.Polarice3.Goety.common.entities.ai;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

public class AttackTargetGoal extends Goal {
    private final PathfinderMob mob;
    private final double speed;
    private int attackCooldown;

    public AttackTargetGoal(PathfinderMob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    public boolean m_8036_() {
        LivingEntity target = this.mob.m_5448_();
        return target != null && target.m_6084_();
    }

    public void m_8056_() {
        this.mob.m_21561_(true);
    }

    public void m_8041_() {
        this.mob.m_21561_(false);
        this.mob.m_21573_().m_26573_();
    }

    public void m_8037_() {
        LivingEntity target = this.mob.m_5448_();
        if (target == null) {
            return;
        }
        this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        double reach = this.mob.m_20205_() * 2.0F * this.mob.m_20205_() * 2.0F + target.m_20205_();
        double dist = this.mob.m_20280_(target);
        if (this.attackCooldown > 0) {
            --this.attackCooldown;
        }
        if (dist <= reach) {
            this.mob.m_21573_().m_26573_();
            if (this.attackCooldown <= 0) {
                this.attackCooldown = 20;
                this.mob.m_7327_(target);
            }
        } else {
            this.mob.m_21573_().m_5624_(target, this.speed);
        }
    }
}
