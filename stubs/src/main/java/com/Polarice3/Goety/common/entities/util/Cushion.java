// Stand-in for Goety's Cushion: a soft wind pad that, while it lasts, slows the fall of whatever
// is above it so nothing lands hard on it.
package com.Polarice3.Goety.common.entities.util;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Cushion extends Entity {
    public static final int LIFE = 100;

    public Cushion(EntityType<?> type, Level level) {
        super(type, level);
    }

    protected void m_8097_() {
    }

    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            return;
        }
        for (LivingEntity living : this.m_9236_().m_6443_(LivingEntity.class, this.m_20191_().m_82377_(0.5D, 4.0D, 0.5D), e -> e.m_6084_())) {
            Vec3 v = living.m_20184_();
            if (v.f_82480_ < -0.1D) {
                living.m_20334_(v.f_82479_, -0.1D, v.f_82481_);
            }
        }
        if (this.f_19797_ >= LIFE) {
            this.m_146870_();
        }
    }

    protected void m_7378_(CompoundTag tag) {
    }

    protected void m_7380_(CompoundTag tag) {
    }
}
