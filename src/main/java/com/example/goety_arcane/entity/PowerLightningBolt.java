/*
 * Deals its damage once and then disappears. The owner is kept as a UUID and looked up on the
 * server. On its first server tick the bolt plays thunder, sprays particles and power-strikes each
 * living non-ally nearby. The saved struck flag keeps a reloaded bolt from striking again, and
 * after that it only waits out its flash.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.MobUtil;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * A power lightning bolt: on its first tick it strikes every enemy of its owner within three
 * blocks with a fixed power strike, then lingers as a flash for a few ticks and is removed.
 */
public class PowerLightningBolt extends Entity {
    private static final double STRIKE_RADIUS = 3.0D;
    private static final float STRIKE_AMOUNT = 10.0F;
    private static final int FLASH_TICKS = 8;

    @Nullable
    private UUID ownerUUID;
    /**
     * Set before the strike runs, so each bolt strikes at most once, even across save and load.
     */
    private boolean struck;

    public PowerLightningBolt(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public void setOwner(@Nullable LivingEntity owner) {
        this.ownerUUID = owner == null ? null : owner.m_20148_();
    }

    @Nullable
    public LivingEntity getOwner() {
        // Returns null on the client and whenever the owner is not loaded in this level, so
        // callers must handle a missing owner.
        if (this.ownerUUID == null || !(this.m_9236_() instanceof ServerLevel sl)) return null;
        Entity e = sl.m_8791_(this.ownerUUID);
        return e instanceof LivingEntity le ? le : null;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Strike, sound and removal all happen only on the server.
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        if (!this.struck) {
            this.struck = true;
            LivingEntity owner = this.getOwner();
            sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), ModSounds.THUNDERBOLT.get(),
                    SoundSource.WEATHER, 2.0F, 1.0F);
            sl.m_8767_(ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_() + 1.0D, this.m_20189_(), 20, 0.3D, 1.5D, 0.3D, 0.1D);
            // The search area is the bolt's box grown by 3 on every side, so the reach is a box,
            // not a sphere. Without an owner the ally test is skipped and every living entity
            // inside is struck.
            List<LivingEntity> hit = sl.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(STRIKE_RADIUS),
                    le -> le != owner && le.m_6084_() && (owner == null || !MobUtil.areAllies(owner, le)));
            for (LivingEntity target : hit) {
                PowerUtil.powerStrike(target, STRIKE_AMOUNT, owner);
            }
        }
        // With FLASH_TICKS at 8, the bolt is removed once its age reaches 8, after striking on its
        // first tick.
        if (this.f_19797_ >= FLASH_TICKS) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // The owner key is optional; when it is absent, ownerUUID keeps its current value.
        if (tag.m_128403_("Owner")) this.ownerUUID = tag.m_128342_("Owner");
        this.struck = tag.m_128471_("Struck");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.ownerUUID != null) tag.m_128362_("Owner", this.ownerUUID);
        tag.m_128379_("Struck", this.struck);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
