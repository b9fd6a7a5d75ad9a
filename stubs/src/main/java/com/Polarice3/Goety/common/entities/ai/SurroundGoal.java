// Stand-in for Goety's SurroundGoal: keeps the mob circling its target at a set distance.
package com.Polarice3.Goety.common.entities.ai;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class SurroundGoal extends Goal {
    private final Mob mob;
    private final double speed;
    private final float distance;
    private boolean clockwise = true;

    public SurroundGoal(Mob mob, double speed, float distance) {
        this.mob = mob;
        this.speed = speed;
        this.distance = distance;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    public boolean m_8036_() {
        LivingEntity target = this.mob.m_5448_();
        return target != null && target.m_6084_();
    }

    public void m_8037_() {
        LivingEntity target = this.mob.m_5448_();
        if (target == null) {
            return;
        }
        if (this.mob.f_19797_ % 60 == 0) {
            this.clockwise = this.mob.m_217043_().m_188499_();
        }
        double dx = this.mob.m_20185_() - target.m_20185_();
        double dz = this.mob.m_20189_() - target.m_20189_();
        double angle = Math.atan2(dz, dx) + (this.clockwise ? 0.35D : -0.35D);
        double x = target.m_20185_() + Math.cos(angle) * this.distance;
        double z = target.m_20189_() + Math.sin(angle) * this.distance;
        this.mob.m_21566_().m_6849_(x, target.m_20186_(), z, this.speed);
        this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
    }
}
