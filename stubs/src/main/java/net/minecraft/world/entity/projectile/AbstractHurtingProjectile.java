// Stand-in for Minecraft's AbstractHurtingProjectile: a fireball-like projectile driven by its power (xPower/yPower/zPower acceleration) without gravity.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractHurtingProjectile extends Projectile {
    /** xPower */
    public double f_36813_;
    /** yPower */
    public double f_36814_;
    /** zPower */
    public double f_36815_;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    public AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, double x, double y, double z,
                                     double dx, double dy, double dz, Level level) {
        this(type, level);
        this.m_7678_(x, y, z, this.m_146908_(), this.m_146909_());
        double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (d != 0.0D) {
            this.f_36813_ = dx / d * 0.1D;
            this.f_36814_ = dy / d * 0.1D;
            this.f_36815_ = dz / d * 0.1D;
        }
    }

    public AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity shooter,
                                     double dx, double dy, double dz, Level level) {
        this(type, shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_(), dx, dy, dz, level);
        this.m_5602_(shooter);
        this.m_146922_(shooter.m_146908_());
        this.m_146926_(shooter.m_146909_());
    }

    /**
     * tick: gone once its owner is removed; otherwise hit test along the motion (onHit), move,
     * turn towards the motion, then motion = (motion + power) x inertia.
     */
    @Override
    public void m_8119_() {
        Entity owner = this.m_19749_();
        // Minecraft also discards the projectile on the server when the chunk at its position is
        // not loaded; this stub checks only whether the owner has been removed.
        if (!this.m_9236_().f_46443_ && owner != null && owner.m_213877_()) {
            this.m_146870_();
            return;
        }
        super.m_8119_();
        if (this.m_5931_()) {
            this.m_20254_(1);
        }
        HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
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
        ProjectileUtil.m_37284_(this, 0.2F);
        float inertia = this.m_20069_() ? 0.8F : this.m_6884_();
        this.m_20256_(v.m_82520_(this.f_36813_, this.f_36814_, this.f_36815_).m_82490_(inertia));
        this.m_6034_(nx, ny, nz);
    }

    @Override
    protected boolean m_5603_(Entity target) {
        return super.m_5603_(target) && !target.f_19794_;
    }

    /** shouldBurn */
    protected boolean m_5931_() {
        return true;
    }

    /** getInertia */
    protected float m_6884_() {
        return 0.95F;
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    /** hurt: struck by an entity, it is sent off along that entity's look with that entity as owner. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_6673_(source)) {
            return false;
        }
        this.m_5834_();
        Entity attacker = source.m_7639_();
        if (attacker == null) {
            return false;
        }
        Vec3 look = attacker.m_20154_();
        this.m_20256_(look);
        this.f_36813_ = look.f_82479_ * 0.1D;
        this.f_36814_ = look.f_82480_ * 0.1D;
        this.f_36815_ = look.f_82481_ * 0.1D;
        this.m_5602_(attacker);
        return true;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        CompoundTag power = new CompoundTag();
        power.m_128347_("x", this.f_36813_);
        power.m_128347_("y", this.f_36814_);
        power.m_128347_("z", this.f_36815_);
        // This stub saves the power as a compound with x, y and z keys; Minecraft saves it as a
        // list of three doubles, so saved data from the game does not load the power here.
        tag.m_128365_("power", power);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("power")) {
            CompoundTag power = tag.m_128469_("power");
            this.f_36813_ = power.m_128459_("x");
            this.f_36814_ = power.m_128459_("y");
            this.f_36815_ = power.m_128459_("z");
        }
    }
}
