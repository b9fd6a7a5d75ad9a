// Stand-in for Goety's UpdraftBlast: after a short warm-up a gust bursts up from its spot, hurting
// its owner's enemies within 1.5 blocks and throwing them upwards; then it is gone.
package com.Polarice3.Goety.common.entities.util;

import com.Polarice3.Goety.common.entities.projectiles.SpellEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class UpdraftBlast extends SpellEntity {
    public static final int WARMUP = 10;
    public static final float DAMAGE = 4.0F;

    private float areaOfEffect = 1.5F;

    public UpdraftBlast(EntityType<?> type, Level level) {
        super(type, level);
    }

    public void setAreaOfEffect(float area) {
        this.areaOfEffect = area;
    }

    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            return;
        }
        if (this.f_19797_ >= WARMUP) {
            LivingEntity owner = this.getOwner();
            for (LivingEntity living : this.m_9236_().m_6443_(LivingEntity.class,
                    this.m_20191_().m_82377_(this.areaOfEffect, 2.0D, this.areaOfEffect), this::canHurt)) {
                living.m_6469_(owner != null ? this.m_269291_().m_269104_(this, owner) : this.m_269291_().m_269425_(), DAMAGE);
                Vec3 v = living.m_20184_();
                living.m_20334_(v.f_82479_, Math.max(v.f_82480_, 1.0D), v.f_82481_);
            }
            this.m_146870_();
        }
    }
}
