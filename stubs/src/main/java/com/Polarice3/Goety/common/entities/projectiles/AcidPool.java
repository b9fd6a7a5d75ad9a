// Stand-in for Goety's AcidPool: a pool that hurts its owner's enemies inside its radius once a
// second until its life ends.
package com.Polarice3.Goety.common.entities.projectiles;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class AcidPool extends SpellEntity {
    private float radius = 2.0F;
    private int lifeSpan = 200;

    public AcidPool(EntityType<? extends AcidPool> type, Level level) {
        super(type, level);
    }

    public float radius() {
        return this.radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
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
        if (this.f_19797_ % 20 == 0) {
            for (LivingEntity living : this.m_9236_().m_6443_(LivingEntity.class, this.m_20191_().m_82377_(this.radius, 0.5D, this.radius), this::canHurt)) {
                living.m_6469_(living.m_269291_().m_269425_(), 2.0F);
            }
        }
    }

    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Radius")) {
            this.radius = tag.m_128457_("Radius");
        }
    }

    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("Radius", this.radius);
    }
}
