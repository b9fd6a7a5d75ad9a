// Stand-in for Goety's Owned: a creature with a true owner (UUID saved and loaded, owner id synced
// for the client), a limited life that counts down and kills it, and alliance with its owner and
// the owner's other servants.
package com.Polarice3.Goety.common.entities.neutral;

import java.util.UUID;

import javax.annotation.Nullable;

import com.Polarice3.Goety.api.entities.IOwned;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Owned extends PathfinderMob implements IOwned {
    /** The owner's entity id, for the client side (-1 when none). */
    protected static final EntityDataAccessor<Integer> OWNER_CLIENT_ID = SynchedEntityData.m_135353_(Owned.class, EntityDataSerializers.f_135028_);

    @Nullable
    private UUID ownerUUID;
    @Nullable
    private LivingEntity cachedOwner;
    public boolean limitedLifespan;
    public int limitedLifeTicks;

    public Owned(EntityType<? extends Owned> type, Level level) {
        super(type, level);
    }

    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(OWNER_CLIENT_ID, -1);
    }

    @Nullable
    public LivingEntity getTrueOwner() {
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
            return this.cachedOwner;
        }
        if (level != null && level.f_46443_) {
            int id = this.f_19804_.m_135370_(OWNER_CLIENT_ID);
            Entity entity = id >= 0 ? level.m_6815_(id) : null;
            return entity instanceof LivingEntity living ? living : null;
        }
        return this.cachedOwner;
    }

    public void setTrueOwner(@Nullable LivingEntity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.m_20148_();
        this.f_19804_.m_135381_(OWNER_CLIENT_ID, owner == null ? -1 : owner.m_19879_());
    }

    /** getOwner, as a traceable entity: the true owner. */
    @Nullable
    public LivingEntity m_269323_() {
        return this.getTrueOwner();
    }

    @Nullable
    public UUID getOwnerId() {
        return this.ownerUUID;
    }

    public void setOwnerId(@Nullable UUID id) {
        this.ownerUUID = id;
        this.cachedOwner = null;
    }

    /** The servant dies after this many ticks. */
    public void setLimitedLife(int ticks) {
        this.limitedLifespan = true;
        this.limitedLifeTicks = ticks;
    }

    public int getLimitedLife() {
        return this.limitedLifeTicks;
    }

    public boolean isAlliedToOwner(Entity entity) {
        LivingEntity owner = this.getTrueOwner();
        if (owner == null || entity == null) {
            return false;
        }
        if (entity == owner) {
            return true;
        }
        return entity instanceof Owned other && other.getTrueOwner() == owner;
    }

    /** isAlliedTo: the owner and the owner's other servants are allies. */
    public boolean m_7307_(Entity entity) {
        if (this.isAlliedToOwner(entity)) {
            return true;
        }
        LivingEntity owner = this.getTrueOwner();
        if (owner != null && owner != entity && owner.m_7307_(entity)) {
            return true;
        }
        return super.m_7307_(entity);
    }

    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().f_46443_) {
            LivingEntity owner = this.getTrueOwner();
            if (owner != null) {
                if (this.f_19804_.m_135370_(OWNER_CLIENT_ID) != owner.m_19879_()) {
                    this.f_19804_.m_135381_(OWNER_CLIENT_ID, owner.m_19879_());
                }
                // Never keep the owner or an ally as the target.
                LivingEntity target = this.m_5448_();
                if (target != null && (target == owner || this.isAlliedToOwner(target))) {
                    this.m_6710_(null);
                }
            }
            if (this.limitedLifespan && this.m_6084_() && --this.limitedLifeTicks <= 0) {
                this.limitedLifeTicks = 0;
                this.lifeSpanDamage();
            }
        }
    }

    /** What happens when the limited life runs out: the servant dies. */
    public void lifeSpanDamage() {
        this.m_6469_(this.m_269291_().m_287287_(), Float.MAX_VALUE);
        if (this.m_6084_()) {
            this.m_146870_();
        }
    }

    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (this.ownerUUID != null) {
            tag.m_128362_("Owner", this.ownerUUID);
        }
        if (this.limitedLifespan) {
            tag.m_128405_("LifeTicks", this.limitedLifeTicks);
        }
    }

    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Owner")) {
            this.setOwnerId(tag.m_128342_("Owner"));
        }
        if (tag.m_128441_("LifeTicks")) {
            this.setLimitedLife(tag.m_128451_("LifeTicks"));
        }
    }
}
