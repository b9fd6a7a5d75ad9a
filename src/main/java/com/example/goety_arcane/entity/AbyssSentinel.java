/*
 * A summoned mob that carries one extra attack goal at priority 2. The goal starts when a target
 * is set, passes m_6084_ and lies within BEAM_RANGE. Each tick the goal turns the sentinel to face
 * the target and counts how many ticks in a row the target stays in sight. On the 40th such tick
 * it deals BEAM_DAMAGE on the server and starts counting again.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.common.entities.ally.Summoned;
import com.Polarice3.Goety.utils.MobUtil;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;

/**
 * A guardian-like sentinel of the abyss: it locks its beam on a target in sight for two
 * seconds, then the beam strikes for magic damage.
 */
public class AbyssSentinel extends Summoned {
    /**
     * At 20 game ticks per second, 40 ticks gives the two-second lock.
     */
    private static final int LOCK_TICKS = 40;
    private static final float BEAM_DAMAGE = 6.0F;
    private static final double BEAM_RANGE = 16.0D;

    public AbyssSentinel(EntityType<? extends Summoned> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder setCustomAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 30.0D)
                .m_22268_(Attributes.f_22284_, 4.0D)
                .m_22268_(Attributes.f_22279_, 0.5D)
                .m_22268_(Attributes.f_22277_, 16.0D)
                .m_22268_(Attributes.f_22281_, 6.0D);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        this.f_21345_.m_25352_(2, new BeamGoal());
    }

    class BeamGoal extends Goal {
        /**
         * Consecutive in-sight ticks since the last strike or break of sight.
         */
        private int lock;

        BeamGoal() {
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        public boolean m_8036_() {
            LivingEntity target = AbyssSentinel.this.m_5448_();
            return target != null && target.m_6084_() && AbyssSentinel.this.m_20270_(target) <= BEAM_RANGE;
        }

        public void m_8056_() {
            // Resets the count on every start, so a lock never carries over from an earlier
            // engagement.
            this.lock = 0;
            AbyssSentinel.this.m_21573_().m_26573_();
        }

        public void m_8037_() {
            AbyssSentinel self = AbyssSentinel.this;
            LivingEntity target = self.m_5448_();
            if (target == null) return;
            MobUtil.instaLook(self, target);
            // The lock builds only while the target stays in sight.
            if (!self.m_21574_().m_148306_(target)) {
                // A single tick out of sight restarts the count, so a target that dips behind
                // cover for a moment delays the strike by a full 40 ticks.
                this.lock = 0;
                return;
            }
            // With the target steadily in view, ticks 1 to 39 only build the lock, and tick 40
            // strikes for 6 and resets to 0, so hits land every 40 ticks. The damage source names
            // the sentinel as both its direct and causing entity.
            if (++this.lock >= LOCK_TICKS && self.m_9236_() instanceof ServerLevel sl) {
                target.m_6469_(sl.m_269111_().m_269104_(self, self), BEAM_DAMAGE);
                this.lock = 0;
            }
        }

        public boolean m_183429_() {
            return true;
        }
    }
}
