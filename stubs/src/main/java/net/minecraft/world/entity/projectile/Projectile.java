// Stand-in for Minecraft's Projectile: owner kept by UUID, shooting with velocity and rotation, and the hit dispatch.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    @Nullable
    private UUID f_37244_;
    @Nullable
    private Entity f_150163_;
    private boolean f_150164_;
    private boolean f_150165_;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** setOwner */
    public void m_5602_(@Nullable Entity owner) {
        if (owner != null) {
            this.f_37244_ = owner.m_20148_();
            this.f_150163_ = owner;
        } else {
            this.f_37244_ = null;
            this.f_150163_ = null;
        }
    }

    /** getOwner: the cached owner while it is there, else looked up by UUID in a server level. */
    @Nullable
    public Entity m_19749_() {
        if (this.f_150163_ != null && !this.f_150163_.m_213877_()) {
            return this.f_150163_;
        }
        if (this.f_37244_ != null && this.m_9236_() instanceof ServerLevel server) {
            this.f_150163_ = server.m_8791_(this.f_37244_);
            return this.f_150163_;
        }
        return null;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.f_37244_ != null) {
            tag.m_128362_("Owner", this.f_37244_);
        }
        if (this.f_150164_) {
            tag.m_128379_("LeftOwner", true);
        }
        tag.m_128379_("HasBeenShot", this.f_150165_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            this.f_37244_ = tag.m_128342_("Owner");
            this.f_150163_ = null;
        }
        this.f_150164_ = tag.m_128471_("LeftOwner");
        this.f_150165_ = tag.m_128471_("HasBeenShot");
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        if (!this.f_150165_) {
            // Minecraft also sends a projectile-shoot game event the first time the projectile
            // ticks; this stub only sets the flag.
            this.f_150165_ = true;
        }
        if (!this.f_150164_) {
            this.f_150164_ = this.m_37276_();
        }
        super.m_8119_();
    }

    /** checkLeftOwner: true once the projectile's swept box no longer touches its owner. */
    private boolean m_37276_() {
        Entity owner = this.m_19749_();
        if (owner == null) {
            return true;
        }
        AABB swept = this.m_20191_().m_82369_(this.m_20184_()).m_82400_(1.0D);
        // This stub tests only the owner's own box; Minecraft checks every pickable entity in the
        // swept box and treats the owner as not yet left while any of them shares the owner's root
        // vehicle.
        return !owner.m_20191_().m_82381_(swept);
    }

    /** shoot: direction normalised, spread by inaccuracy, scaled by velocity; rotation follows. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).m_82541_();
        Vec3 v = dir.m_82520_(
                this.f_19796_.m_216328_(0.0D, 0.0172275D * inaccuracy),
                this.f_19796_.m_216328_(0.0D, 0.0172275D * inaccuracy),
                this.f_19796_.m_216328_(0.0D, 0.0172275D * inaccuracy)).m_82490_(velocity);
        this.m_20256_(v);
        double h = v.m_165924_();
        this.m_146922_((float) (Mth.m_14136_(v.f_82479_, v.f_82481_) * (180F / Math.PI)));
        this.m_146926_((float) (Mth.m_14136_(v.f_82480_, h) * (180F / Math.PI)));
        this.f_19859_ = this.m_146908_();
        this.f_19860_ = this.m_146909_();
    }

    /** shootFromRotation: shoots along the shooter's look angles and adds the shooter's own motion. */
    public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        float rad = (float) Math.PI / 180F;
        float fx = -Mth.m_14031_(yRot * rad) * Mth.m_14089_(xRot * rad);
        float fy = -Mth.m_14031_((xRot + roll) * rad);
        float fz = Mth.m_14089_(yRot * rad) * Mth.m_14089_(xRot * rad);
        this.m_6686_(fx, fy, fz, velocity, inaccuracy);
        Vec3 sv = shooter.m_20184_();
        this.m_20256_(this.m_20184_().m_82520_(sv.f_82479_, shooter.m_20096_() ? 0.0D : sv.f_82480_, sv.f_82481_));
    }

    /** onHit: entity hits go to onHitEntity, block hits to onHitBlock. */
    protected void m_6532_(HitResult result) {
        HitResult.Type type = result.m_6662_();
        if (type == HitResult.Type.ENTITY) {
            this.m_5790_((EntityHitResult) result);
        } else if (type == HitResult.Type.BLOCK) {
            // Minecraft's onHitBlock lets the struck block react to the projectile, and onHit then
            // sends a projectile-land game event; this stub has an empty onHitBlock and sends no
            // event.
            this.m_8060_((BlockHitResult) result);
        }
    }

    /** onHitEntity */
    protected void m_5790_(EntityHitResult result) {
    }

    /** onHitBlock */
    protected void m_8060_(BlockHitResult result) {
    }

    /** canHitEntity: living, pickable, not a spectator, and not the owner until the projectile has left it. */
    protected boolean m_5603_(Entity target) {
        if (target.m_5833_() || !target.m_6084_() || !target.m_6087_()) {
            return false;
        }
        Entity owner = this.m_19749_();
        // Until the projectile has left, Minecraft also refuses entities riding the same vehicle
        // as the owner; this stub refuses only the owner itself.
        return owner == null || this.f_150164_ || owner != target;
    }

    /** updateRotation: turns towards the motion, smoothed as in the game. */
    protected void m_37283_() {
        Vec3 v = this.m_20184_();
        double h = v.m_165924_();
        this.m_146926_(m_37273_(this.f_19860_, (float) (Mth.m_14136_(v.f_82480_, h) * (180F / Math.PI))));
        this.m_146922_(m_37273_(this.f_19859_, (float) (Mth.m_14136_(v.f_82479_, v.f_82481_) * (180F / Math.PI))));
    }

    /** lerpRotation */
    protected static float m_37273_(float from, float to) {
        while (to - from < -180.0F) {
            from -= 360.0F;
        }
        while (to - from >= 180.0F) {
            from += 360.0F;
        }
        return Mth.m_14179_(0.2F, from, to);
    }
}
