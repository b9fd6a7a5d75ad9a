// Stand-in for Goety's GulfTentacle: an owned tentacle that rises, whips once along its facing
// (hurting the non-allied living things within its range by its attack damage) and sinks away.
package com.Polarice3.Goety.common.entities.neutral;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class GulfTentacle extends Owned {
    public static final int LIFE = 30;
    public static final int WHIP_TICK = 10;

    private int offset;
    private float range = 3.0F;
    private int life;

    public GulfTentacle(EntityType<? extends Owned> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    public static AttributeSupplier.Builder setCustomAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22281_, 6.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setRange(float range) {
        this.range = range;
    }

    public float getRange() {
        return this.range;
    }

    /** setRot, public so the casters can face the tentacle. */
    public void m_19915_(float yRot, float xRot) {
        super.m_19915_(yRot, xRot);
    }

    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            return;
        }
        ++this.life;
        if (this.life == WHIP_TICK + this.offset) {
            this.whip();
        }
        if (this.life >= LIFE + this.offset) {
            this.m_146870_();
        }
    }

    /** Hurts every non-allied living thing in front of the tentacle within its range. */
    public void whip() {
        AttributeInstance attack = this.m_21051_(Attributes.f_22281_);
        float damage = attack != null ? (float) attack.m_22135_() : 6.0F;
        LivingEntity owner = this.getTrueOwner();
        Vec3 look = this.m_20252_(1.0F);
        Vec3 start = this.m_20182_();
        Vec3 end = start.m_82549_(look.m_82490_(this.range));
        List<LivingEntity> list = this.m_9236_().m_6443_(LivingEntity.class, new AABB(start, end).m_82400_(1.0D),
                e -> e != this && e != owner && e.m_6084_() && !this.m_7307_(e) && !(owner != null && owner.m_7307_(e)));
        for (LivingEntity e : list) {
            Vec3 rel = e.m_20182_().m_82546_(start);
            double along = rel.f_82479_ * look.f_82479_ + rel.f_82480_ * look.f_82480_ + rel.f_82481_ * look.f_82481_;
            if (along < -0.5D || along > this.range + 0.5D) {
                continue;
            }
            Vec3 closest = start.m_82549_(look.m_82490_(Math.max(0.0D, along)));
            if (closest.m_82554_(e.m_20182_()) <= 1.5D + e.m_20205_()) {
                e.m_6469_(owner != null ? this.m_269291_().m_269104_(this, owner) : this.m_269291_().m_269425_(), damage);
            }
        }
    }

    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Offset", this.offset);
        tag.m_128350_("Range", this.range);
        tag.m_128405_("Life", this.life);
    }

    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.offset = tag.m_128451_("Offset");
        if (tag.m_128441_("Range")) {
            this.range = tag.m_128457_("Range");
        }
        this.life = tag.m_128451_("Life");
    }
}
