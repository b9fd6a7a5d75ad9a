/*
 * A flying summoned servant that keeps two flags in one synced byte: value 1 marks it charged and
 * value 2 marks it elite, each read and written with its own mask. The attack goal sets and clears
 * the charged flag as it steps through a wind-up, four shots and a cooldown. The client tick reads
 * the same flag to choose its particles. The elite flag is saved with the extra bubble damage;
 * when the entity joins a server level it raises health and armor, and it unlocks a spread of
 * shock bubbles. The owner can heal it by using one of two items on it.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.client.particles.ModParticleTypes;
import com.Polarice3.Goety.common.entities.ally.Summoned;
import com.Polarice3.Goety.common.entities.projectiles.BouncyBubble;
import com.Polarice3.Goety.config.AttributesConfig;
import com.Polarice3.Goety.utils.MobUtil;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A flying summoned servant that shoots {@code BouncyBubble}s at its target. Elite ones
 * sometimes fire a spread of {@code ShockBubble}s instead.
 */
public class BouncyBlaze extends Summoned {

    /**
     * One instance created here and returned by every BouncyBlaze as its mob type.
     */
    private static final MobType ABYSS = new MobType();

    /**
     * How far below the target's eye height this blaze's eye may sit before flyingTick pushes it
     * upward; re-rolled every 100 ticks.
     */
    protected float allowedHeightOffset = 0.5F;
    /**
     * Starts at 0, so the first flyingTick call drops it to -1 and rolls a new offset at once.
     */
    protected int nextHeightOffsetChangeTick;
    /**
     * Added to the configured ranged damage of every bubble; saved under "BubbleDamage".
     */
    protected float extraBubbleDamage = 0.0F;
    /** Bit 0 = charged, bit 1 = elite. */
    private static final EntityDataAccessor<Byte> DATA_FLAGS_ID =
            SynchedEntityData.m_135353_(BouncyBlaze.class, EntityDataSerializers.f_135027_);

    public BouncyBlaze(EntityType<? extends Summoned> type, Level worldIn) {
        super(type, worldIn);
        // Water and both fire path types cost nothing extra, while lava's negative malus keeps
        // paths off it.
        this.m_21441_(BlockPathTypes.WATER, 0.0F);
        this.m_21441_(BlockPathTypes.LAVA, -1.0F);
        this.m_21441_(BlockPathTypes.DANGER_FIRE, 0.0F);
        this.m_21441_(BlockPathTypes.DAMAGE_FIRE, 0.0F);
    }

    /** Elite blazes get extra armor and may fire volleys of shock bubbles. */
    public boolean isElite() {
        // Tests only value 2, so the charged flag does not affect the result.
        return (this.f_19804_.m_135370_(DATA_FLAGS_ID) & 2) != 0;
    }

    public void setElite(boolean elite) {
        byte flags = this.f_19804_.m_135370_(DATA_FLAGS_ID);
        // Changes only the elite flag and keeps the charged flag: flags 1 with elite true becomes
        // 3, and flags 3 with elite false becomes 1.
        flags = (byte) (elite ? flags | 2 : flags & ~2);
        this.f_19804_.m_135381_(DATA_FLAGS_ID, flags);
    }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // Runs only on the server and only if the elite flag is already set, so calling setElite
        // later does not grant these boosts. Health is set to 1.5 times max health, and 8 is added
        // to the current armor base value each time this runs.
        if (!this.m_9236_().f_46443_ && this.isElite()) {
            this.m_21153_(this.m_21233_() * 1.5f);
            this.m_21051_(Attributes.f_22284_).m_22100_(this.m_21051_(Attributes.f_22284_).m_22115_() + 8.0);
        }
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        // The attack goal is added through attackGoal at priority 4, ahead of the movement and
        // look goals, so an override of attackGoal changes how it fights.
        this.attackGoal();
        this.f_21345_.m_25352_(5, new MoveTowardsRestrictionGoal(this, 1.0));
        this.f_21345_.m_25352_(7, new Summoned.WanderGoal(this, 1.0, 0.0f));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        // Targets whatever hurt it, with no excluded types.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, new Class[0]).m_26044_(new Class[0]));
    }

    public void attackGoal() {
        this.f_21345_.m_25352_(4, new BouncyBlazeAttackGoal(this));
    }

    /**
     * Health, melee damage and armor come from config. Speed is fixed at 0.23, and follow range at
     * 48, which the attack goal also uses as its firing range.
     */
    public static AttributeSupplier.Builder setCustomAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, AttributesConfig.BlazeServantHealth.get())
                .m_22268_(Attributes.f_22281_, AttributesConfig.BlazeServantMeleeDamage.get())
                .m_22268_(Attributes.f_22284_, AttributesConfig.BlazeServantArmor.get())
                .m_22268_(Attributes.f_22279_, 0.23)
                .m_22268_(Attributes.f_22277_, 48.0);
    }

    /**
     * Reapplies the three config-driven base values to an existing instance; speed and follow
     * range stay as they are.
     */
    public void setConfigurableAttributes() {
        MobUtil.setBaseAttributes(this.m_21051_(Attributes.f_22276_), AttributesConfig.BlazeServantHealth.get());
        MobUtil.setBaseAttributes(this.m_21051_(Attributes.f_22281_), AttributesConfig.BlazeServantMeleeDamage.get());
        MobUtil.setBaseAttributes(this.m_21051_(Attributes.f_22284_), AttributesConfig.BlazeServantArmor.get());
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Both flags start cleared: not charged, not elite.
        this.f_19804_.m_135372_(DATA_FLAGS_ID, (byte) 0);
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // The charged flag is not saved; only extra bubble damage and the elite flag persist.
        compound.m_128350_("BubbleDamage", this.getBubbleDamage());
        compound.m_128379_("Elite", this.isElite());
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        // Each key is read only if present, so a tag without it keeps the defaults of 0 damage and
        // not elite.
        if (compound.m_128441_("BubbleDamage")) {
            this.setBubbleDamage(compound.m_128457_("BubbleDamage"));
        }
        if (compound.m_128441_("Elite")) {
            this.setElite(compound.m_128471_("Elite"));
        }
    }

    public MobType m_6336_() {
        return ABYSS;
    }

    public float getBubbleDamage() {
        return this.extraBubbleDamage;
    }

    public void setBubbleDamage(float damage) {
        this.extraBubbleDamage = damage;
    }

    protected SoundEvent m_7515_() {
        return SoundEvents.f_11999_;
    }

    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12005_;
    }

    protected SoundEvent m_5592_() {
        return SoundEvents.f_12002_;
    }

    public float m_213856_() {
        return 1.0f;
    }

    public int xpReward() {
        return 10;
    }

    /** Spawns without equipment. */
    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
    }

    @Nullable
    public EntityType<?> getVariant(@Nullable Player player, Level level, BlockPos blockPos) {
        // Returns the same type for every player, level and position.
        return ModEntities.BOUNCY_BLAZE.get();
    }

    @Override
    public void m_8107_() {
        // While airborne and falling, vertical speed is cut to 60% each tick, so -0.5 becomes
        // -0.3; horizontal speed is left as is.
        if (!this.m_20096_() && this.m_20184_().f_82480_ < 0.0) {
            this.m_20256_(this.m_20184_().m_82542_(1.0, 0.6, 1.0));
        }
        // Sound and particles run only on the client side.
        if (this.m_9236_().f_46443_) {
            this.clientTick();
        }
        super.m_8107_();
    }

    public void clientTick() {
        // A 1 in 24 chance per tick, skipped when silent. Volume ranges from 1 to 2 and pitch from
        // 0.3 to 1.0.
        if (this.f_19796_.m_188503_(24) == 0 && !this.m_20067_()) {
            this.m_9236_().m_7785_(this.m_20185_() + 0.5, this.m_20186_() + 0.5, this.m_20189_() + 0.5,
                    SoundEvents.f_11774_, this.m_5720_(),
                    1.0f + this.f_19796_.m_188501_(), this.f_19796_.m_188501_() * 0.7f + 0.3f, false);
        }
        // Charged blazes emit three soul-fire particles per tick; otherwise two particles of
        // another type.
        if (this.isCharged()) {
            for (int i = 0; i < 3; ++i) {
                this.m_9236_().m_7106_(ModParticleTypes.BIG_SOUL_FIRE.get(),
                        this.m_20208_(0.5), this.m_20187_(), this.m_20262_(0.5), 0.0, 0.0, 0.0);
            }
        } else {
            for (int i = 0; i < 2; ++i) {
                this.m_9236_().m_7106_(ParticleTypes.f_123795_,
                        this.m_20208_(0.5), this.m_20187_(), this.m_20262_(0.5), 0.0, 0.0, 0.0);
            }
        }
    }

    @Override
    public boolean m_6126_() {
        return false;
    }

    @Override
    protected void m_8024_() {
        this.flyingTick();
        super.m_8024_();
    }

    public void flyingTick() {
        // Counts down every tick. At zero it waits 100 ticks and draws a triangular value around
        // 0.5 with spread 6.891, roughly -6.39 to 7.39.
        --this.nextHeightOffsetChangeTick;
        if (this.nextHeightOffsetChangeTick <= 0) {
            this.nextHeightOffsetChangeTick = 100;
            this.allowedHeightOffset = (float) this.f_19796_.m_216328_(0.5, 6.891);
        }
        LivingEntity target = this.m_5448_();
        // Rises only when the target's eye is higher than this eye plus the offset, and the target
        // passes the same check the attack goal uses to start.
        if (target != null && target.m_20188_() > this.m_20188_() + this.allowedHeightOffset && this.m_6779_(target)) {
            Vec3 speed = this.m_20184_();
            // Adds 30% of the gap between vertical speed and 0.3, easing it toward 0.3: -0.1 gains
            // 0.12 and becomes 0.02.
            this.m_20256_(this.m_20184_().m_82520_(0.0, (0.30000001192092896 - speed.f_82480_) * 0.30000001192092896, 0.0));
            this.f_19812_ = true;
        }
    }

    /**
     * Returns false for every fall, whatever the distance.
     */
    public boolean m_142535_(float distance, float damageMultiplier, DamageSource source) {
        return false;
    }

    // ---- Charged state (set while the attack goal winds up a volley) -------------------

    public boolean isCharged() {
        // Tests only value 1, the flag the attack goal sets during a volley.
        return (this.f_19804_.m_135370_(DATA_FLAGS_ID) & 1) != 0;
    }

    protected void setCharged(boolean charged) {
        byte flags = this.f_19804_.m_135370_(DATA_FLAGS_ID);
        // Mirrors setElite with mask 1, so the elite flag survives.
        flags = (byte) (charged ? flags | 1 : flags & ~1);
        this.f_19804_.m_135381_(DATA_FLAGS_ID, flags);
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Healing runs only on the server and only for the true owner; any other case falls
        // through to the superclass.
        if (!this.m_9236_().f_46443_) {
            ItemStack itemstack = player.m_21120_(hand);
            if (this.getTrueOwner() != null && player == this.getTrueOwner()) {
                // Needs one of the two items and health below max, so a blaze at full health does
                // not use up the item.
                if ((itemstack.m_150930_(Items.f_42696_) || itemstack.m_150930_(Items.f_42695_))
                        && this.m_21223_() < this.m_21233_()) {
                    // One item heals 1 and the other heals 4.
                    float healAmount = 1.0f;
                    if (itemstack.m_150930_(Items.f_42696_)) {
                        healAmount = 4.0f;
                    }
                    // The item is not consumed when the player has instant-build abilities.
                    if (!player.m_150110_().f_35937_) {
                        itemstack.m_41774_(1);
                    }
                    this.m_5496_(SoundEvents.f_11999_, 1.0f, 1.25f);
                    this.m_5634_(healAmount);
                    if (this.m_9236_() instanceof ServerLevel serverLevel) {
                        // Seven heal particles, each with a small random Gaussian velocity.
                        for (int i = 0; i < 7; ++i) {
                            double vx = this.f_19796_.m_188583_() * 0.02;
                            double vy = this.f_19796_.m_188583_() * 0.02;
                            double vz = this.f_19796_.m_188583_() * 0.02;
                            serverLevel.m_8767_(ModParticleTypes.HEAL_EFFECT.get(),
                                    this.m_20208_(1.0), this.m_20187_() + 0.5, this.m_20262_(1.0),
                                    0, vx, vy, vz, 0.5);
                        }
                    }
                    // Swings the hand and returns SUCCESS, so the superclass interaction is
                    // skipped.
                    player.m_6674_(hand);
                    return InteractionResult.SUCCESS;
                }
            }
        }
        return super.m_6071_(player, hand);
    }

    /** Melee when close, otherwise charges up and fires bubble volleys at the target. */
    static class BouncyBlazeAttackGoal extends Goal {
        private final BouncyBlaze blaze;
        /**
         * 0 means idle or just reset; 1 is the charged wind-up; 2 to 5 fire one volley each.
         */
        private int attackStep;
        /**
         * Cooldown in ticks, decremented every tick; an action happens only when it reaches 0 or
         * below.
         */
        private int attackTime;
        /**
         * Ticks since the target was last visible; reset to 0 on sight.
         */
        private int lastSeen;

        public BouncyBlazeAttackGoal(BouncyBlaze owner) {
            this.blaze = owner;
            // Holds MOVE and LOOK, so no other goal using those flags runs alongside it.
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        public boolean m_8036_() {
            LivingEntity target = this.blaze.m_5448_();
            // Needs a living target that passes the blaze's attack check.
            return target != null && target.m_6084_() && this.blaze.m_6779_(target);
        }

        @Override
        public void m_8056_() {
            // A new engagement starts again at the wind-up. attackTime is not reset, so leftover
            // cooldown still delays the first step.
            this.attackStep = 0;
        }

        @Override
        public void m_8041_() {
            // Clears the charged flag so the charged particles stop if the goal ends mid-volley.
            this.blaze.setCharged(false);
            this.lastSeen = 0;
        }

        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8037_() {
            // Decremented before the null check, so the cooldown runs even on ticks without a
            // target.
            --this.attackTime;
            LivingEntity target = this.blaze.m_5448_();
            if (target == null) return;

            boolean canSee = this.blaze.m_21574_().m_148306_(target);
            if (canSee) {
                this.lastSeen = 0;
            } else {
                ++this.lastSeen;
            }
            double distSq = this.blaze.m_20280_(target);
            // Within 2 blocks (squared 4). It melees every 20 ticks only while it can see the
            // target, and keeps moving toward it.
            if (distSq < 4.0) {
                if (!canSee) {
                    return;
                }
                if (this.attackTime <= 0) {
                    this.attackTime = 20;
                    this.blaze.m_7327_(target);
                }
                this.blaze.m_21566_().m_6849_(target.m_20185_(), target.m_20186_(), target.m_20189_(), 1.0);
            } else if (distSq < this.getFollowDistance() * this.getFollowDistance() && canSee) {
                double targetX = target.m_20185_() - this.blaze.m_20185_();
                double targetY = target.m_20227_(0.5) - this.blaze.m_20227_(0.5);
                double targetZ = target.m_20189_() - this.blaze.m_20189_();
                // Cycle: step 1 waits 60 ticks charged. Steps 2 to 4 each fire and wait 6 ticks.
                // Step 5 fires, then waits 100 ticks, resets and uncharges. That makes four
                // volleys per cycle.
                if (this.attackTime <= 0) {
                    ++this.attackStep;
                    if (this.attackStep == 1) {
                        this.attackTime = 60;
                        this.blaze.setCharged(true);
                    } else if (this.attackStep <= 4) {
                        this.attackTime = 6;
                    } else {
                        this.attackTime = 100;
                        this.attackStep = 0;
                        this.blaze.setCharged(false);
                    }
                    if (this.attackStep > 1) {
                        // Spread grows with the fourth root of distance: at 16 blocks, distSq 256
                        // gives 4 * 0.5 = 2, so x and z are drawn with spread 4.594 around the
                        // true offsets.
                        double accuracy = Math.sqrt(Math.sqrt(distSq)) * 0.5;
                        if (!this.blaze.m_20067_()) {
                            this.blaze.m_9236_().m_5898_(null, 1018, this.blaze.m_20183_(), 0);
                        }
                        // Configured ranged damage plus this blaze's extra bubble damage.
                        float bubbleDamage = AttributesConfig.BlazeServantRangeDamage.get().floatValue()
                                + this.blaze.getBubbleDamage();
                        // Elites have a 45% chance per volley to fire shock bubbles instead of one
                        // bouncy bubble.
                        if (this.blaze.isElite() && this.blaze.m_217043_().m_188501_() < 0.45f) {
                            // Five shock bubbles, each dealing 1 more damage than a bouncy bubble;
                            // the last two (s = 3 and 4) also spawn shock fire.
                            for (int s = 0; s < 5; ++s) {
                                double dx = this.blaze.m_217043_().m_216328_(targetX, 2.297 * accuracy);
                                double dy = targetY;
                                double dz = this.blaze.m_217043_().m_216328_(targetZ, 2.297 * accuracy);
                                ShockBubble shock = new ShockBubble(this.blaze.m_20185_(),
                                        this.blaze.m_20227_(0.5) + 0.5, this.blaze.m_20189_(),
                                        dx, dy, dz, this.blaze.m_9236_());
                                shock.m_5602_(this.blaze);
                                shock.setExtraDamage(bubbleDamage + 1.0f);
                                if (s >= 3) {
                                    shock.setSpawnShockFire(true);
                                }
                                // Speed 1.0 with zero inaccuracy, so all spread comes from the
                                // random dx and dz.
                                shock.m_6686_(dx, dy, dz, 1.0f, 0.0f);
                                this.blaze.m_9236_().m_7967_(shock);
                            }
                        } else {
                            // The plain volley is a single bouncy bubble.
                            for (int s = 0; s < 1; ++s) {
                                double dx = this.blaze.m_217043_().m_216328_(targetX, 2.297 * accuracy);
                                double dy = targetY;
                                double dz = this.blaze.m_217043_().m_216328_(targetZ, 2.297 * accuracy);
                                BouncyBubble bubble = new BouncyBubble(this.blaze.m_20185_(),
                                        this.blaze.m_20227_(0.5) + 0.5, this.blaze.m_20189_(),
                                        dx, dy, dz, this.blaze.m_9236_());
                                bubble.m_5602_(this.blaze);
                                bubble.setExtraDamage(bubbleDamage);
                                bubble.m_6686_(dx, dy, dz, 1.0f, 0.0f);
                                this.blaze.m_9236_().m_7967_(bubble);
                            }
                        }
                    }
                }
                // Keeps looking at the target on every ranged-band tick, even between shots.
                this.blaze.m_21563_().m_24960_(target, 10.0f, 10.0f);
            } else if (this.lastSeen < 5) {
                this.blaze.m_21566_().m_6849_(target.m_20185_(), target.m_20186_(), target.m_20189_(), 1.0);
            }
            super.m_8037_();
        }

        private double getFollowDistance() {
            // Reads the live follow-range attribute, so changes to it move the firing range.
            return this.blaze.m_21133_(Attributes.f_22277_);
        }
    }
}
