// Stand-in for Goety's SpellEntity: a spell-made entity (trap, mine, cloud, pool) with an owner
// that is saved by UUID and synced by id for the client.
package com.Polarice3.Goety.common.entities.projectiles;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class SpellEntity extends Entity {
    private static final EntityDataAccessor<Integer> OWNER_ID = SynchedEntityData.m_135353_(SpellEntity.class, EntityDataSerializers.f_135028_);

    @Nullable
    private UUID ownerUUID;
    @Nullable
    private LivingEntity cachedOwner;

    protected SpellEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    protected void m_8097_() {
        this.f_19804_.m_135372_(OWNER_ID, -1);
    }

    public void setOwner(@Nullable LivingEntity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.m_20148_();
        this.f_19804_.m_135381_(OWNER_ID, owner == null ? -1 : owner.m_19879_());
    }

    @Nullable
    public LivingEntity getOwner() {
        if (this.cachedOwner != null && !this.cachedOwner.m_213877_()) {
            return this.cachedOwner;
        }
        Level level = this.m_9236_();
        if (this.ownerUUID != null && level instanceof ServerLevel serverLevel) {
            Entity entity = serverLevel.m_8791_(this.ownerUUID);
            if (entity instanceof LivingEntity living) {
                this.cachedOwner = living;
                return living;
            }
        } else if (level != null && level.f_46443_) {
            int id = this.f_19804_.m_135370_(OWNER_ID);
            Entity entity = id >= 0 ? level.m_6815_(id) : null;
            if (entity instanceof LivingEntity living) {
                return living;
            }
        }
        return this.cachedOwner;
    }

    /** getOwner, as a traceable entity. */
    @Nullable
    public LivingEntity m_269323_() {
        return this.getOwner();
    }

    /** Whether the entity may hurt the other: not its owner nor the owner's allies. */
    protected boolean canHurt(LivingEntity other) {
        LivingEntity owner = this.getOwner();
        if (other == null || !other.m_6084_() || other == owner) {
            return false;
        }
        return owner == null || (!owner.m_7307_(other) && !other.m_7307_(owner));
    }

    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            this.ownerUUID = tag.m_128342_("Owner");
            this.cachedOwner = null;
        }
    }

    protected void m_7380_(CompoundTag tag) {
        if (this.ownerUUID != null) {
            tag.m_128362_("Owner", this.ownerUUID);
        }
    }
}
