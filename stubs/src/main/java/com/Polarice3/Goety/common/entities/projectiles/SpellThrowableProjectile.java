// Stand-in for Goety's SpellThrowableProjectile: a thrown spell projectile with a living owner,
// an optional target it homes in on, extra damage and a staff flag.
package com.Polarice3.Goety.common.entities.projectiles;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class SpellThrowableProjectile extends ThrowableProjectile {
    @Nullable
    private LivingEntity target;
    private float extraDamage;
    private boolean staff;

    protected SpellThrowableProjectile(EntityType<? extends SpellThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected SpellThrowableProjectile(EntityType<? extends SpellThrowableProjectile> type, Level level, LivingEntity owner, @Nullable LivingEntity target) {
        super(type, owner, level);
        this.target = target;
    }

    @Nullable
    public LivingEntity getOwner() {
        Entity owner = this.m_19749_();
        return owner instanceof LivingEntity living ? living : null;
    }

    @Nullable
    public LivingEntity getTarget() {
        return this.target;
    }

    public void setTarget(@Nullable LivingEntity target) {
        this.target = target;
    }

    public float getExtraDamage() {
        return this.extraDamage;
    }

    public void setExtraDamage(float extraDamage) {
        this.extraDamage = extraDamage;
    }

    public boolean isStaff() {
        return this.staff;
    }

    public void setStaff(boolean staff) {
        this.staff = staff;
    }

    public void m_8119_() {
        if (!this.m_9236_().f_46443_ && this.target != null && this.target.m_6084_()) {
            // Homes in: the motion keeps its speed and turns a little toward the target.
            Vec3 v = this.m_20184_();
            double speed = v.m_82553_();
            Vec3 to = this.target.m_20182_().m_82520_(0.0D, this.target.m_20206_() / 2.0D, 0.0D).m_82546_(this.m_20182_());
            if (speed > 1.0E-4D && to.m_82553_() > 1.0E-4D) {
                Vec3 turned = v.m_82541_().m_82490_(0.8D).m_82549_(to.m_82541_().m_82490_(0.2D)).m_82541_().m_82490_(speed);
                this.m_20256_(turned);
            }
        }
        super.m_8119_();
    }

    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.extraDamage = tag.m_128457_("ExtraDamage");
        this.staff = tag.m_128471_("Staff");
    }

    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("ExtraDamage", this.extraDamage);
        tag.m_128379_("Staff", this.staff);
    }
}
