/*
 * Moves in two phases, chosen again each tick. While its block position is solid it floats
 * straight up with collision off; once out, it chases its target with a horizontal velocity and
 * checks for contact itself. Contact calls onHitEntity, which deals its attack damage, spawns the
 * fire from createFire and removes it, so each one strikes at most once. Two synced flags carry
 * the face choice (random, set on the server and saved) and whether it is charging (recomputed
 * every tick).
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.common.entities.neutral.Owned;
import com.Polarice3.Goety.utils.MobUtil;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A damned soul charged with shock. It rises out of the ground until its feet reach the top, then
 * screams and charges its target (the nearest player, or whoever hurts it); on contact it
 * strikes and bursts into shock fire where it stood. Half of them keep a human face.
 */
public class ShockDamned extends Owned {
    private static final EntityDataAccessor<Boolean> HUMAN = SynchedEntityData.m_135353_(ShockDamned.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> CHARGING = SynchedEntityData.m_135353_(ShockDamned.class, EntityDataSerializers.f_135035_);
    private static final double CHARGE_SPEED = 0.35D;

    public ShockDamned(EntityType<? extends Owned> type, Level worldIn) {
        super(type, worldIn);
        // Picked only on the server and synced to clients; the random boolean gives the
        // half-and-half split.
        if (!worldIn.f_46443_) {
            this.f_19804_.m_135381_(HUMAN, this.f_19796_.m_188499_());
        }
    }

    public static AttributeSupplier.Builder setCustomAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22277_, 32.0D)
                .m_22268_(Attributes.f_22281_, 6.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(HUMAN, false);
        this.f_19804_.m_135372_(CHARGING, false);
    }

    public boolean isHuman() {
        return this.f_19804_.m_135370_(HUMAN);
    }

    public boolean isCharging() {
        return this.f_19804_.m_135370_(CHARGING);
    }

    @Override
    protected void m_8099_() {
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void m_8119_() {
        // While its feet are in a solid block it rises through the ground it was summoned in.
        boolean rising = this.m_9236_().m_8055_(this.m_20183_()).m_280555_();
        // Collision is off while rising so it can pass through the block, and comes back on once
        // clear. The upward 0.1 replaces its motion entirely.
        this.f_19794_ = rising;
        if (rising) this.m_20256_(new Vec3(0.0D, 0.1D, 0.0D));
        super.m_8119_();
        // Chasing runs only on the server and waits until it has fully risen.
        if (this.m_9236_().f_46443_ || !this.m_6084_() || rising) return;
        LivingEntity target = this.m_5448_();
        boolean charging = target != null && target.m_6084_();
        // CHARGING mirrors whether it has a living target this tick, so clients see it switch off
        // when the target dies.
        this.f_19804_.m_135381_(CHARGING, charging);
        if (!charging) return;
        MobUtil.instaLook(this, target);
        Vec3 dir = target.m_20182_().m_82546_(this.m_20182_());
        Vec3 flat = new Vec3(dir.f_82479_, 0.0D, dir.f_82481_);
        // Steering is skipped when it stands almost directly above or below the target, where the
        // flat direction is close to zero length.
        if (flat.m_82556_() > 1.0E-4D) {
            // A target 3 east and 4 north gives (0.6, 0, -0.8) times 0.35, about (0.21, 0, -0.28),
            // while the current vertical speed is kept.
            Vec3 step = flat.m_82541_().m_82490_(CHARGE_SPEED);
            this.m_20256_(new Vec3(step.f_82479_, this.m_20184_().f_82480_, step.f_82481_));
        }
        // Contact means its box grown by 0.3 overlaps the target's box, so it strikes just before
        // touching.
        if (this.m_20191_().m_82400_(0.3D).m_82381_(target.m_20191_())) {
            this.onHitEntity(new EntityHitResult(target));
        }
    }

    /** Strikes the creature it reached, then bursts into shock fire. */
    protected void onHitEntity(EntityHitResult result) {
        if (this.m_9236_().f_46443_) return;
        Entity hit = result.m_82443_();
        LivingEntity owner = this.getTrueOwner();
        // Damage is its attack attribute, 6 by default, and is credited to its true owner when it
        // has one, otherwise to itself.
        if (hit instanceof LivingEntity target && target.m_6084_()) {
            target.m_6469_(this.m_269291_().m_269333_(owner != null ? owner : this),
                    (float) this.m_21133_(Attributes.f_22281_));
        }
        // Fire spawns at its own position, not the target's, and removal follows so it cannot
        // strike twice.
        this.m_9236_().m_7967_(this.createFire(this.m_9236_(), this.m_20182_(), owner));
        this.m_146870_();
    }

    /**
     * Overridable hook that supplies the fire onHitEntity spawns.
     */
    protected ShockFire createFire(Level world, Vec3 spawnPos, @Nullable LivingEntity owner) {
        return new ShockFire(world, spawnPos, owner);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Human", this.isHuman());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_19804_.m_135381_(HUMAN, tag.m_128471_("Human"));
    }
}
