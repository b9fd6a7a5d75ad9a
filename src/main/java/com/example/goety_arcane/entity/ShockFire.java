/*
 * A short-lived electric ground fire that runs split logic on client and server. The server
 * settles it onto the ground, shocks nearby non-allies in bursts, counts down its life and removes
 * it on expiry or in water. It signals the client through entity events: event 7 starts a local
 * fade countdown that drives `getAnimationProgress`, and event 6 plays the extinguish sound. The
 * extra damage is a synced field, so both sides can read it, and it is saved with the entity along
 * with the dying flag.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.client.particles.ModParticleTypes;
import com.Polarice3.Goety.common.entities.projectiles.GroundProjectile;
import com.Polarice3.Goety.common.network.ModNetwork;
import com.Polarice3.Goety.common.network.server.SThunderBoltPacket;
import com.Polarice3.Goety.utils.MathHelper;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.ModDamageSource;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * A lingering electric ground fire that periodically shocks nearby
 * non-allied entities with bolts, splitting its damage between hellfire and
 * direct shock damage, with a chance of an advanced hit instead.
 */
public class ShockFire extends GroundProjectile {
    /**
     * Synced float added to every shock's damage, registered with a default of 0 in `m_8097_`.
     */
    public static final EntityDataAccessor<Float> DATA_EXTRA_DAMAGE = SynchedEntityData.m_135353_(ShockFire.class, EntityDataSerializers.f_135029_);
    /**
     * Set on the client by event 7 so the fade countdown starts only once; it is also written to
     * saved data.
     */
    public boolean isDying;
    /**
     * Server-side counter of `shockNearby` calls, used to space bursts three ticks apart.
     */
    private int shockTime;

    public ShockFire(EntityType<? extends Entity> type, Level worldIn) {
        super((EntityType) type, worldIn);
        this.m_146922_(0.0F);
        // The fire lasts seven seconds, counted down once per server tick.
        this.lifeTicks = MathHelper.secondsToTicks(7);
    }

    public ShockFire(Level worldIn, double x, double y, double z, @Nullable LivingEntity ownerIn) {
        this(ModEntities.SHOCK_FIRE.get(), worldIn);
        this.setOwner(ownerIn);
        this.m_6034_(x, y, z);
    }

    public ShockFire(Level worldIn, Vec3 vector3d, @Nullable LivingEntity ownerIn) {
        this(ModEntities.SHOCK_FIRE.get(), worldIn);
        this.setOwner(ownerIn);
        this.m_6034_(vector3d.m_7096_(), vector3d.m_7098_(), vector3d.m_7094_());
    }

    public boolean isDying() {
        return this.isDying;
    }

    public void setDying(boolean dying) {
        this.isDying = dying;
    }

    public float getExtraDamage() {
        return this.f_19804_.m_135370_(DATA_EXTRA_DAMAGE);
    }

    public void setExtraDamage(float extraDamage) {
        this.f_19804_.m_135381_(DATA_EXTRA_DAMAGE, extraDamage);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_EXTRA_DAMAGE, 0.0F);
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        // Each key is checked before reading, so tags without it keep the defaults.
        if (compound.m_128441_("Dying")) {
            this.setDying(compound.m_128471_("Dying"));
        }
        if (compound.m_128441_("ExtraDamage")) {
            this.setExtraDamage(compound.m_128457_("ExtraDamage"));
        }
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128379_("Dying", this.isDying());
        compound.m_128350_("ExtraDamage", this.getExtraDamage());
    }

    @Override
    public float m_213856_() {
        // Returns a fixed value of 1 instead of one based on the light at the fire's position.
        return 1.0F;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            // Client ticks only count down after event 7 has set `lifeTicks` to 26, which gives
            // the fade its own local timer.
            if (this.lifeTicks <= 26) {
                this.lifeTicks--;
            }
            for (int i = 0; i < 2; ++i) {
                this.m_9236_().m_7106_(ModParticleTypes.SPELL_ELECTRIC.get(), this.m_20208_(0.5D), this.m_20187_(), this.m_20262_(0.5D), 0, 0, 0);
            }
            // A 1-in-24 chance per client tick of an ambient sound with randomized volume and
            // pitch.
            if (this.m_9236_().f_46441_.m_188503_(24) == 0) {
                this.m_9236_().m_7785_(this.m_20183_().m_123341_() + 0.5D, this.m_20183_().m_123342_() + 0.5D, this.m_20183_().m_123343_() + 0.5D, SoundEvents.f_11936_, SoundSource.BLOCKS, 1.0F + this.m_9236_().f_46441_.m_188501_(), this.m_9236_().f_46441_.m_188501_() * 0.7F + 0.3F, false);
            }
        } else {
            if (!this.m_20068_()) {
                MobUtil.moveDownToGround(this);
            }
            // Shocking stops for the final 14 ticks while the fire fades.
            if (this.lifeTicks > 13) {
                this.shockNearby();
            }
            --this.lifeTicks;
            // Event 7 is broadcast on every late tick; the client's `isDying` guard ignores all
            // repeats after the first.
            if (this.lifeTicks <= 26) {
                this.m_9236_().m_7605_(this, (byte)7);
            }
            if (this.lifeTicks < 0) {
                this.m_146870_();
            }
            // In water it is put out: event 6 plays the extinguish sound and the entity is removed.
            if (this.m_20069_()) {
                this.m_9236_().m_7605_(this, (byte)6);
                this.m_146870_();
            }
        }
    }

    /** One shock burst every 3rd tick against up to 4 nearby valid targets. */
    private void shockNearby() {
        this.shockTime++;
        if (this.shockTime % 3 != 0) {
            return;
        }
        LivingEntity owner = this.getOwner();
        // Targets lie within 2 blocks of the fire's box and must be alive, not invulnerable, not
        // the owner and not allied with it.
        List<LivingEntity> list = this.m_9236_().m_6443_(LivingEntity.class, this.m_20191_().m_82400_(2.0D),
                potentialTarget -> potentialTarget.m_6084_()
                        && !potentialTarget.m_20147_()
                        && potentialTarget != owner
                        && !MobUtil.areAllies(owner, potentialTarget));
        int count = 0;
        // Rolled once per burst, so every target in the burst gets the same kind of hit.
        boolean advanced = this.rollAdvanced();
        for (LivingEntity target : list) {
            if (count >= 4) {
                break;
            }
            // Bolt visual from the fire to the target.
            Vec3 fromPos = new Vec3(this.m_20185_(), this.m_20186_() + 0.5D, this.m_20189_());
            Vec3 toPos = new Vec3(target.m_20185_(), target.m_20186_() + target.m_20206_() / 2.0F, target.m_20189_());
            ModNetwork.sendToALL(new SThunderBoltPacket(fromPos, toPos, 10));
            // Example: a 20-max-health target gives max(1.8, 0.06) = 1.8; a 1000-max-health target
            // gives max(1.8, 3.0) = 3.0, plus the extra damage.
            float damage = Math.max(1.8F, target.m_21233_() * 0.003F) + this.getExtraDamage();
            if (advanced) {
                // Advanced hit: removes health directly, with no post-hit invulnerability.
                this.advancedHit(target, damage, owner);
            } else {
                // Regular zap: with an owner, the damage is split between hellfire
                // and direct shock; without one, it is dealt as lightning damage.
                target.f_19802_ = 2;
                float half = damage / 2.0F;
                if (owner != null) {
                    target.m_6469_(ModDamageSource.hellfire(this, owner), half);
                    // Reset again because the first half just raised the window, which would block
                    // the second half.
                    target.f_19802_ = 2;
                    target.m_6469_(ModDamageSource.directShock(owner), half);
                } else {
                    target.m_6469_(target.m_269291_().m_269548_(), damage);
                }
            }
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12089_, SoundSource.HOSTILE, 0.5F, 1.0F);
            count++;
        }
    }

    /** 10% chance per burst of an advanced hit; subclasses may override. */
    protected boolean rollAdvanced() {
        // A float below 0.1 gives a 10% chance.
        return this.m_9236_().f_46441_.m_188501_() < 0.1F;
    }

    /** Removes {@code damage} health directly, or kills outright with {@code 300 x max health} if lethal. */
    protected void advancedHit(LivingEntity target, float damage, @Nullable LivingEntity owner) {
        // Example: 1.8 damage against 1.5 health is lethal, so the target takes 300 × max health
        // of generic damage. Otherwise health is lowered with no hurt call.
        if (target.m_21223_() - damage <= 0) {
            target.m_6469_(target.m_269291_().m_287287_(), 300 * target.m_21233_());
        } else {
            target.m_21153_(target.m_21223_() - damage);
        }
    }

    public float getAnimationProgress(float f) {
        // Fades linearly over the last 24 ticks. For example, 12 remaining ticks gives 1 − 12/24 =
        // 0.5, and 0 or fewer gives 0.
        if (this.lifeTicks <= 24) {
            return Math.max(1.0F - (24.0F - this.lifeTicks) / 24.0F, 0.0F);
        } else {
            return 1.0F;
        }
    }

    @Override
    public void m_7822_(byte id) {
        super.m_7822_(id);
        if (id == 6) {
            // The extinguish sound plays locally unless the entity is silent.
            if (!this.m_20067_()) {
                this.m_9236_().m_7785_(this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        SoundEvents.f_11937_, this.m_5720_(), 1.0F, 1.0F, false);
            }
        }
        if (id == 7 && !this.isDying()) {
            this.lifeTicks = 26;
            this.setDying(true);
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses the Forge spawn packet so clients can create this custom entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
