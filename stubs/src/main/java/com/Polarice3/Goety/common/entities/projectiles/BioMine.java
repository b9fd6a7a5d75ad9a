// Stand-in for Goety's BioMine: a mine that arms after a second, bursts when an enemy of its
// owner comes within a block (hurting the enemies around it), and withers away when its life
// ticks are up.
package com.Polarice3.Goety.common.entities.projectiles;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class BioMine extends SpellEntity {
    public static final int ARM_TICKS = 20;
    public static final int BASE_LIFE = 600;
    public static final float BASE_DAMAGE = 4.0F;

    private float extraDamage;
    private float extraRadius;
    private int extraDuration;
    private int lifeTicks = BASE_LIFE;

    public BioMine(EntityType<? extends BioMine> type, Level level) {
        super(type, level);
    }

    public float getExtraDamage() {
        return this.extraDamage;
    }

    public void setExtraDamage(float extraDamage) {
        this.extraDamage = extraDamage;
    }

    public float getExtraRadius() {
        return this.extraRadius;
    }

    public void setExtraRadius(float extraRadius) {
        this.extraRadius = extraRadius;
    }

    public int getExtraDuration() {
        return this.extraDuration;
    }

    public void setExtraDuration(int extraDuration) {
        this.extraDuration = extraDuration;
    }

    /** How many ticks the mine lasts. */
    public int getLifeTicks() {
        return this.lifeTicks;
    }

    public void setLifeTicks(int lifeTicks) {
        this.lifeTicks = lifeTicks;
    }

    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            return;
        }
        if (this.f_19797_ >= this.lifeTicks) {
            this.m_146870_();
            return;
        }
        if (this.f_19797_ < ARM_TICKS) {
            return;
        }
        List<LivingEntity> near = this.m_9236_().m_6443_(LivingEntity.class, this.m_20191_().m_82400_(1.0D), this::canHurt);
        if (!near.isEmpty()) {
            this.burst();
        }
    }

    /** Hurts the enemies within 2 blocks plus the extra radius, then the mine is gone. */
    public void burst() {
        double radius = 2.0D + this.extraRadius;
        LivingEntity owner = this.getOwner();
        for (LivingEntity target : this.m_9236_().m_6443_(LivingEntity.class, this.m_20191_().m_82400_(radius), this::canHurt)) {
            target.m_6469_(owner != null ? this.m_269291_().m_269104_(this, owner) : this.m_269291_().m_269425_(),
                    BASE_DAMAGE + this.extraDamage);
        }
        this.m_146870_();
    }

    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.extraDamage = tag.m_128457_("ExtraDamage");
        this.extraRadius = tag.m_128457_("ExtraRadius");
        this.extraDuration = tag.m_128451_("ExtraDuration");
        if (tag.m_128441_("LifeTicks")) {
            this.lifeTicks = tag.m_128451_("LifeTicks");
        }
    }

    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("ExtraDamage", this.extraDamage);
        tag.m_128350_("ExtraRadius", this.extraRadius);
        tag.m_128405_("ExtraDuration", this.extraDuration);
        tag.m_128405_("LifeTicks", this.lifeTicks);
    }
}
