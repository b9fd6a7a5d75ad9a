// Stand-in for Goety's AbstractCyclone: a whirlwind with an owner that drifts along its motion
// (steering to its target when it has one), every 10 ticks hurts and lifts the owner's enemies
// inside it, and ends after its total life.
package com.Polarice3.Goety.common.entities.projectiles;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractCyclone extends SpellEntity {
    @Nullable
    private LivingEntity target;
    private float damage = 4.0F;
    private int totalLife = 200;
    private int boltSpeed = 10;
    private float size = 1.0F;

    protected AbstractCyclone(EntityType<? extends AbstractCyclone> type, Level level) {
        super(type, level);
    }

    protected AbstractCyclone(EntityType<? extends AbstractCyclone> type, Level level, @Nullable LivingEntity owner, double dx, double dy, double dz) {
        this(type, level);
        this.setOwner(owner);
        if (owner != null) {
            this.m_7678_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_(), owner.m_146908_(), owner.m_146909_());
        }
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len > 1.0E-6D) {
            this.m_20334_(dx / len * 0.2D, 0.0D, dz / len * 0.2D);
        }
    }

    @Nullable
    public LivingEntity getTarget() {
        return this.target;
    }

    public void setTarget(@Nullable LivingEntity target) {
        this.target = target;
    }

    public float getDamage() {
        return this.damage;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public int getTotalLife() {
        return this.totalLife;
    }

    public void setTotalLife(int totalLife) {
        this.totalLife = totalLife;
    }

    public int getBoltSpeed() {
        return this.boltSpeed;
    }

    public void setBoltSpeed(int boltSpeed) {
        this.boltSpeed = boltSpeed;
    }

    public float getSize() {
        return this.size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void m_8119_() {
        super.m_8119_();
        if (this.target != null && this.target.m_6084_()) {
            Vec3 to = this.target.m_20182_().m_82546_(this.m_20182_());
            double len = Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_);
            if (len > 0.5D) {
                double speed = Math.max(0.05D, this.boltSpeed * 0.02D);
                this.m_20334_(to.f_82479_ / len * speed, 0.0D, to.f_82481_ / len * speed);
            }
        }
        this.m_6478_(MoverType.SELF, this.m_20184_());
        if (this.m_9236_().f_46443_) {
            return;
        }
        if (this.f_19797_ % 10 == 0) {
            LivingEntity owner = this.getOwner();
            double r = 1.0D + this.size;
            for (LivingEntity e : this.m_9236_().m_6443_(LivingEntity.class, this.m_20191_().m_82377_(r, 1.0D, r), this::canHurt)) {
                if (e.m_6469_(owner != null ? this.m_269291_().m_269104_(this, owner) : this.m_269291_().m_269425_(), this.damage)) {
                    Vec3 v = e.m_20184_();
                    e.m_20334_(v.f_82479_, Math.max(v.f_82480_, 0.5D), v.f_82481_);
                }
            }
        }
        if (this.f_19797_ >= this.totalLife) {
            this.m_146870_();
        }
    }

    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Damage")) {
            this.damage = tag.m_128457_("Damage");
        }
        if (tag.m_128441_("TotalLife")) {
            this.totalLife = tag.m_128451_("TotalLife");
        }
        if (tag.m_128441_("BoltSpeed")) {
            this.boltSpeed = tag.m_128451_("BoltSpeed");
        }
        if (tag.m_128441_("Size")) {
            this.size = tag.m_128457_("Size");
        }
    }

    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("Damage", this.damage);
        tag.m_128405_("TotalLife", this.totalLife);
        tag.m_128405_("BoltSpeed", this.boltSpeed);
        tag.m_128350_("Size", this.size);
    }
}
