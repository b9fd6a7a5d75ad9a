/*
 * A summoned totem that floats in place and, on each server tick, circles its owner in a ring,
 * snaps its height to a set gap above the ground found below it, and then runs abilities picked by
 * its synced colour code (0, 1 or 2). Green heals the owner, gold locks onto a nearby non-ally and
 * hits it on a fixed beat, and blue casts a tentacle at the nearest non-ally within 4 blocks.
 * Every colour also summons armed servants from time to time. Non-player owners are pulled to a
 * checked spot beside the totem on a timer, while player owners use teleportOwnerOnKey once the
 * same teleportTimer has run out. An owner of type StormBoss changes the summon count, equipment,
 * intervals and tentacle casting.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.api.entities.IOwned;
import com.Polarice3.Goety.client.particles.AbsorbTrailParticleOption;
import com.Polarice3.Goety.client.particles.GatherTrailParticleOption;
import com.Polarice3.Goety.client.particles.SpirallingParticleOption;
import com.Polarice3.Goety.common.effects.GoetyEffects;
import com.Polarice3.Goety.common.entities.ModEntityType;
import com.Polarice3.Goety.common.entities.ally.Summoned;
import com.Polarice3.Goety.common.entities.neutral.GulfTentacle;
import com.Polarice3.Goety.common.entities.neutral.Owned;
import com.Polarice3.Goety.common.items.ModItems;
import com.Polarice3.Goety.common.magic.spells.abyss.GulfTentacleSpell;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.BlockFinder;
import com.Polarice3.Goety.utils.ColorUtil;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.ModDamageSource;
import com.example.goety_arcane.GoetyArcaneMod;
import com.example.goety_arcane.effect.PowerMarkSystem;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Aegis Totem — a hovering totem that circles its owner and periodically
 * performs one of three colour-specific abilities.
 */
public class AegisTotem extends Summoned {
    /**
     * Colour codes kept in DATA_COLOR. setColor holds stored values within
     * COLOR_BLUE..COLOR_GREEN, and each is-colour check compares against exactly one of them.
     */
    public static final int COLOR_BLUE = 0;
    public static final int COLOR_GOLD = 1;
    public static final int COLOR_GREEN = 2;

    /**
     * Kept in synced entity data rather than a plain field, so code that runs on the client, such
     * as getColorComponents, reads the colour the server set.
     */
    private static final EntityDataAccessor<Integer> DATA_COLOR = SynchedEntityData.m_135353_(AegisTotem.class,
            EntityDataSerializers.f_135028_);

    /**
     * Tick counts between actions. Each counter drops by one per server tick in tickAbilities or
     * tickSummonServant, so 80 is the teleport cooldown and 20 is the tentacle rhythm.
     */
    private static final int TELEPORT_INTERVAL = 80;
    private static final int REGEN_INTERVAL = 40;
    /**
     * Used as a modulus on goldAttackTick, not as a countdown.
     */
    private static final int GOLD_ATTACK_INTERVAL = 20;
    private static final int TENTACLE_INTERVAL = 20;
    /**
     * HOVER_HEIGHT is the gap kept above the top of the block found under the totem. ORBIT_SPEED
     * is both the horizontal step per tick and the speed attribute value.
     */
    private static final double HOVER_HEIGHT = 0.5;
    private static final double ORBIT_SPEED = 0.09;
    private static final double ORBIT_RADIUS = 5.0;
    /**
     * Beyond 16 blocks the totem heads straight at the owner. Within that it circles, and it is
     * nudged back toward the band between ORBIT_RADIUS - 2 (3 blocks) and ORBIT_RADIUS (5 blocks).
     */
    private static final double APPROACH_DISTANCE = 16.0;
    /**
     * Base summon period, which getSummonInterval shortens. Each expiry rolls against
     * SUMMON_CHANCE, so a summon follows only when the roll is below 0.45.
     */
    private static final int SUMMON_INTERVAL = 200;
    private static final float SUMMON_CHANCE = 0.45f;
    /**
     * Compared with the number of same-owner Owned mobs (totems excluded) within 32 blocks,
     * counted before each summon round.
     */
    private static final int MAX_SERVANTS = 8;
    private static final ResourceLocation HOLLOW_SKY_DIM = new ResourceLocation("goety_arcane", "hollow_sky");

    /**
     * Timers start full, so nothing fires in the first ticks after creation. The save method
     * writes only TotemColor, so a reload restarts all counters from these values.
     */
    private int teleportTimer = TELEPORT_INTERVAL;
    private int regenTimer = REGEN_INTERVAL;
    private int tentacleTimer = TENTACLE_INTERVAL;
    private int summonTimer = SUMMON_INTERVAL;
    /**
     * Ticks left before the blue speed bonus is taken off the owner. Zero means no bonus is
     * pending.
     */
    private int blueSwiftTimer = 0;
    /**
     * The fixed id lets the bonus be removed by UUID before it is added again, so repeated casts
     * keep a single copy instead of stacking.
     */
    private static final UUID BLUE_SWIFT_UUID = UUID.fromString("3c9f6a11-7b42-4e8d-9a05-5d21e0f77b31");
    private static final AttributeModifier BLUE_SWIFT_MOD = new AttributeModifier(BLUE_SWIFT_UUID,
            "AegisTotem blue swift", 0.10d, AttributeModifier.Operation.ADDITION);
    /**
     * Gold-mode target held across ticks until it dies, leaves the 8-block radius or counts as an
     * ally.
     */
    @Nullable
    private LivingEntity goldTarget;
    /**
     * Ticks spent locked on goldTarget. It is reset to 0 whenever the target is dropped.
     */
    private int goldAttackTick;

    /**
     * Position is only ever set directly, from m_8107_ and tryMoveHorizontally. The move and push
     * overrides below do nothing, so no other force shifts the totem.
     */
    public AegisTotem(EntityType<? extends AegisTotem> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
        this.m_20242_(true);
    }

    @Override
    public void followGoal() {
        // No follow goal; the totem orbits its owner in tickOrbit.
    }

    /**
     * Builds on the base mob attributes. The speed entry reuses ORBIT_SPEED, so the attribute
     * matches the per-tick orbit step.
     */
    public static AttributeSupplier.Builder setCustomAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 40.0D)
                .m_22268_(Attributes.f_22279_, ORBIT_SPEED)
                .m_22268_(Attributes.f_22278_, 1.0d)
                .m_22268_(Attributes.f_22277_, 32.0d);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // The default is COLOR_BLUE, so a totem with no spawn roll and no saved colour acts as
        // blue.
        this.f_19804_.m_135372_(DATA_COLOR, COLOR_BLUE);
    }

    public void setColor(int color) {
        // Out-of-range input is pulled into 0..2. For example, 5 becomes COLOR_GREEN and -1
        // becomes COLOR_BLUE, so bad saved data still matches one colour check.
        this.f_19804_.m_135381_(DATA_COLOR, Mth.m_14045_(color, COLOR_BLUE, COLOR_GREEN));
    }

    public int getColor() {
        return this.f_19804_.m_135370_(DATA_COLOR);
    }

    public boolean isBlue() {
        return this.getColor() == COLOR_BLUE;
    }

    public boolean isGold() {
        return this.getColor() == COLOR_GOLD;
    }

    public boolean isGreen() {
        return this.getColor() == COLOR_GREEN;
    }

    /**
     * RGB tint for the current colour.
     */
    public float[] getColorComponents() {
        // Any code other than gold or green gets the blue tint. A new array is built on each call.
        return switch (this.getColor()) {
            case COLOR_GOLD -> new float[] { 1.0f, 0.83f, 0.0f };
            case COLOR_GREEN -> new float[] { 0.30f, 0.86f, 0.44f };
            default -> new float[] { 0.31f, 0.76f, 0.97f };
        };
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128405_("TotemColor", this.getColor());
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        // The colour is overwritten only when the key exists, so a tag without it keeps the colour
        // already set. The value still passes through setColor's range limit.
        if (compound.m_128441_("TotemColor")) {
            this.setColor(compound.m_128451_("TotemColor"));
        }
    }

    @Nullable
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
            MobSpawnType reason, @Nullable SpawnGroupData spawnData, @Nullable CompoundTag dataTag) {
        spawnData = super.m_6518_(level, difficulty, reason, spawnData, dataTag);
        // A random colour is rolled only on the server and only when the spawn tag does not
        // already carry TotemColor. setColor keeps the roll within the three codes.
        if (!this.m_9236_().f_46443_ && (dataTag == null || !dataTag.m_128441_("TotemColor"))) {
            this.setColor(this.f_19796_.m_188503_(3));
        }
        return spawnData;
    }

    @Override
    public void m_6478_(MoverType type, Vec3 pos) {
        // The totem hovers in place; movement is driven by tickOrbit only.
    }

    @Override
    public void m_7334_(Entity entity) {
        // Ignores pushes from other entities.
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_21532_() {
        return true;
    }

    /**
     * Returns true for any dist whenever a true owner is set, on top of the parent's answer.
     */
    @Override
    public boolean m_6783_(double dist) {
        return super.m_6783_(dist) || getTrueOwner() != null;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // The parent tick runs on both sides, but orbit, hover and abilities run only on the
        // server.
        if (this.m_9236_().f_46443_) {
            return;
        }
        this.tickOrbit();
        double targetY = this.getHoverTargetY();
        // Orbit runs first, so the ground ray below starts from the new horizontal spot. Height is
        // corrected only when it is off by more than 0.01, and motion is zeroed then so that
        // leftover velocity does not carry the totem away from the new height.
        if (Math.abs(this.m_20186_() - targetY) > 0.01D) {
            this.m_6034_(this.m_20185_(), targetY, this.m_20189_());
            this.m_20256_(Vec3.f_82478_);
        }
        this.tickAbilities();
    }

    /**
     * Casts a block-collider ray, ignoring fluids, from 0.1 above the totem to 24 below it. A hit
     * on a block at y=63 gives 63 + 1 + 0.5 = 64.5. With nothing solid in range the current height
     * is returned, so the totem stays where it is instead of dropping.
     */
    private double getHoverTargetY() {
        Vec3 start = new Vec3(this.m_20185_(), this.m_20186_() + 0.1D, this.m_20189_());
        Vec3 end = new Vec3(this.m_20185_(), this.m_20186_() - 24.0D, this.m_20189_());
        BlockHitResult hit = this.m_9236_().m_45547_(
                new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            return hit.m_82425_().m_123342_() + 1.0D + HOVER_HEIGHT;
        }
        return this.m_20186_();
    }

    /**
     * Teleports the totem to a random spot near the given entity.
     */
    public void teleportTowards(LivingEntity entity) {
        // Runs only on the server and only while the totem is alive. It tries up to 64 random
        // points spread 8 blocks wide on x and z and across an 8-block integer band on y around
        // the entity, and stops at the first point the teleport call accepts. If every try fails,
        // the totem does not move.
        if (this.m_9236_().f_46443_ || !this.m_6084_()) {
            return;
        }
        for (int i = 0; i < 64; i++) {
            double x = entity.m_20185_() + ((this.f_19796_.m_188500_() - 0.5D) * 8.0D);
            double y = entity.m_20186_() + (this.f_19796_.m_188503_(8) - 4);
            double z = entity.m_20189_() + ((this.f_19796_.m_188500_() - 0.5D) * 8.0D);
            if (this.m_20984_(x, y, z, false)) {
                return;
            }
        }
    }

    private void tickOrbit() {
        LivingEntity owner = this.getTrueOwner();
        // Nothing happens without a living owner in the same level. Distances under 0.1 are
        // skipped because the offset to be normalised would be near zero.
        if (owner == null || !owner.m_6084_() || owner.m_9236_() != this.m_9236_()) {
            return;
        }
        double dist = this.m_20270_(owner);
        if (dist < 0.1D) {
            return;
        }
        // Circle around the owner at a fixed radius; approach first when far.
        Vec3 delta;
        // When far away, the totem steps straight toward the owner on x/z at 0.09 per tick. For
        // example, closing from 20 blocks to inside 16 takes about 4 / 0.09 ≈ 45 ticks before
        // circling begins.
        if (dist > APPROACH_DISTANCE) {
            delta = new Vec3(owner.m_20185_() - this.m_20185_(), 0.0D, owner.m_20189_() - this.m_20189_()).m_82541_()
                    .m_82490_(ORBIT_SPEED);
        } else {
            double dx = this.m_20185_() - owner.m_20185_();
            double dz = this.m_20189_() - owner.m_20189_();
            // (-dz, dx) is the owner-to-totem offset (dx, dz) turned a quarter turn in the
            // horizontal plane, so a step along it goes around the owner rather than toward or
            // away.
            Vec3 tangent = new Vec3(-dz, 0.0D, dx).m_82541_().m_82490_(ORBIT_SPEED);
            // Adds a 0.06 pull inward beyond 5 blocks and outward under 3 blocks, leaving 3..5 as
            // pure circling. For example, at 6 blocks each step is 0.09 sideways plus 0.06 inward.
            if (dist > ORBIT_RADIUS) {
                tangent = tangent.m_82549_(new Vec3(-dx, 0.0D, -dz).m_82541_().m_82490_(0.06D));
            } else if (dist < ORBIT_RADIUS - 2.0D) {
                tangent = tangent.m_82549_(new Vec3(dx, 0.0D, dz).m_82541_().m_82490_(0.06D));
            }
            delta = tangent;
        }
        this.tryMoveHorizontally(delta);
    }

    private void tryMoveHorizontally(Vec3 delta) {
        // A NaN in either axis drops the step, which guards against normalising a zero-length
        // vector.
        if (Double.isNaN(delta.f_82479_) || Double.isNaN(delta.f_82481_)) {
            return;
        }
        // The bounding box is shifted by the step and tested for free space. A blocked step is
        // dropped whole, with no sliding along walls, and y is never changed here.
        AABB box = this.m_20191_().m_82386_(delta.f_82479_, 0.0D, delta.f_82481_);
        if (this.m_9236_().m_45756_(this, box)) {
            this.m_6034_(this.m_20185_() + delta.f_82479_, this.m_20186_(), this.m_20189_() + delta.f_82481_);
        }
    }

    private void tickSummonServant() {
        LivingEntity owner = this.getTrueOwner();
        // The owner check comes before the countdown, so the timer does not run while the owner is
        // missing, dead or in another level.
        if (owner == null || !owner.m_6084_() || owner.m_9236_() != this.m_9236_()) {
            return;
        }
        if (--this.summonTimer > 0) {
            return;
        }
        // The timer is refilled before the chance roll, so a failed roll still waits a full
        // interval.
        this.summonTimer = this.getSummonInterval();
        if (this.f_19796_.m_188501_() >= SUMMON_CHANCE) {
            return;
        }
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        // Cap the servant population around the totem.
        List<Owned> nearby = serverLevel.m_6443_(Owned.class,
                this.m_20191_().m_82400_(32.0D),
                s -> s != this && !(s instanceof AegisTotem) && s.getTrueOwner() == owner);
        if (nearby.size() >= MAX_SERVANTS) {
            return;
        }
        // A power owner gets two servants per round. A null from createServant ends the round
        // early.
        int summonCount = this.ownerHasPower() ? 2 : 1;
        for (int i = 0; i < summonCount; i++) {
            Mob servant = this.createServant(serverLevel);
            if (servant == null) {
                break;
            }
            this.equipServant(servant);
            ((IOwned) servant).setTrueOwner(owner);
            // Picks a small random x/z offset from the totem's block, then places the servant at
            // the ground height found within 8 blocks, centred on the block with a random yaw.
            BlockPos pos = this.m_20183_().m_7918_(this.f_19796_.m_188503_(5) - 2, 0, this.f_19796_.m_188503_(5) - 2);
            double groundY = BlockFinder.findNearestGroundY(serverLevel, pos, 8);
            servant.m_7678_(pos.m_123341_() + 0.5D, groundY, pos.m_123343_() + 0.5D,
                    this.f_19796_.m_188501_() * 360.0f, 0.0f);
            servant.m_6518_(serverLevel, serverLevel.m_6436_(servant.m_20183_()),
                    MobSpawnType.MOB_SUMMONED, null, null);
            serverLevel.m_47205_(servant);
        }
    }

    @Nullable
    private Mob createServant(ServerLevel serverLevel) {
        // Colour picks the servant type and its main-hand weapon. Blue is the default branch, so
        // it also covers any unexpected value.
        EntityType<?> type;
        ItemStack weapon;
        switch (this.getColor()) {
            case COLOR_GOLD -> {
                type = ModEntityType.FRAYED_SERVANT.get();
                weapon = new ItemStack(ModItems.FANGED_DAGGER.get());
            }
            case COLOR_GREEN -> {
                type = ModEntityType.JUNGLE_ZOMBIE_SERVANT.get();
                weapon = new ItemStack(ModItems.FROZEN_BLADE.get());
            }
            default -> {
                type = ModEntityType.FROZEN_ZOMBIE_SERVANT.get();
                weapon = new ItemStack(com.example.goety_arcane.item.ModItems.SPASMS_DAGGER.get());
            }
        }
        Entity entity = type.m_20615_(serverLevel);
        // Returns null if the created entity is not a Mob, so no weapon is set and the caller ends
        // the round.
        if (entity instanceof Mob mob) {
            mob.m_8061_(EquipmentSlot.MAINHAND, weapon);
            return mob;
        }
        return null;
    }

    /**
     * Every servant gets the same four armour pieces, and the boots always get one enchantment at
     * level 2. In the right weather, helmet, chest and legs get extra enchantments. Power owners
     * get different leggings, an off-hand dagger and PowerUtil.enhanceSummon.
     */
    private void equipServant(Mob servant) {
        ItemStack helmet = new ItemStack(ModItems.BLACK_IRON_HELMET.get());
        ItemStack chest = new ItemStack(Items.f_42408_);
        ItemStack legs = this.ownerHasPower()
                ? new ItemStack(com.example.goety_arcane.item.ModItems.POWER_LEGGINGS.get())
                : new ItemStack(Items.f_42474_);
        ItemStack boots = new ItemStack(ModItems.CURSED_KNIGHT_BOOTS.get());
        boots.m_41663_(Enchantments.f_44969_, 2);
        if (this.isCorrectWeather()) {
            helmet.m_41663_(Enchantments.f_44968_, 4);
            chest.m_41663_(Enchantments.f_44972_, 3);
            legs.m_41663_(Enchantments.f_44965_, 2);
        }
        servant.m_8061_(EquipmentSlot.HEAD, helmet);
        servant.m_8061_(EquipmentSlot.CHEST, chest);
        servant.m_8061_(EquipmentSlot.LEGS, legs);
        servant.m_8061_(EquipmentSlot.FEET, boots);
        if (this.ownerHasPower()) {
            servant.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(
                    com.example.goety_arcane.item.ModItems.POWER_DAGGER.get()));
            servant.m_21409_(EquipmentSlot.OFFHAND, 0.0F);
            PowerUtil.enhanceSummon(servant);
        }
        // Every filled slot, including the main-hand weapon from createServant, gets the same 0.0
        // value as the off-hand above.
        servant.m_21409_(EquipmentSlot.HEAD, 0.0F);
        servant.m_21409_(EquipmentSlot.CHEST, 0.0F);
        servant.m_21409_(EquipmentSlot.LEGS, 0.0F);
        servant.m_21409_(EquipmentSlot.FEET, 0.0F);
        servant.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
        if (this.isCorrectDimension()) {
            // Duration -1 with amplifier 1, with both the ambient and visible flags off.
            servant.m_7292_(new MobEffectInstance(GoetyEffects.BUFF.get(), -1, 1, false, false));
        }
    }

    private boolean isCorrectDimension() {
        // True in the dimension named by HOLLOW_SKY_DIM, or in the level matching Level.f_46429_
        // while the GoetyArcaneMod.IS_NETHER_WIND game rule is on.
        return this.m_9236_().m_46472_().m_135782_().equals(HOLLOW_SKY_DIM)
                || (this.m_9236_().m_46472_() == Level.f_46429_
                        && this.m_9236_().m_46469_().m_46207_(GoetyArcaneMod.IS_NETHER_WIND));
    }

    private boolean isCorrectWeather() {
        // A StormBoss owner that reports the right weather counts first. Otherwise the level's own
        // weather flag decides.
        LivingEntity owner = this.getTrueOwner();
        if (owner instanceof StormBoss boss && boss.isRightWeather()) {
            return true;
        }
        return this.m_9236_().m_46470_();
    }

    private boolean ownerHasPower() {
        return this.getTrueOwner() instanceof StormBoss boss && boss.isThePower();
    }

    /**
     * Starts at 200 and subtracts 20 each for the right dimension and the right weather, with a
     * floor of 20. A power owner then halves it, with a floor of 10. For example, both bonuses
     * plus power give (200 - 40) / 2 = 80 ticks.
     */
    private int getSummonInterval() {
        int interval = SUMMON_INTERVAL;
        if (this.isCorrectDimension()) {
            interval -= 20;
        }
        if (this.isCorrectWeather()) {
            interval -= 20;
        }
        interval = Math.max(20, interval);
        if (this.ownerHasPower()) {
            interval = Math.max(10, interval / 2);
        }
        return interval;
    }

    private void tickAbilities() {
        LivingEntity owner = this.getTrueOwner();
        // ownerNearby gates only the timed owner pull below. The other abilities check the owner
        // themselves.
        boolean ownerNearby = owner != null && owner.m_6084_() && owner.m_9236_() == this.m_9236_()
                && this.m_20280_(owner) <= Mth.m_144952_(64.0D);

        // Summoning runs for every colour and ahead of the colour-specific steps.
        this.tickSummonServant();

        // Player owners teleport on key press; other owners are pulled periodically.
        if (!(owner instanceof Player)) {
            if (--this.teleportTimer <= 0) {
                this.teleportTimer = TELEPORT_INTERVAL;
                if (ownerNearby) {
                    // Pull the owner to a safe spot near the totem.
                    this.tryTeleportOwner(owner);
                }
            }
        } else if (this.teleportTimer > 0) {
            this.teleportTimer--;
        }

        // Green heals 1.0 every 40 ticks, and only when the owner is below maximum health. The
        // timer also runs with no owner, so healing resumes at the next 40-tick mark.
        if (this.isGreen() && --this.regenTimer <= 0) {
            this.regenTimer = REGEN_INTERVAL;
            if (owner != null && owner.m_6084_() && owner.m_21223_() < owner.m_21233_()) {
                owner.m_5634_(1.0f);
            }
        }

        if (this.isGold()) {
            this.tickGoldAttack();
        }

        // Blue looks every 20 ticks for the nearest non-ally within 4 blocks and faces it before
        // either cast path runs. If nothing is found, the timer still resets.
        if (this.isBlue() && --this.tentacleTimer <= 0) {
            this.tentacleTimer = TENTACLE_INTERVAL;
            LivingEntity target = this.findEnemyWithin(4.0D);
            if (target != null) {
                this.faceEntity(target);
                if (this.ownerHasPower()) {
                    this.castPowerTentacle(target, this.m_9236_() instanceof ServerLevel sl ? sl : null);
                } else {
                    GulfTentacleSpell spell = new GulfTentacleSpell();
                    spell.mobSpellResult(this, ItemStack.f_41583_, spell.defaultStats());
                }
            }
        }

        // Counts down the bonus set by castPowerTentacle and removes it from the owner by UUID at
        // 0. The countdown pauses while there is no owner.
        if (this.blueSwiftTimer > 0 && owner != null) {
            this.blueSwiftTimer--;
            if (this.blueSwiftTimer == 0) {
                var speed = owner.m_21051_(Attributes.f_22279_);
                if (speed != null) {
                    speed.m_22120_(BLUE_SWIFT_UUID);
                }
            }
        }
    }

    private void castPowerTentacle(LivingEntity target, @Nullable ServerLevel serverLevel) {
        // The caster is the owner, or the totem when ownerless. The spawn point is lowered 0.45
        // from caster.m_146892_() and offset by body yaw: at yaw 0, sin is 0 and cos is 1, so the
        // offset is (-0.5, -0.45, +1.0), half a block sideways and one block forward.
        LivingEntity caster = this.getTrueOwner() != null ? this.getTrueOwner() : this;
        float bodyRad = caster.f_20883_ * ((float) Math.PI / 180F);
        double sin = Mth.m_14031_(bodyRad);
        double cos = Mth.m_14089_(bodyRad);
        double sideOffset = 0.5;
        Vec3 spawnPos = caster.m_146892_().m_82520_(-cos * sideOffset - sin * 1.0,
                -0.45D, -sin * sideOffset + cos * 1.0);
        GulfTentacle tentacle = new GulfTentacle(ModEntityType.GULF_TENTACLE.get(), this.m_9236_());
        tentacle.m_146884_(spawnPos);
        tentacle.setOffset(1);
        tentacle.m_19915_(caster.m_146908_(), caster.m_146909_());
        tentacle.setTrueOwner(caster);
        // Range 4 matches the 4-block search that picked the target. The attack attribute base is
        // set to 160 before the tentacle is added.
        tentacle.setRange(4.0f);
        var attack = tentacle.m_21051_(Attributes.f_22281_);
        if (attack != null) {
            attack.m_22100_(160.0D);
        }
        // The tentacle is added only when a server level was passed. The caller passes null
        // otherwise, although tickAbilities itself runs only on the server.
        if (serverLevel != null) {
            serverLevel.m_7967_(tentacle);
        }
        // Removing by UUID before adding keeps a single copy of the bonus, and each cast restarts
        // the 60-tick countdown.
        if (this.getTrueOwner() instanceof StormBoss boss) {
            var speed = boss.m_21051_(Attributes.f_22279_);
            if (speed != null) {
                speed.m_22120_(BLUE_SWIFT_UUID);
                speed.m_22118_(BLUE_SWIFT_MOD);
            }
            this.blueSwiftTimer = 60;
        }
    }

    private void tryTeleportOwner(LivingEntity owner) {
        // Makes up to 8 tries at random columns near the totem. Each try finds ground within 12
        // blocks, floors it to a block position, checks it with isSafeTeleport, and stops at the
        // first teleport that succeeds. If none pass, the owner stays where it is.
        for (int attempt = 0; attempt < 8; attempt++) {
            int dx = this.f_19796_.m_188503_(5) - 2;
            int dz = this.f_19796_.m_188503_(5) - 2;
            BlockPos base = this.m_20183_().m_7918_(dx, 0, dz);
            double groundY = BlockFinder.findNearestGroundY(this.m_9236_(), base, 12);
            BlockPos target = new BlockPos(base.m_123341_(), (int) Math.floor(groundY), base.m_123343_());
            if (isSafeTeleport(target)) {
                if (owner.m_20984_(target.m_123341_() + 0.5D, groundY, target.m_123343_() + 0.5D, true)) {
                    break;
                }
            }
        }
    }

    public boolean teleportOwnerOnKey(Player player) {
        // Returns false for anyone but the true owner, and while the cooldown is running.
        if (this.getTrueOwner() != player || this.teleportTimer > 0) {
            return false;
        }
        // The cooldown is refilled before the level check, so a call on a non-server level starts
        // the cooldown but returns false. A true result means an attempt ran, not that the owner
        // moved.
        this.teleportTimer = TELEPORT_INTERVAL;
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            this.tryTeleportOwner(player);
            return true;
        }
        return false;
    }

    /**
     * Requires empty collision shapes at feet and head, no fluid of the checked tag at either,
     * none of the listed blocks at feet, head or floor, and a floor that is sturdy on its top face
     * or at least has a collision shape.
     */
    private boolean isSafeTeleport(BlockPos pos) {
        Level level = this.m_9236_();
        BlockPos below = pos.m_7495_();
        BlockState feetState = level.m_8055_(pos);
        BlockState headState = level.m_8055_(pos.m_7494_());
        BlockState belowState = level.m_8055_(below);

        if (!feetState.m_60812_(level, pos).m_83281_()
                || !headState.m_60812_(level, pos.m_7494_()).m_83281_()) {
            return false;
        }
        if (level.m_6425_(pos).m_205070_(FluidTags.f_13132_)
                || level.m_6425_(pos.m_7494_()).m_205070_(FluidTags.f_13132_)) {
            return false;
        }
        if (feetState.m_60713_(Blocks.f_49991_) || headState.m_60713_(Blocks.f_49991_)
                || feetState.m_60713_(Blocks.f_50083_) || headState.m_60713_(Blocks.f_50083_)
                || belowState.m_60713_(Blocks.f_49991_)
                || belowState.m_60713_(Blocks.f_50450_)) {
            return false;
        }
        return belowState.m_60783_(level, below, Direction.UP)
                || !belowState.m_60812_(level, below).m_83281_();
    }

    /**
     * Works in two phases. With no target, it searches a box grown by 16 but keeps only candidates
     * within the 8-block check, takes the first match in list order rather than the nearest, and
     * returns without attacking that tick.
     */
    private void tickGoldAttack() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        int radius = 8;
        if (this.goldTarget == null) {
            List<LivingEntity> candidates = serverLevel.m_45976_(LivingEntity.class,
                    this.m_20191_().m_82400_(radius * 2));
            for (LivingEntity living : candidates) {
                if (EntitySelector.f_20406_.test(living) && living != this
                        && living.m_6084_() && living.m_20280_(this) <= Mth.m_144944_(radius)
                        && !MobUtil.areAllies(this.getTrueOwner() != null ? this.getTrueOwner() : this, living)) {
                    this.goldTarget = living;
                    break;
                }
            }
            return;
        }
        // Drops the target and resets the beat when the target dies, moves out of range or counts
        // as an ally. A new search happens on the next tick.
        if (!this.goldTarget.m_6084_() || this.goldTarget.m_20280_(this) > Mth.m_144944_(radius)
                || MobUtil.areAllies(this.getTrueOwner() != null ? this.getTrueOwner() : this, this.goldTarget)) {
            this.goldAttackTick = 0;
            this.goldTarget = null;
            return;
        }
        // Because of the pre-increment, the first strike lands on the 20th locked tick and then
        // every 20 ticks after.
        if (++this.goldAttackTick % GOLD_ATTACK_INTERVAL == 0) {
            this.goldAttack(this.goldTarget, serverLevel);
        }
    }

    private void goldAttack(LivingEntity target, ServerLevel serverLevel) {
        Vec3 center = this.m_20182_().m_82520_(0.0D, this.m_20206_() / 2.0D, 0.0D);
        // Damage is 6 percent of the target's health, with a floor of 0.5. For example, 40 health
        // gives 2.4, while 5 health gives 0.3, raised to 0.5.
        float damage = Math.max(target.m_21223_() * 0.06f, 0.5f);
        boolean struck = false;
        if (this.ownerHasPower()) {
            PowerUtil.powerStrike(target, damage, this.getTrueOwner());
            PowerMarkSystem.applyMark(target, PowerMarkSystem.MarkType.YELLOW_MARK, 140, this.getTrueOwner());
            struck = target.m_6084_() || !target.m_213877_();
        } else {
            // Without a power owner, the hit uses a soulLeech source credited to the owner, or a
            // source from the level when there is no owner. A 10-tick effect is applied before the
            // hit.
            DamageSource source = this.getTrueOwner() != null
                    ? ModDamageSource.soulLeech(this.getTrueOwner(), this.getTrueOwner())
                    : this.m_9236_().m_269111_().m_269425_();
            target.m_7292_(new MobEffectInstance(GoetyEffects.CURSED.get(), 10, 0, false, false));
            struck = target.m_6469_(source, damage);
        }
        // Particles and sound play only when struck is true, so a hit that fails without a power
        // owner shows nothing.
        if (struck) {
            ColorUtil gold = new ColorUtil(0xFFD700);
            serverLevel.m_8767_(new SpirallingParticleOption(1.0F, gold.red, gold.green, gold.blue, 5),
                    center.f_82479_, center.f_82480_, center.f_82481_, 1, 0.0D, 0.0D, 0.0D, 1.0D);
            Vec3 targetVec = new Vec3(target.m_20185_(), target.m_20186_() + target.m_20206_() / 2.0F,
                    target.m_20189_());
            serverLevel.m_8767_(new GatherTrailParticleOption(gold, center), targetVec.f_82479_,
                    targetVec.f_82480_, targetVec.f_82481_, 0, 0.0D, 0.0D, 0.0D, 0.5D);
            // Eight trail particles start from random points on the target and head toward the
            // totem's centre.
            for (int i = 0; i < 8; ++i) {
                Vec3 v = new Vec3(target.m_20208_(1.0D), target.m_20187_(), target.m_20262_(1.0D));
                serverLevel.m_8767_(new AbsorbTrailParticleOption(center, 0xFFD700, 10),
                        v.f_82479_, v.f_82480_, v.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
            this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.SOUL_EAT.get(),
                    SoundSource.BLOCKS, 1.0F, 1.0F);
        }
    }

    @Nullable
    private LivingEntity findEnemyWithin(double range) {
        // Returns the nearest living non-ally other than itself, or null if none qualify. The box
        // query is filtered again by squared distance, so entities in the box corners beyond range
        // are skipped. Ally checks use the owner when present.
        List<LivingEntity> list = this.m_9236_().m_45976_(LivingEntity.class,
                this.m_20191_().m_82400_(range));
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity living : list) {
            if (living == this || !living.m_6084_() || !EntitySelector.f_20406_.test(living)
                    || this.m_20280_(living) > range * range) {
                continue;
            }
            if (MobUtil.areAllies(this.getTrueOwner() != null ? this.getTrueOwner() : this, living)) {
                continue;
            }
            double d = this.m_20280_(living);
            if (d < bestDist) {
                bestDist = d;
                best = living;
            }
        }
        return best;
    }

    private void faceEntity(LivingEntity target) {
        double dx = target.m_20185_() - this.m_20185_();
        double dz = target.m_20189_() - this.m_20189_();
        // Yaw is the angle of (dx, dz) in degrees minus 90, so a target straight along +z gives 90
        // - 90 = 0. It is copied to the head and body fields so that all three agree.
        float yaw = (float) (Mth.m_14136_(dz, dx) * (180D / Math.PI)) - 90.0F;
        this.m_146922_(yaw);
        this.f_20885_ = yaw;
        this.f_20883_ = yaw;

        double dy = target.m_20186_() + target.m_20206_() / 2.0F - (this.m_20186_() + this.m_20206_() / 2.0F);
        // Pitch comes from the height gap between the two mid-heights against the horizontal
        // distance.
        float pitch = (float) (Mth.m_14136_(dy, Math.sqrt(dx * dx + dz * dz)) * (180D / Math.PI));
        this.m_146926_(pitch);
    }

    @Override
    public boolean m_6785_(double dist) {
        // Never despawns when far away.
        return false;
    }

    @Override
    public void m_142467_(Entity.RemovalReason reason) {
        // Drops any pending speed bonus from the owner when the totem leaves the world.
        if (this.blueSwiftTimer > 0 && !this.m_9236_().f_46443_ && this.getTrueOwner() instanceof StormBoss boss) {
            var speed = boss.m_21051_(Attributes.f_22279_);
            if (speed != null) {
                speed.m_22120_(BLUE_SWIFT_UUID);
            }
            this.blueSwiftTimer = 0;
        }
        super.m_142467_(reason);
    }
}
