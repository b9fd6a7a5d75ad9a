// Stand-in for Minecraft's NearestAttackableTargetGoal: now and then picks the nearest attackable entity of a class.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> f_26048_;
    protected final int f_26049_;
    @Nullable
    protected LivingEntity f_26050_;
    @Nullable
    private final Predicate<LivingEntity> selector;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee, false, null);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, @Nullable Predicate<LivingEntity> selector) {
        this(mob, targetType, 10, mustSee, false, selector);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach,
                                       @Nullable Predicate<LivingEntity> selector) {
        // mustReach is ignored in this stub; in the game it also requires a path that reaches the
        // target.
        super(mob, mustSee);
        this.f_26048_ = targetType;
        this.f_26049_ = randomInterval;
        this.selector = selector;
        this.m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (this.f_26049_ > 0 && this.f_26135_.m_217043_().m_188503_(this.f_26049_) != 0) {
            return false;
        }
        this.m_26073_();
        return this.f_26050_ != null;
    }

    /** findTarget: the nearest one within follow range. */
    protected void m_26073_() {
        double d = this.m_7623_();
        AABB box = this.f_26135_.m_20191_().m_82377_(d, 4.0D, d);
        // Unlike the game's targeting conditions, the range here is not shrunk for invisible or
        // sneaking targets.
        List<T> list = this.f_26135_.m_9236_().m_6443_(this.f_26048_, box,
                e -> this.m_26150_(e) && (this.selector == null || this.selector.test(e))
                        && this.f_26135_.m_20280_(e) <= d * d);
        T best = null;
        double bestD = Double.MAX_VALUE;
        for (T t : list) {
            double dd = this.f_26135_.m_20280_(t);
            if (dd < bestD) {
                bestD = dd;
                best = t;
            }
        }
        this.f_26050_ = best;
    }

    @Override
    public void m_8056_() {
        this.f_26135_.m_6710_(this.f_26050_);
        super.m_8056_();
    }
}
