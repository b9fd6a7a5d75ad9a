// Stand-in for Minecraft's MoveControl: turns the mob toward a wanted point and sets its walking input, or strafes.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    protected final Mob f_24974_;
    protected double f_24975_;
    protected double f_24976_;
    protected double f_24977_;
    protected double f_24978_;
    protected float f_24979_;
    protected float f_24980_;
    protected Operation f_24981_ = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.f_24974_ = mob;
    }

    /** hasWanted */
    public boolean m_24995_() {
        return this.f_24981_ == Operation.MOVE_TO;
    }

    /** getSpeedModifier */
    public double m_24999_() {
        return this.f_24978_;
    }

    /** setWantedPosition */
    public void m_6849_(double x, double y, double z, double speed) {
        this.f_24975_ = x;
        this.f_24976_ = y;
        this.f_24977_ = z;
        this.f_24978_ = speed;
        if (this.f_24981_ != Operation.JUMPING) {
            this.f_24981_ = Operation.MOVE_TO;
        }
    }

    /** strafe */
    public void m_24988_(float forward, float right) {
        this.f_24981_ = Operation.STRAFE;
        this.f_24979_ = forward;
        this.f_24980_ = right;
        this.f_24978_ = 0.25D;
    }

    public double m_25000_() {
        return this.f_24975_;
    }

    public double m_25001_() {
        return this.f_24976_;
    }

    public double m_25002_() {
        return this.f_24977_;
    }

    /** tick */
    public void m_8126_() {
        float attrSpeed = (float) this.f_24974_.m_21133_(Attributes.f_22279_);
        if (this.f_24981_ == Operation.STRAFE) {
            float speed = (float) this.f_24978_ * attrSpeed;
            float forward = this.f_24979_;
            float right = this.f_24980_;
            float len = (float) Math.sqrt(forward * forward + right * right);
            if (len < 1.0F) {
                len = 1.0F;
            }
            len = speed / len;
            // Unlike the game, there is no check that the strafe lands on walkable ground; in the
            // game a strafe that does not is reset to straight forward.
            this.f_24974_.m_7910_(speed);
            this.f_24974_.m_21564_(forward * len);
            this.f_24974_.m_21570_(right * len);
            this.f_24981_ = Operation.WAIT;
        } else if (this.f_24981_ == Operation.MOVE_TO) {
            this.f_24981_ = Operation.WAIT;
            double dx = this.f_24975_ - this.f_24974_.m_20185_();
            double dy = this.f_24976_ - this.f_24974_.m_20186_();
            double dz = this.f_24977_ - this.f_24974_.m_20189_();
            double d2 = dx * dx + dy * dy + dz * dz;
            if (d2 < 2.5E-7D) {
                this.f_24974_.m_21564_(0.0F);
                return;
            }
            float yRot = (float) (Math.atan2(dz, dx) * (180D / Math.PI)) - 90.0F;
            this.f_24974_.m_146922_(this.m_24991_(this.f_24974_.m_146908_(), yRot, 90.0F));
            this.f_24974_.m_7910_((float) (this.f_24978_ * attrSpeed));
            this.f_24974_.m_21570_(0.0F);
            // The game's plain move control has no no-gravity case here; it leaves vertical
            // movement to its flying move control.
            if (this.f_24974_.m_20068_()) {
                this.f_24974_.m_21567_(Math.abs(dy) > 0.1D ? (float) Math.signum(dy) * this.f_24974_.m_6113_() : 0.0F);
            } else if (dy > this.f_24974_.m_20206_() * 0.5D && dx * dx + dz * dz < 1.0D && this.f_24974_.m_20096_()) {
                this.f_24974_.m_20334_(this.f_24974_.m_20184_().f_82479_, 0.42D, this.f_24974_.m_20184_().f_82481_);
            }
        } else {
            this.f_24974_.m_21564_(0.0F);
            this.f_24974_.m_21570_(0.0F);
            this.f_24974_.m_21567_(0.0F);
        }
    }

    /** rotlerp */
    protected float m_24991_(float from, float to, float max) {
        float d = to - from;
        while (d < -180.0F) {
            d += 360.0F;
        }
        while (d >= 180.0F) {
            d -= 360.0F;
        }
        d = Math.max(-max, Math.min(max, d));
        float r = from + d;
        if (r < 0.0F) {
            r += 360.0F;
        } else if (r > 360.0F) {
            r -= 360.0F;
        }
        return r;
    }

    public enum Operation {
        WAIT,
        MOVE_TO,
        STRAFE,
        JUMPING
    }
}
