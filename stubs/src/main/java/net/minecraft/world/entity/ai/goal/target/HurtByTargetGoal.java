// Stand-in for Minecraft's HurtByTargetGoal: targets the last attacker, optionally alerting same-type mobs nearby.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.AABB;

public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private boolean alertSameType;
    private int timestamp;
    private Class<?>[] toIgnoreAlert;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        this.m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        int ts = this.f_26135_.m_21213_();
        LivingEntity attacker = this.f_26135_.m_21188_();
        // Unlike the game's goal, players are not skipped here when the universalAnger game rule
        // is on.
        if (ts != this.timestamp && attacker != null) {
            for (Class<?> c : this.toIgnoreDamage) {
                if (c.isAssignableFrom(attacker.getClass())) {
                    return false;
                }
            }
            return attacker != this.f_26135_ && this.f_26135_.m_6779_(attacker) && attacker.m_6097_();
        }
        return false;
    }

    /** setAlertOthers */
    public HurtByTargetGoal m_26044_(Class<?>... toIgnoreAlert) {
        this.alertSameType = true;
        this.toIgnoreAlert = toIgnoreAlert;
        return this;
    }

    @Override
    public void m_8056_() {
        this.f_26135_.m_6710_(this.f_26135_.m_21188_());
        this.f_26137_ = this.f_26135_.m_5448_();
        this.timestamp = this.f_26135_.m_21213_();
        this.f_26138_ = 300;
        if (this.alertSameType) {
            this.alertOthers();
        }
        super.m_8056_();
    }

    protected void alertOthers() {
        double d = this.m_7623_();
        AABB box = this.f_26135_.m_20191_().m_82377_(d, 10.0D, d);
        for (Mob other : this.f_26135_.m_9236_().m_6443_(this.f_26135_.getClass(), box, e -> true)) {
            // Unlike the game, tamed mobs are not limited to alerting mobs that have the same
            // owner.
            if (other != this.f_26135_ && other.m_5448_() == null && this.f_26135_.m_21188_() != null
                    && !other.m_7307_(this.f_26135_.m_21188_())) {
                boolean ignored = false;
                for (Class<?> c : this.toIgnoreAlert) {
                    if (c == other.getClass()) {
                        ignored = true;
                    }
                }
                if (!ignored) {
                    other.m_6710_(this.f_26135_.m_21188_());
                }
            }
        }
    }
}
