// Stand-in for Goety's GroundProjectile: a ground effect with an owner (saved by UUID) and a
// life counter that its subclasses count down.
package com.Polarice3.Goety.common.entities.projectiles;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class GroundProjectile extends Entity {
    protected int lifeTicks;
    @Nullable
    private UUID ownerUUID;
    @Nullable
    private LivingEntity owner;

    protected GroundProjectile(EntityType<?> type, Level level) {
        super(type, level);
    }

    protected void m_8097_() {
    }

    public void setOwner(@Nullable LivingEntity owner) {
        this.owner = owner;
        this.ownerUUID = owner == null ? null : owner.m_20148_();
    }

    @Nullable
    public LivingEntity getOwner() {
        if (this.owner == null && this.ownerUUID != null && this.m_9236_() instanceof ServerLevel serverLevel) {
            Entity entity = serverLevel.m_8791_(this.ownerUUID);
            if (entity instanceof LivingEntity living) {
                this.owner = living;
            }
        }
        return this.owner;
    }

    public int getLifeTicks() {
        return this.lifeTicks;
    }

    protected void m_7378_(CompoundTag tag) {
        this.lifeTicks = tag.m_128451_("LifeTicks");
        if (tag.m_128403_("Owner")) {
            this.ownerUUID = tag.m_128342_("Owner");
            this.owner = null;
        }
    }

    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("LifeTicks", this.lifeTicks);
        if (this.ownerUUID != null) {
            tag.m_128362_("Owner", this.ownerUUID);
        }
    }
}
