// Stand-in for Minecraft's TargetGoal: keeps a target while it stays attackable, in range and (if needed) in sight.
package net.minecraft.world.entity.ai.goal.target;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    protected final Mob f_26135_;
    protected final boolean f_26136_;
    private int unseenTicks;
    @Nullable
    protected LivingEntity f_26137_;
    protected int f_26138_ = 60;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.f_26135_ = mob;
        this.f_26136_ = mustSee;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = this.f_26135_.m_5448_();
        if (target == null) {
            target = this.f_26137_;
        }
        // Unlike the game, a target on the mob's own team does not end the goal here.
        if (target == null || !this.f_26135_.m_6779_(target)) {
            return false;
        }
        double range = this.m_7623_();
        if (this.f_26135_.m_20280_(target) > range * range) {
            return false;
        }
        if (this.f_26136_) {
            if (this.f_26135_.m_21574_().m_148306_(target)) {
                this.unseenTicks = 0;
            } else if (++this.unseenTicks > this.f_26138_) {
                return false;
            }
        }
        this.f_26135_.m_6710_(target);
        return true;
    }

    /** getFollowDistance */
    protected double m_7623_() {
        AttributeInstance a = this.f_26135_.m_21051_(Attributes.f_22277_);
        // Falls back to 16 when the mob lacks follow range; the game's attribute lookup throws in
        // that case.
        return a == null ? 16.0D : a.m_22135_();
    }

    @Override
    public void m_8056_() {
        this.unseenTicks = 0;
    }

    @Override
    public void m_8041_() {
        this.f_26135_.m_6710_(null);
        this.f_26137_ = null;
    }

    /** canAttack(target): alive, attackable, and seen when sight is needed. */
    protected boolean m_26150_(@Nullable LivingEntity target) {
        if (target == null || target == this.f_26135_ || !this.f_26135_.m_6779_(target) || !target.m_6097_()) {
            return false;
        }
        return !this.f_26136_ || this.f_26135_.m_21574_().m_148306_(target);
    }
}
