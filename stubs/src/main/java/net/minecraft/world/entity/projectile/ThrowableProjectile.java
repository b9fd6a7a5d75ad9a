// Stand-in for Minecraft's ThrowableProjectile: thrown from the shooter's eyes, flies with drag and gravity, hits through onHit.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z, Level level) {
        this(type, level);
        this.m_6034_(x, y, z);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, shooter.m_20185_(), shooter.m_20188_() - 0.1D, shooter.m_20189_(), level);
        this.m_5602_(shooter);
    }

    /** tick: hit test along the motion (onHit), move, turn, drag 0.99 (0.8 in water), gravity. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
        // Forge's version lets an impact event cancel the hit and handles portal blocks first;
        // this stub calls onHit on every non-miss result, with no inside-block checks or water
        // particles.
        if (hit.m_6662_() != HitResult.Type.MISS) {
            this.m_6532_(hit);
        }
        if (this.m_213877_()) {
            return;
        }
        Vec3 v = this.m_20184_();
        double nx = this.m_20185_() + v.f_82479_;
        double ny = this.m_20186_() + v.f_82480_;
        double nz = this.m_20189_() + v.f_82481_;
        this.m_37283_();
        float drag = this.m_20069_() ? 0.8F : 0.99F;
        this.m_20256_(v.m_82490_(drag));
        if (!this.m_20068_()) {
            Vec3 d = this.m_20184_();
            this.m_20334_(d.f_82479_, d.f_82480_ - this.m_7139_(), d.f_82481_);
        }
        this.m_6034_(nx, ny, nz);
    }

    /** getGravity */
    protected float m_7139_() {
        return 0.03F;
    }
}
