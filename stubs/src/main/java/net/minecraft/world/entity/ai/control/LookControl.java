// Stand-in for Minecraft's LookControl: turns the head (and pitch) toward a point for a couple of ticks.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    protected final Mob f_24937_;
    protected float f_24938_;
    protected float f_24939_;
    protected int f_186068_;
    protected double f_24941_;
    protected double f_24942_;
    protected double f_24943_;

    public LookControl(Mob mob) {
        this.f_24937_ = mob;
    }

    /** setLookAt(Vec3) */
    public void m_24964_(Vec3 pos) {
        this.m_24946_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** setLookAt(entity, yMax, xMax) */
    public void m_24960_(Entity entity, float yMax, float xMax) {
        double y = entity instanceof LivingEntity ? entity.m_20188_() : (entity.m_20191_().f_82289_ + entity.m_20191_().f_82292_) / 2.0D;
        this.m_24950_(entity.m_20185_(), y, entity.m_20189_(), yMax, xMax);
    }

    /** setLookAt(x, y, z) */
    public void m_24946_(double x, double y, double z) {
        // Yaw speed is fixed at 10 in this stub; the game's control uses the mob's own head
        // rotation speed, which subclasses may change.
        this.m_24950_(x, y, z, 10.0F, (float) this.f_24937_.m_8132_());
    }

    /** setLookAt(x, y, z, yMax, xMax) */
    public void m_24950_(double x, double y, double z, float yMax, float xMax) {
        this.f_24941_ = x;
        this.f_24942_ = y;
        this.f_24943_ = z;
        this.f_24938_ = yMax;
        this.f_24939_ = xMax;
        this.f_186068_ = 2;
    }

    /** tick */
    public void m_8128_() {
        // Unlike the game's tick, pitch is not reset to zero first, and head yaw is not clamped to
        // the body yaw afterwards.
        if (this.f_186068_ > 0) {
            --this.f_186068_;
            double dx = this.f_24941_ - this.f_24937_.m_20185_();
            double dy = this.f_24942_ - this.f_24937_.m_20188_();
            double dz = this.f_24943_ - this.f_24937_.m_20189_();
            double h = Math.sqrt(dx * dx + dz * dz);
            if (Math.abs(dy) > 1.0E-5D || Math.abs(h) > 1.0E-5D) {
                float xRot = (float) -(Math.atan2(dy, h) * (180D / Math.PI));
                this.f_24937_.m_146926_(this.rotateTowards(this.f_24937_.m_146909_(), xRot, this.f_24939_));
            }
            if (Math.abs(dz) > 1.0E-5D || Math.abs(dx) > 1.0E-5D) {
                float yRot = (float) (Math.atan2(dz, dx) * (180D / Math.PI)) - 90.0F;
                this.f_24937_.f_20885_ = this.rotateTowards(this.f_24937_.f_20885_, yRot, this.f_24938_);
            }
        } else {
            this.f_24937_.f_20885_ = this.rotateTowards(this.f_24937_.f_20885_, this.f_24937_.f_20883_, 10.0F);
        }
    }

    /** isLookingAtTarget */
    public boolean m_186069_() {
        return this.f_186068_ > 0;
    }

    public double m_24969_() {
        return this.f_24941_;
    }

    public double m_24970_() {
        return this.f_24942_;
    }

    public double m_24971_() {
        return this.f_24943_;
    }

    private float rotateTowards(float from, float to, float max) {
        float d = to - from;
        while (d < -180.0F) {
            d += 360.0F;
        }
        while (d >= 180.0F) {
            d -= 360.0F;
        }
        return from + Math.max(-max, Math.min(max, d));
    }
}
