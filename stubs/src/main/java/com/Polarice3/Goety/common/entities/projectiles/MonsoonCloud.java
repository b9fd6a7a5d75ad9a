// Stand-in for Goety's MonsoonCloud: a storm cloud that lives for its life span and, every 10
// ticks, calls hurtEntities for each living enemy of its owner below it within its radius; the
// base hurtEntities strikes with lightning now and then.
package com.Polarice3.Goety.common.entities.projectiles;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class MonsoonCloud extends SpellEntity {
    private float extraDamage;
    private float radius = 2.0F;
    private int lifeSpan = 200;
    private boolean staff;
    private int lightningColor = 0xFFFFFF;

    public MonsoonCloud(EntityType<? extends MonsoonCloud> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    public float getExtraDamage() {
        return this.extraDamage;
    }

    public void setExtraDamage(float extraDamage) {
        this.extraDamage = extraDamage;
    }

    public float getRadius() {
        return this.radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public int getLifeSpan() {
        return this.lifeSpan;
    }

    /** Life span in seconds, as the spells give it. */
    public void setLifeSpan(int seconds) {
        this.lifeSpan = Math.max(1, seconds) * 20;
    }

    public boolean isStaff() {
        return this.staff;
    }

    public void setStaff(boolean staff) {
        this.staff = staff;
    }

    public int getLightningColor() {
        return this.lightningColor;
    }

    public void setLightningColor(int color) {
        this.lightningColor = color;
    }

    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            return;
        }
        if (this.f_19797_ >= this.lifeSpan) {
            this.m_146870_();
            return;
        }
        if (this.f_19797_ % 10 == 0) {
            AABB area = new AABB(this.m_20185_() - this.radius, this.m_20186_() - 8.0D, this.m_20189_() - this.radius,
                    this.m_20185_() + this.radius, this.m_20186_() + 1.0D, this.m_20189_() + this.radius);
            for (LivingEntity living : this.m_9236_().m_6443_(LivingEntity.class, area, this::canHurt)) {
                this.hurtEntities(living);
            }
        }
    }

    /** Called for each enemy under the cloud every 10 ticks: a 15% chance of a lightning strike. */
    public void hurtEntities(LivingEntity livingEntity) {
        if (livingEntity != null && livingEntity.m_6084_() && this.f_19796_.m_188501_() <= 0.15F) {
            livingEntity.m_6469_(livingEntity.m_269291_().m_269548_(), 5.0F + this.extraDamage);
        }
    }

    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.extraDamage = tag.m_128457_("ExtraDamage");
        if (tag.m_128441_("Radius")) {
            this.radius = tag.m_128457_("Radius");
        }
        if (tag.m_128441_("LifeSpan")) {
            this.lifeSpan = tag.m_128451_("LifeSpan");
        }
        this.staff = tag.m_128471_("Staff");
        if (tag.m_128441_("LightningColor")) {
            this.lightningColor = tag.m_128451_("LightningColor");
        }
    }

    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("ExtraDamage", this.extraDamage);
        tag.m_128350_("Radius", this.radius);
        tag.m_128405_("LifeSpan", this.lifeSpan);
        tag.m_128379_("Staff", this.staff);
        tag.m_128405_("LightningColor", this.lightningColor);
    }
}
