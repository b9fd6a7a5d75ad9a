// Stand-in for Goety's AbstractTrap: a spell trap that counts its ticks up to its duration (synced),
// gives off its particle on the client meanwhile, and then calls its activation hook.
package com.Polarice3.Goety.common.entities.util;

import com.Polarice3.Goety.common.entities.projectiles.SpellEntity;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractTrap extends SpellEntity {
    private static final EntityDataAccessor<Integer> DATA_DURATION = SynchedEntityData.m_135353_(AbstractTrap.class, EntityDataSerializers.f_135028_);

    private ParticleOptions particle;

    protected AbstractTrap(EntityType<?> type, Level level) {
        super(type, level);
    }

    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_DURATION, 20);
    }

    public int getDuration() {
        return this.f_19804_.m_135370_(DATA_DURATION);
    }

    public void setDuration(int duration) {
        this.f_19804_.m_135381_(DATA_DURATION, duration);
    }

    public ParticleOptions getParticle() {
        return this.particle;
    }

    public void setParticle(ParticleOptions particle) {
        this.particle = particle;
    }

    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            if (this.particle != null) {
                this.m_9236_().m_7106_(this.particle, this.m_20185_(), this.m_20186_(), this.m_20189_(), 0.0D, 0.0D, 0.0D);
            }
        } else if (this.f_19797_ >= this.getDuration()) {
            this.activate();
        }
    }

    /** What the trap does when its duration is up; by default it just goes. */
    public void activate() {
        this.m_146870_();
    }

    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Duration")) {
            this.setDuration(tag.m_128451_("Duration"));
        }
    }

    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Duration", this.getDuration());
    }
}
