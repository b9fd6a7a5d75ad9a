/*
 * Defines a boss mob that alternates bow fire with a rotating set of spells, summons and traps,
 * and adds extra rules when boosted, under right weather and in power form. The per-tick method
 * drives most of the state: it advances coolDown toward coolDownLimit and turns spellCycle into 0,
 * 2 or 3. Each inner cast goal starts only when the casting flag, spellCycle, coolDown measured
 * against spellStart and its own cooldown allow it, and most casts end through postSpellCast.
 * Incoming damage runs through two stages: first refusals, the adaptive gauge and the power-form
 * caps and window, then a second cap, the boosted cut and a 12-tick independent invulnerability.
 * Phase, casting and monolith flags, weather and power state, both power bars and the shoot
 * indicator live in synced entity data so the client can read them, while counters and cooldowns
 * live in plain fields and most of them are saved to NBT.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.api.entities.IOwned;
import com.Polarice3.Goety.client.particles.AoEParticleOption;
import com.Polarice3.Goety.client.particles.GatherTrailParticleOption;
import com.Polarice3.Goety.client.particles.ShootIndicatorParticleOption;
import com.Polarice3.Goety.common.effects.GoetyEffects;
import com.Polarice3.Goety.common.entities.ModEntityType;
import com.Polarice3.Goety.common.entities.hostile.cultists.Cultist;
import com.Polarice3.Goety.common.entities.hostile.cultists.SpellCastingCultist;
import com.Polarice3.Goety.common.entities.hostile.servants.ObsidianMonolith;
import com.Polarice3.Goety.common.entities.neutral.Owned;
import com.Polarice3.Goety.common.entities.projectiles.AbstractCyclone;
import com.Polarice3.Goety.common.entities.projectiles.AcidPool;
import com.Polarice3.Goety.common.entities.projectiles.BioMine;
import com.Polarice3.Goety.common.entities.projectiles.SpellEntity;
import com.Polarice3.Goety.common.entities.util.AbstractTrap;
import com.Polarice3.Goety.common.entities.util.LightningTrap;
import com.Polarice3.Goety.common.entities.util.ShootIndicatorOwner;
import com.Polarice3.Goety.common.entities.util.SummonCircle;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.common.magic.spells.frost.FrostNovaSpell;
import com.Polarice3.Goety.common.magic.spells.storm.DischargeSpell;
import com.Polarice3.Goety.common.magic.spells.storm.MonsoonSpell;
import com.Polarice3.Goety.common.magic.spells.wind.CycloneSpell;
import com.Polarice3.Goety.common.magic.spells.wind.WindHornSpell;
import com.Polarice3.Goety.config.AttributesConfig;
import com.Polarice3.Goety.config.MobsConfig;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.BlockFinder;
import com.Polarice3.Goety.utils.ColorUtil;
import com.Polarice3.Goety.utils.MathHelper;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.ServerParticleUtil;
import com.Polarice3.Goety.utils.Vec3Util;
import com.Polarice3.Goety.utils.WandUtil;
import com.example.goety_arcane.GoetyArcaneMod;
import com.example.goety_arcane.GoetyConfig;
import com.example.goety_arcane.effect.ModEffects;
import com.example.goety_arcane.effect.PowerMarkSystem;
import com.example.goety_arcane.item.ModItems;
import com.example.goety_arcane.magic.spells.PowerWindHornSpell;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;

import org.joml.Vector3f;

/**
 * The Apostle of Storms boss, built on Goety's {@code SpellCastingCultist}.
 */
public class StormBoss extends SpellCastingCultist implements RangedAttackMob, ShootIndicatorOwner {

    /** Max health while the right weather is active. */
    private static final int RIGHT_WEATHER_HEALTH = 697;

    // ---- Synchronized (server <-> client) --------------------------------
    public static final EntityDataAccessor<String> BOSS_EVENT_ID = SynchedEntityData.m_135353_(StormBoss.class, EntityDataSerializers.f_135030_);
    /**
     * Holds wall-clock milliseconds, not game ticks. The second damage stage writes
     * System.currentTimeMillis() here each time damage gets past the moddedInvul check, so any
     * reader has to compare it against real time.
     */
    public static final EntityDataAccessor<Long> LAST_HURT_TIMESTAMP = SynchedEntityData.m_135353_(StormBoss.class, EntityDataSerializers.f_244073_);
    /**
     * Written through setRightWeather, which also raises the max health base to
     * RIGHT_WEATHER_HEALTH when the value is true, and saved under "rightWeather". It gates letter
     * counting, the shielding and repulsive effects, the extra totem drop, the power bars and the
     * arrow empowerment.
     */
    public static final EntityDataAccessor<Boolean> RIGHT_WEATHER = SynchedEntityData.m_135353_(StormBoss.class, EntityDataSerializers.f_135035_);
    /**
     * The power form. It gates the power damage caps and window, the projectile lockout, power
     * arrows and projectiles, enhanced summons, and the max-health enforcement that runs every 20
     * ticks in the tick method.
     */
    protected static final EntityDataAccessor<Boolean> THE_POWER =
            SynchedEntityData.m_135353_(StormBoss.class, EntityDataSerializers.f_135035_);
    /**
     * Fill fraction of the small power bar. m_8119_ recomputes it every server tick as
     * powerSmallBarDamage / smallBarCap(), with the divisor floored at 1 so it is never zero. It
     * can read above 1 until the tick method resets the bar.
     */
    public static final EntityDataAccessor<Float> POWER_SMALL_BAR =
            SynchedEntityData.m_135353_(StormBoss.class, EntityDataSerializers.f_135029_);
    /**
     * Fill fraction of the big power bar: powerBigBarDamage divided by a quarter of current
     * health, floored at 1. At 100 health with 20 stored damage it reads 20 / 25 = 0.8.
     */
    public static final EntityDataAccessor<Float> POWER_BIG_BAR =
            SynchedEntityData.m_135353_(StormBoss.class, EntityDataSerializers.f_135029_);

    // ---- Server-only counters --------------------------------------------
    public int hitTimes;
    /**
     * Climbs by one per server tick until it reaches coolDownLimit(). Cast goals need it at or
     * above spellStart(), and postSpellCast sets it back to 0. A Fire Aspect hit also adds 10
     * while it is under the limit.
     */
    public int coolDown;
    /**
     * Decremented each tick while positive. CycloneSpellGoal starts only when it is at or below 0.
     */
    public int tornadoCoolDown;
    /**
     * Set to 45 seconds, or 80% of that when boosted, only after a blaze summon; ghast summons
     * leave it as it is. RangedSummonSpellGoal waits for it to reach 0.
     */
    public int summonCoolDown;
    /**
     * Set to one minute whenever the count of owned obsidian monoliths drops. While it is above
     * the 45-second mark, monolithWeakened() is also true, which slows the boss and lengthens its
     * bow delay.
     */
    public int monolithCoolDown;
    /**
     * Set to 10 seconds when ShockDamnedSpellGoal finishes its warmup. While it is positive in
     * phase two, the rotation sends the cycle to 1, and then to 2 or 3, instead of 0.
     */
    public int damnedCoolDown;
    /**
     * Selects which goals may cast: 0 for shock blast or shock damned, 2 for monolith, monsoon or
     * power bio mine, 3 for ranged summons, cyclones, sentinels or shock cyclone. A value of 1 is
     * transient, because the tick method turns it into 2 or 3 on the same tick.
     */
    public int spellCycle;
    /**
     * Ticks the boss has looked stuck, decaying when it moves. At 100 the tick method calls
     * escapeTeleport. Any successful teleport clears it.
     */
    public int stuckTime;
    /**
     * Position sampled every 10 ticks. The stuck check treats moving 0.1 blocks or less from it as
     * being stuck.
     */
    public Vec3 prevVecPos;

    // ---- Goal-shared state ----------------------------------------------
    public final Predicate<Entity> ALIVE = Entity::m_6084_;

    // ---- Client-only effect state ---------------------------------------
    public boolean roarParticles;
    /**
     * Client copies of the synced indicator progress, refreshed every tick. The previous-tick
     * fields keep the last value so rendering can interpolate between the two with a partial tick.
     */
    public float clientShootIndicatorProgress;
    public float oClientShootIndicatorProgress;
    /**
     * Starts at the zero vector. The client overwrites it each tick from SHOOT_INDICATOR_END.
     */
    public Vec3 clientShootIndicatorEnd = Vec3.f_82478_;
    public Vec3 oClientShootIndicatorEnd = Vec3.f_82478_;
    /**
     * An asynchronous search that may be in flight. The first death tick and every removal cancel
     * it with interruption allowed and set the field back to null.
     */
    public CompletableFuture<Vec3> pendingTeleportSearch = null;

    // ---- Speed-modifier UUIDs -------------------------------------------
    /** Speed-penalty modifier active while the apostle is casting a spell. */
    public static final UUID SPEED_MODIFIER_CASTING_UUID =
            UUID.fromString("5CD17E52-A79A-43D3-A529-90FDE04B182E");
    /**
     * Adds -1.0 to the 0.35 base movement speed, which drives it below zero while applied. The
     * tick method adds it during casts unless the shock damned strafe is running or the boss is
     * boosted.
     */
    public static final AttributeModifier SPEED_MODIFIER_CASTING = new AttributeModifier(SPEED_MODIFIER_CASTING_UUID,
            "Casting speed penalty", -1.0D, AttributeModifier.Operation.ADDITION);
    /** Speed penalty active while monoliths weaken the apostle. */
    public static final UUID SPEED_MODIFIER_MONOLITH_UUID =
            UUID.fromString("ba4294fc-8f77-44aa-89cc-96a28c263fa1");
    /**
     * Takes 0.25 off the 0.35 base, leaving 0.10 while monolithWeakened() holds.
     */
    public static final AttributeModifier SPEED_MODIFIER_MONOLITH = new AttributeModifier(SPEED_MODIFIER_MONOLITH_UUID,
            "Monoliths speed penalty", -0.25D, AttributeModifier.Operation.ADDITION);
    /**
     * Bit field behind the flag accessors: 1 is second phase, 2 is setting up the second phase, 4
     * is casting and 8 is monolith power.
     */
    protected static final EntityDataAccessor<Byte> BOSS_FLAGS = SynchedEntityData.m_135353_(StormBoss.class, EntityDataSerializers.f_135027_);
    /** Synced Vector3f of the indicator's endpoint. Server-written, client-read. */
    protected static final EntityDataAccessor<Vector3f> SHOOT_INDICATOR_END = SynchedEntityData.m_135353_(StormBoss.class, EntityDataSerializers.f_268676_);
    /** Synced charge progress; {@code < 0} = hide the indicator. */
    protected static final EntityDataAccessor<Float> SHOOT_INDICATOR_PROGRESS = SynchedEntityData.m_135353_(StormBoss.class, EntityDataSerializers.f_135029_);

    /**
     * Created only on the server in the constructor, so it stays null on the client and every use
     * checks for null first.
     */
    private ServerBossEvent bossEvent;

    // ---- Predicates over owned entities ----------------------------------

    /** Matches our owned {@link AegisTotem}s. */
    public final Predicate<LivingEntity> MONOLITHS =
            livingEntity -> livingEntity instanceof AegisTotem totem && totem.getTrueOwner() == this;

    /** Matches our owned ranged minions (Bouncy Blaze + Whisper Ghast). */
    public final Predicate<Owned> RANGED_MINIONS =
            owned -> (owned instanceof BouncyBlaze || owned instanceof WhisperGhast)
                    && owned.getTrueOwner() == this;

    /**
     * Matches any SpellEntity whose m_269323_() is this boss, not only traps. MonsoonSpellGoal
     * refuses to cast once two of them exist within 64 blocks.
     */
    public final Predicate<Entity> OWNED_TRAPS =
            entity -> entity instanceof SpellEntity trap && trap.m_269323_() == this;

    /**
     * Remaining ticks during which healing is blocked (isSmited). Fire Aspect hits set it, each
     * tick lowers it, and both the phase-2 transition and the first death tick zero it.
     */
    public int antiRegen;
    /**
     * The duration the current smite began with. It is written alongside antiRegen but never
     * decremented.
     */
    public int antiRegenTotal;
    /**
     * Counts death-animation ticks. While it is 0, the death override only records the blow.
     */
    public int deathTime = 0;
    /**
     * Damage accepted in the current 40-tick window while in power form. It is limited to 15% of
     * max health per window, which is 104.55 at 697 max health.
     */
    private float powerWindowDamage = 0.0F;
    /**
     * Counts down from 40. At 0 it restarts and the window damage is cleared.
     */
    private int powerWindowTimer = 40;
    /**
     * After a projectile hit lands in power form, further projectile hits are refused for 10 ticks
     * unless their source carries the powerBypass tag.
     */
    private int powerProjectileCool = 0;
    /**
     * Damage counted toward the small bar since its last reset. At smallBarCap() health is
     * restored to powerSmallBarRememberedHP and the bar empties.
     */
    private float powerSmallBarDamage = 0.0F;
    /**
     * Damage counted toward the big bar. At a quarter of current health it triggers
     * castPowerThunderstorm, and it is cleared only if that cast succeeds.
     */
    private float powerBigBarDamage = 0.0F;
    /**
     * Health snapshot taken at each 80-tick small bar reset. It starts at -1, and the restore is
     * skipped while the snapshot is not positive.
     */
    private float powerSmallBarRememberedHP = -1.0F;
    /**
     * Ticks left until the next small bar reset, restarting at 80.
     */
    private int powerSmallBarTimer = 80;
    /**
     * Times the small bar filled in the current 80-tick period. At reset, more than 1 grants 140
     * regen ticks and more than 2 also lowers the threshold for 80 ticks.
     */
    private int powerSmallBarResetCount = 0;
    /**
     * While positive, heals 1 health each time it lands on a multiple of 20. Counting down from
     * 140, that gives 7 heals.
     */
    private int powerSmallBarRegenTicks = 0;
    /**
     * While positive, smallBarCap() drops its minimum of 15, so the bar fills at 5% of current
     * health alone.
     */
    private int powerLowThresholdTimer = 0;
    /**
     * True while ShockDamnedSpellGoal runs. It keeps the casting speed penalty off so the strafing
     * movement still works.
     */
    public boolean damnedStrafeCast = false;
    /**
     * Length of moddedInvul after damage is applied. While it lasts, the first damage stage
     * refuses hits and the second stage skips them.
     */
    public static final int INDEPENDENT_INVUL_TICKS = 12;
    /**
     * Subtracted from the configured armor both in the attribute defaults and in
     * setConfigurableAttributes, with the result clamped at 0.
     */
    public static final double ARMOR_REDUCTION = 5.0D;

    /* =========================================================================
     * Adaptive damage reduction: each hit lowers the gauge (down to a floor)
     * and the gauge scales incoming damage; it recovers once the boss has
     * gone unhurt for a while.
     * ========================================================================= */
    private static final float ADAPT_STEP          = 0.12F;  // per-hit gauge drop
    /**
     * Starting from a full gauge, the floor is reached on the fourth hit: 1.0, 0.88, 0.76, 0.64,
     * then 0.52, which is clamped up to 0.55.
     */
    private static final float ADAPT_FLOOR         = 0.55F;  // min gauge while HP>30%
    /**
     * At or below 30% health the floor drops, so sustained hits there fall to 40% damage: a gauge
     * of 0.55 goes to 0.43 and then to 0.40.
     */
    private static final float ADAPT_FLOOR_LOW_HP  = 0.40F;  // min gauge while HP<=30%
    /**
     * Compared against the tick counter minus lastDamagedTick, so recovery begins on the 41st tick
     * after the last reduced hit.
     */
    private static final int   ADAPT_RECOVER_DELAY = 40;      // ticks after last hit before recovery
    /**
     * At 0.01 per tick, a gauge sitting at the 0.55 floor needs 45 ticks after the delay to
     * refill.
     */
    private static final float ADAPT_RECOVER_RATE  = 0.01F;  // gauge recovered per tick after delay
    /**
     * Multiplier applied to each reduced hit, kept between the current floor and 1. The floor
     * depends on health at the moment of the hit.
     */
    private float adaptGauge = 1.0F;
    /**
     * Starts far in the past so recovery is allowed from spawn. Neither this field nor adaptGauge
     * is written to NBT, so both restart after a reload.
     */
    private int lastDamagedTick = -1000;
    /**
     * Count of owned obsidian monoliths seen on the previous server tick. A drop from it starts
     * monolithCoolDown.
     */
    private int lastMonolithCount = 0;
    /**
     * Resolved by UUID through the server level on each call. It is cleared when no owned live
     * monolith remains within 64 blocks.
     */
    @Nullable private UUID fixedMonolithId = null; // cached monolith used as taunt target and arrow owner
    /**
     * UUIDs of dead cultists already turned into shock damned, so the 5-tick scan spawns at most
     * one per corpse. Entries are only ever added.
     */
    private final Set<UUID> convertedCultists = new HashSet<>();
    /**
     * Independent invulnerability counter. It is set to INDEPENDENT_INVUL_TICKS after damage
     * applies and lowered by one each tick.
     */
    public int moddedInvul = 0;
    /**
     * Refreshed to 10 each tick while an owned obsidian monolith is within 64 blocks, so it runs
     * out 10 ticks after the last one is gone. All damage is refused while it is positive.
     */
    public int obsidianInvul = 0;
    /**
     * Cast goals and new bow draws require it to be at or below 0. Outside the transition the tick
     * method clears it once no teleport position is pending.
     */
    public int toTeleportTime = 0;
    /**
     * Position just before the latest teleport attempt. The trail particles lerp from it and
     * phase-2 bio mines spawn around it.
     */
    public double prevX;
    public double prevY;
    public double prevZ;
    public RandomSource apostleRandom = RandomSource.m_216327_();
    /**
     * Saved to NBT only when non-null. teleport() refuses to run while it is set.
     */
    public Vec3 toTeleportPos = null;
    /**
     * The damage source replayed when the death animation starts. Until a real blow is recorded it
     * holds a default source.
     */
    public DamageSource deathBlow = m_269291_().m_269264_();
    /**
     * Set by the monsoon and cyclone casts. The next arrow fired consumes it and is marked
     * awakened.
     */
    public boolean monsoonArrowReady = false;
    /**
     * Lowered each tick while positive. It is set to 45 seconds, or 80% of that when boosted,
     * after a sentinel summon.
     */
    public int abyssSentinelCoolDown;
    /**
     * Lowered each tick while positive. It is set to 10 seconds after a shock cyclone cast.
     */
    public int shockCycloneCoolDown;

    /**
     * On the server, construction creates the boss bar and stores its id as a string in
     * BOSS_EVENT_ID. The client side never gets a bar object.
     */
    public StormBoss(EntityType<? extends SpellCastingCultist> type, Level worldIn) {
        super(type, worldIn);
        if (!worldIn.f_46443_) {
            this.bossEvent = new ServerBossEvent(Component.m_237115_("entity.goety_arcane.storm_boss"),
                    BossEvent.BossBarColor.BLUE, BossEvent.BossBarOverlay.PROGRESS);
            this.bossEvent.m_8321_(true);
            this.f_19804_.m_135381_(BOSS_EVENT_ID, this.bossEvent.m_18860_().toString());
        }
        this.m_21441_(BlockPathTypes.WATER, 0.0F);
        this.m_21441_(BlockPathTypes.LAVA, 0.0F);
        this.m_21441_(BlockPathTypes.DANGER_FIRE, 0.0F);
        this.m_21441_(BlockPathTypes.DAMAGE_FIRE, 0.0F);
        // Base value returned by m_213860_, which multiplies it by 12 when boosted.
        this.f_21364_ = 1000;
        // Starts above every possible coolDownLimit (50 at most), so the rotation branch runs from
        // the first tick and coolDown-gated goals already see coolDown >= spellStart().
        this.coolDown = 100;
        this.spellCycle = 0;
        this.hitTimes = 0;
        this.antiRegen = 0;
    }

    /**
     * The first selector gets the phase-2 trigger at priority 1, the bow at 2 and every spell goal
     * at 3. Spell goals at the same priority are kept apart by spellCycle, the casting flag and
     * their own cooldowns.
     */
    @Override
    protected void m_8099_() {
        super.m_8099_();
        this.f_21345_.m_25352_(1, new SecondPhaseIndicator());
        this.f_21345_.m_25352_(2, new ApostleBowGoal<>(this, 30.0F));
        this.f_21345_.m_25352_(3, new CastingSpellGoal());
        this.f_21345_.m_25352_(3, new ShockBlastSpellGoal());
        this.f_21345_.m_25352_(3, new ShockDamnedSpellGoal());
        this.f_21345_.m_25352_(3, new MonolithSpellGoal());
        this.f_21345_.m_25352_(3, new MonsoonSpellGoal());
        this.f_21345_.m_25352_(3, new RangedSummonSpellGoal());
        this.f_21345_.m_25352_(3, new CycloneSpellGoal());
        this.f_21345_.m_25352_(3, new StormRoarSpellGoal());
        this.f_21345_.m_25352_(3, new AbyssSentinelSpellGoal());
        this.f_21345_.m_25352_(3, new ShockCycloneSpellGoal());
        this.f_21345_.m_25352_(3, new PowerBioMineSpellGoal());
        // In the second selector, retaliation at priority 1 comes before scanning for players at
        // priority 4.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * Reads config when built: health, armor minus ARMOR_REDUCTION clamped at 0 (a configured
     * armor of 3 becomes 0), and toughness. setConfigurableAttributes later rewrites the same
     * three values on the instance. The 0.35 speed is the base that the casting and monolith
     * modifiers adjust.
     */
    public static AttributeSupplier.Builder setCustomAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, AttributesConfig.ApostleHealth.get())
                .m_22268_(Attributes.f_22279_, 0.35D)
                .m_22268_(Attributes.f_22284_, Math.max(0.0D, AttributesConfig.ApostleArmor.get() - ARMOR_REDUCTION))
                .m_22268_(Attributes.f_22285_, AttributesConfig.ApostleToughness.get())
                .m_22268_(Attributes.f_22278_, 0.75D)
                .m_22268_(Attributes.f_22277_, 40.0D)
                .m_22268_(ForgeMod.STEP_HEIGHT_ADDITION.get(), 1.0D)
                .m_22268_(Attributes.f_22281_, 3.0D);
    }

    /**
     * Guards the one-time armor and toughness bonus. It is saved to NBT with the rest of the
     * state.
     */
    private boolean boostedArmorApplied = false;

    /**
     * Adds 6 armor and 5 toughness to the base values once per entity. It is called from
     * setConfigurableAttributes and from every tick, so it fires on the first tick the boss counts
     * as boosted. Nothing here removes the bonus later.
     */
    private void applyBoostedArmor() {
        if (this.isBoosted() && !this.boostedArmorApplied) {
            this.m_21051_(Attributes.f_22284_).m_22100_(this.m_21051_(Attributes.f_22284_).m_22115_() + 6.0D);
            this.m_21051_(Attributes.f_22285_).m_22100_(this.m_21051_(Attributes.f_22285_).m_22115_() + 5.0D);
            this.boostedArmorApplied = true;
        }
    }

    /**
     * Resets the health, armor and toughness bases to config values, then overrides max health
     * with RIGHT_WEATHER_HEALTH when right weather is on, and finally applies the boosted bonus if
     * it is still due.
     */
    public void setConfigurableAttributes() {
        MobUtil.setBaseAttributes(this.m_21051_(Attributes.f_22276_), AttributesConfig.ApostleHealth.get());
        MobUtil.setBaseAttributes(this.m_21051_(Attributes.f_22284_),
                Math.max(0.0D, AttributesConfig.ApostleArmor.get() - ARMOR_REDUCTION));
        MobUtil.setBaseAttributes(this.m_21051_(Attributes.f_22285_), AttributesConfig.ApostleToughness.get());
        if (this.isRightWeather()) {
            AttributeInstance maxHealth = this.m_21051_(Attributes.f_22276_);
            if (maxHealth != null) {
                maxHealth.m_22100_(RIGHT_WEATHER_HEALTH);
            }
        }
        this.applyBoostedArmor();
    }

    /**
     * Registers a default for every synced accessor; any getter or setter needs these in place. A
     * progress of -1 is what shouldUpdateShootIndicator() reads as hidden.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(BOSS_FLAGS, (byte) 0);
        this.f_19804_.m_135372_(SHOOT_INDICATOR_END, new Vector3f());
        this.f_19804_.m_135372_(SHOOT_INDICATOR_PROGRESS, -1.0F);
        this.f_19804_.m_135372_(BOSS_EVENT_ID, "");
        this.f_19804_.m_135372_(LAST_HURT_TIMESTAMP, 0L);
        this.f_19804_.m_135372_(RIGHT_WEATHER, false);
        this.f_19804_.m_135372_(THE_POWER, false);
        this.f_19804_.m_135372_(POWER_SMALL_BAR, 0.0F);
        this.f_19804_.m_135372_(POWER_BIG_BAR, 0.0F);
    }

    /**
     * Tests one bit of BOSS_FLAGS. With flags 0b0101, mask 4 gives true and mask 2 gives false.
     */
    public boolean getBossFlag(int mask) {
        int flags = this.f_19804_.m_135370_(BOSS_FLAGS);
        return (flags & mask) != 0;
    }

    /**
     * Read-modify-write of the flag byte. Setting mask 8 on 0b0001 gives 0b1001, and clearing mask
     * 1 afterwards leaves 0b1000.
     */
    public void setBossFlag(int mask, boolean value) {
        int flags = this.f_19804_.m_135370_(BOSS_FLAGS);
        if (value) {
            flags |= mask;
        } else {
            flags &= ~mask;
        }
        this.f_19804_.m_135381_(BOSS_FLAGS, (byte) (flags & 0xff));
    }

    public int m_8100_() {
        return 200;
    }

    /**
     * Returns null, and so plays nothing, unless the boss has a target or m_5912_() is true.
     */
    protected SoundEvent m_7515_() {
        return this.m_5448_() == null && !this.m_5912_() ? null : ModSounds.APOSTLE_AMBIENT.get();
    }

    protected SoundEvent m_7975_(DamageSource source) {
        return ModSounds.APOSTLE_HURT.get();
    }

    protected SoundEvent m_5592_() {
        return ModSounds.APOSTLE_PREDEATH.get();
    }

    /**
     * Played when the death animation starts, separately from the pre-death sound returned above.
     */
    protected SoundEvent getTrueDeathSound() {
        return ModSounds.APOSTLE_DEATH.get();
    }

    public MobType m_6336_() {
        return MobType.f_21641_;
    }

    /**
     * Rejects Burn Hex and the single vanilla effect named here outright, and leaves every other
     * effect to the parent.
     */
    @Override
    public boolean m_7301_(MobEffectInstance effect) {
        return effect.m_19544_() != GoetyEffects.BURN_HEX.get() && effect.m_19544_() != MobEffects.f_19615_
                && super.m_7301_(effect);
    }

    /**
     * Effects whose source is the boss itself go through the normal path. From any other source
     * nothing is applied, and the result is just the effect's m_19486_() value.
     */
    @Override
    public boolean m_147207_(MobEffectInstance effect, @Nullable Entity source) {
        if (source == this) {
            return super.m_147207_(effect, source);
        }
        return effect.m_19544_().m_19486_();
    }

    /**
     * Returns 1000 normally and 12000 when boosted.
     */
    public int m_213860_() {
        return this.isBoosted() ? this.f_21364_ * 12 : this.f_21364_;
    }

    /**
     * Saves counters, cooldowns, flags and power bar state. The adaptive gauge, the power window,
     * stuckTime, the cached monolith and the converted-cultist set are not written, so they
     * restart at their initial values after a reload.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("coolDown", this.coolDown);
        tag.m_128405_("tornadoCoolDown", this.tornadoCoolDown);
        tag.m_128405_("summonCoolDown", this.summonCoolDown);
        tag.m_128405_("monolithCoolDown", this.monolithCoolDown);
        tag.m_128405_("damnedCoolDown", this.damnedCoolDown);
        tag.m_128405_("spellCycle", this.spellCycle);
        tag.m_128405_("hitTimes", this.hitTimes);
        tag.m_128405_("antiRegen", this.antiRegen);
        tag.m_128405_("antiRegenTotal", this.antiRegenTotal);
        tag.m_128405_("moddedInvul", this.moddedInvul);
        tag.m_128405_("obsidianInvul", this.obsidianInvul);
        tag.m_128405_("toTeleportTime", this.toTeleportTime);
        tag.m_128405_("abyssSentinelCoolDown", this.abyssSentinelCoolDown);
        tag.m_128405_("shockCycloneCoolDown", this.shockCycloneCoolDown);
        tag.m_128379_("monsoonArrowReady", this.monsoonArrowReady);
        tag.m_128379_("boostedArmorApplied", this.boostedArmorApplied);
        tag.m_128379_("secondPhase", this.isSecondPhase());
        tag.m_128379_("settingSecondPhase", this.isSettingUpSecond());
        tag.m_128379_("rightWeather", this.isRightWeather());
        tag.m_128379_("isThePower", this.isThePower());
        tag.m_128350_("powerSmallBarDamage", this.powerSmallBarDamage);
        tag.m_128350_("powerBigBarDamage", this.powerBigBarDamage);
        tag.m_128350_("powerSmallBarRememberedHP", this.powerSmallBarRememberedHP);
        tag.m_128405_("powerSmallBarTimer", this.powerSmallBarTimer);
        tag.m_128405_("powerSmallBarResetCount", this.powerSmallBarResetCount);
        tag.m_128405_("powerSmallBarRegenTicks", this.powerSmallBarRegenTicks);
        tag.m_128405_("powerLowThresholdTimer", this.powerLowThresholdTimer);
        if (this.toTeleportPos != null) {
            // Written only when set; loading checks that the key exists before reading it.
            tag.m_128365_("toTeleportPos", Vec3Util.writeVec3(this.toTeleportPos));
        }
    }

    /**
     * A missing key reads as 0 or false. For powerSmallBarTimer that means a reset on the next
     * power-form tick, and a missing remembered HP of 0 makes the restore skip. Calling
     * setRightWeather(true) here also reapplies the right-weather max health.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.coolDown = tag.m_128451_("coolDown");
        this.tornadoCoolDown = tag.m_128451_("tornadoCoolDown");
        this.summonCoolDown = tag.m_128451_("summonCoolDown");
        this.monolithCoolDown = tag.m_128451_("monolithCoolDown");
        this.damnedCoolDown = tag.m_128451_("damnedCoolDown");
        this.spellCycle = tag.m_128451_("spellCycle");
        this.hitTimes = tag.m_128451_("hitTimes");
        this.antiRegen = tag.m_128451_("antiRegen");
        this.antiRegenTotal = tag.m_128451_("antiRegenTotal");
        this.moddedInvul = tag.m_128451_("moddedInvul");
        this.obsidianInvul = tag.m_128451_("obsidianInvul");
        this.toTeleportTime = tag.m_128451_("toTeleportTime");
        this.abyssSentinelCoolDown = tag.m_128451_("abyssSentinelCoolDown");
        this.shockCycloneCoolDown = tag.m_128451_("shockCycloneCoolDown");
        this.monsoonArrowReady = tag.m_128471_("monsoonArrowReady");
        this.boostedArmorApplied = tag.m_128471_("boostedArmorApplied");
        this.setSecondPhase(tag.m_128471_("secondPhase"));
        this.setSettingUpSecond(tag.m_128471_("settingSecondPhase"));
        this.setRightWeather(tag.m_128471_("rightWeather"));
        this.setThePower(tag.m_128471_("isThePower"));
        this.powerSmallBarDamage = tag.m_128457_("powerSmallBarDamage");
        this.powerBigBarDamage = tag.m_128457_("powerBigBarDamage");
        this.powerSmallBarRememberedHP = tag.m_128457_("powerSmallBarRememberedHP");
        this.powerSmallBarTimer = tag.m_128451_("powerSmallBarTimer");
        this.powerSmallBarResetCount = tag.m_128451_("powerSmallBarResetCount");
        this.powerSmallBarRegenTicks = tag.m_128451_("powerSmallBarRegenTicks");
        this.powerLowThresholdTimer = tag.m_128451_("powerLowThresholdTimer");
        if (tag.m_128441_("toTeleportPos")) {
            this.toTeleportPos = Vec3Util.readVec3(tag.m_128469_("toTeleportPos"));
        }
        // Keeps the boss bar title in step with a saved custom name.
        if (this.m_8077_() && this.bossEvent != null) {
            this.bossEvent.m_6456_(this.m_5446_());
        }
    }

    /**
     * Every rename also retitles the boss bar, including the default name given at spawn.
     */
    @Override
    public void m_6593_(@Nullable Component name) {
        super.m_6593_(name);
        if (this.bossEvent != null) {
            this.bossEvent.m_6456_(this.m_5446_());
        }
    }

    /**
     * The player passed here is added to the boss bar; the next override removes the player passed
     * to it.
     */
    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        if (this.bossEvent != null) {
            this.bossEvent.m_6543_(player);
        }
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        if (this.bossEvent != null) {
            this.bossEvent.m_6539_(player);
        }
    }

    protected boolean m_6129_() {
        return false;
    }

    /** The first death call only records the blow; the real death runs from the death animation. */
    @Override
    public void m_6667_(DamageSource cause) {
        // On the first call deathTime is still 0, so only the source is kept. m_6153_ calls this
        // again at deathTime 1, and that call reaches the parent.
        if (this.deathTime > 0) {
            super.m_6667_(cause);
        } else {
            this.deathBlow = cause;
        }
    }

    /**
     * Runs once per death-animation tick. Tick 1 cancels the pending search, clears smite and
     * teleport state, empties the main hand, hides and clears the boss bar, sprays particles,
     * replays the stored blow and plays the death sound. Tick 30 removes the entity as killed.
     */
    protected void m_6153_() {
        ++this.deathTime;
        if (this.deathTime == 1) {
            if (this.pendingTeleportSearch != null) {
                this.pendingTeleportSearch.cancel(true);
                this.pendingTeleportSearch = null;
            }
            this.antiRegen = 0;
            this.antiRegenTotal = 0;
            this.toTeleportTime = 0;
            this.toTeleportPos = null;
            this.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            if (this.bossEvent != null) {
                this.bossEvent.m_8321_(false);
                this.bossEvent.m_7706_();
            }
        }
        this.m_6478_(MoverType.SELF, new Vec3(0.0D, 0.0D, 0.0D));
        if (this.deathTime == 1) {
            if (!this.m_9236_().f_46443_) {
                ServerLevel serverLevel = (ServerLevel) this.m_9236_();
                // 200 particles fan out in a disc: a random radius up to 4 times the cosine and
                // sine of a random angle gives the horizontal velocity, and each particle spawns
                // at a tenth of that offset.
                for (int k = 0; k < 200; ++k) {
                    float radius = this.f_19796_.m_188501_() * 4.0F;
                    float angle = this.f_19796_.m_188501_() * 6.2831855F;
                    double dx = Mth.m_14089_(angle) * radius;
                    double dy = 0.01D + this.f_19796_.m_188500_() * 0.5D;
                    double dz = Mth.m_14031_(angle) * radius;
                    serverLevel.m_8767_(ParticleTypes.f_123755_, this.m_20185_() + dx * 0.1D, this.m_20186_() + 0.3D,
                            this.m_20189_() + dz * 0.1D, 0, dx, dy, dz, 0.5D);
                }
            }
            this.m_6667_(this.deathBlow);
            // Pitch is 1.0 plus 0.2 times the difference of two random floats, so it falls between
            // 0.8 and 1.2.
            this.m_5496_(this.getTrueDeathSound(), 5.0F, (this.f_19796_.m_188501_() - this.f_19796_.m_188501_()) * 0.2F + 1.0F);
        }
        // Removal at tick 30 goes through the override below, which also cleans up owned traps and
        // spell entities.
        if (this.deathTime >= 30) {
            this.m_142687_(Entity.RemovalReason.KILLED);
        }
    }

    /**
     * Each removal cancels the async search, hides and clears the boss bar, and, on the server,
     * discards owned traps and owned spell entities within 64 blocks of the bounding box before
     * the parent removes the entity.
     */
    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        if (this.pendingTeleportSearch != null) {
            this.pendingTeleportSearch.cancel(true);
            this.pendingTeleportSearch = null;
        }
        if (this.bossEvent != null) {
            this.bossEvent.m_8321_(false);
            this.bossEvent.m_7706_();
        }
        if (!this.m_9236_().f_46443_) {
            for (AbstractTrap trap : this.m_9236_().m_45976_(AbstractTrap.class, this.m_20191_().m_82400_(64.0D))) {
                if (trap.getOwner() == this) {
                    trap.m_146870_();
                }
            }
            for (SpellEntity spellEntity : this.m_9236_().m_45976_(SpellEntity.class, this.m_20191_().m_82400_(64.0D))) {
                if (spellEntity.m_269323_() == this) {
                    spellEntity.m_146870_();
                }
            }
        }
        super.m_142687_(reason);
    }

    protected boolean m_8028_() {
        return false;
    }

    public boolean m_21532_() {
        return true;
    }

    /**
     * Always drops the shock blast focus and unholy blood, tagging the blood Pure when boosted. It
     * adds the aegis totem focus under right weather and the kernel in power form, calling
     * m_32064_ on each drop and m_32010_(0) on the kernel.
     */
    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        ItemStack focus = new ItemStack(ModItems.SHOCK_BLAST_FOCUS.get());
        ItemEntity focusEntity = this.m_19983_(focus);
        if (focusEntity != null) {
            focusEntity.m_32064_();
        }
        ItemStack blood = new ItemStack(com.Polarice3.Goety.common.items.ModItems.UNHOLY_BLOOD.get());
        if (this.isBoosted()) {
            blood.m_41784_().m_128379_("Pure", true);
        }
        ItemEntity bloodEntity = this.m_19983_(blood);
        if (bloodEntity != null) {
            bloodEntity.m_32064_();
        }
        if (this.isRightWeather()) {
            ItemStack totemFocus = new ItemStack(ModItems.AEGIS_TOTEM_FOCUS.get());
            ItemEntity totemEntity = this.m_19983_(totemFocus);
            if (totemEntity != null) {
                totemEntity.m_32064_();
            }
        }
        if (this.isThePower()) {
            ItemStack kernel = new ItemStack(ModItems.STORM_FAVORED_KERNEL.get());
            ItemEntity kernelEntity = this.m_19983_(kernel);
            if (kernelEntity != null) {
                kernelEntity.m_32064_();
                kernelEntity.m_32010_(0);
            }
        }
    }

    /**
     * At spawn it sets up equipment through m_213945_ and m_213946_, and gives an unnamed boss the
     * translated name, which also titles the bar through m_6593_.
     */
    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor worldIn, DifficultyInstance difficultyIn, MobSpawnType reason,
            @Nullable SpawnGroupData spawnDataIn, @Nullable CompoundTag dataTag) {
        this.m_213945_(worldIn.m_213780_(), difficultyIn);
        this.m_213946_(worldIn.m_213780_(), difficultyIn);
        if (!this.m_8077_()) {
            this.m_6593_(Component.m_237115_("entity.goety_arcane.storm_boss"));
        }
        return super.m_6518_(worldIn, difficultyIn, reason, spawnDataIn, dataTag);
    }

    /**
     * Bit 1. The transition sets it once healing reaches full health.
     */
    public void setSecondPhase(boolean secondPhase) {
        this.setBossFlag(1, secondPhase);
    }

    public boolean isSecondPhase() {
        return this.getBossFlag(1);
    }

    /**
     * Bit 2. While it is set, damage is refused, casts and bow draws stop, and the tick method
     * heals toward full health.
     */
    public void setSettingUpSecond(boolean settingUp) {
        this.setBossFlag(2, settingUp);
    }

    public boolean isSettingUpSecond() {
        return this.getBossFlag(2);
    }

    /**
     * Bit 4. CastingGoal sets it on start and clears it on stop. It blocks the bow goal and other
     * cast goals, and it drives the casting speed penalty.
     */
    public void setCasting(boolean casting) {
        this.setBossFlag(4, casting);
    }

    public boolean isCasting() {
        return this.getBossFlag(4);
    }

    /**
     * Bit 8. The entity-event handler sets and clears it on events 101 and 102, which the server
     * sends every tick based on obsidianInvul.
     */
    public void setMonolithPower(boolean power) {
        this.setBossFlag(8, power);
    }

    public boolean isMonolithPower() {
        return this.getBossFlag(8);
    }

    public boolean isRightWeather() {
        return this.f_19804_.m_135370_(RIGHT_WEATHER);
    }

    public boolean isThePower() {
        return this.f_19804_.m_135370_(THE_POWER);
    }

    public void setThePower(boolean power) {
        this.f_19804_.m_135381_(THE_POWER, power);
    }

    /**
     * Turning it on lifts the max health base to 697 but leaves current health unchanged. Turning
     * it off leaves max health where it is.
     */
    public void setRightWeather(boolean right) {
        this.f_19804_.m_135381_(RIGHT_WEATHER, right);
        if (right) {
            AttributeInstance maxHealth = this.m_21051_(Attributes.f_22276_);
            if (maxHealth != null) {
                maxHealth.m_22100_(RIGHT_WEATHER_HEALTH);
            }
        }
    }

    /** One letter lights up per 41 health lost below 677, up to 17. */
    public int getLitLetterCount() {
        // Lit letters exist only under right weather with a positive max health; otherwise the
        // count is 0.
        if (this.isRightWeather() && this.m_21233_() > 0.0F) {
            // At 677 health: floor(0 / 41) + 1 = 1 lit. At 636: floor(41 / 41) + 1 = 2. At 21:
            // floor(656 / 41) + 1 = 17. Above 677 the floor is -1, giving 0.
            int lit = (int) Math.floor((677.0F - this.m_21223_()) / 41.0F) + 1;
            return Mth.m_14045_(lit, 0, 17);
        }
        return 0;
    }

    /**
     * Counts letters beyond the twelfth, from 0 to 5: 14 lit gives 2 and 17 gives 5. It shortens
     * bow charge, cooldown limit and shock cyclone cast time, and raises the teleport chance.
     */
    public int getLitSpeedCount() {
        return Mth.m_14045_(this.getLitLetterCount() - 12, 0, 5);
    }

    public int getLitEwigCount() {
        return Mth.m_14045_(this.getLitLetterCount(), 0, 4);
    }

    /**
     * Equips the plain bow item only when the boss is neither boosted, under right weather nor in
     * power form; any one of those gives the Suffering Bow. This runs at spawn, so later state
     * changes do not swap the bow.
     */
    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
        if (!this.isBoosted() && !this.isRightWeather() && !this.isThePower()) {
            this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
        } else {
            this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.SUFFERING_BOW.get()));
        }
    }

    /**
     * Death is checked first, and only bow holders get anything but crossed arms: with m_5912_()
     * true and no spell or transition running, the bow pose; while casting or setting up phase
     * two, the spell-and-weapon pose.
     */
    public Cultist.CultistArmPose getArmPose() {
        if (this.m_21224_()) {
            return Cultist.CultistArmPose.DYING;
        }
        if (this.m_21205_().m_41720_() instanceof BowItem) {
            if (this.m_5912_() && !this.isSpellcasting() && !this.isSettingUpSecond()) {
                return Cultist.CultistArmPose.BOW_AND_ARROW;
            }
            if (this.isSpellcasting()) {
                return Cultist.CultistArmPose.SPELL_AND_WEAPON;
            }
            if (this.isSettingUpSecond()) {
                return Cultist.CultistArmPose.SPELL_AND_WEAPON;
            }
            return Cultist.CultistArmPose.CROSSED;
        }
        return Cultist.CultistArmPose.CROSSED;
    }

    /**
     * Backed by a plain field, not synced data, so each side keeps its own value.
     */
    public boolean isFiring() {
        return this.roarParticles;
    }

    public void setFiring(boolean firing) {
        this.roarParticles = firing;
    }

    /**
     * Hits needed before a forced teleport: 4 in phase one, 2 in phase two.
     */
    public int hitTimeTeleport() {
        return this.isSecondPhase() ? 2 : 4;
    }

    public void resetHitTime() {
        this.hitTimes = 0;
    }

    /**
     * Only server-side hits from living attackers, taken while the boss has a target, reach this.
     */
    public void increaseHitTime() {
        ++this.hitTimes;
    }

    public int getHitTimes() {
        return this.hitTimes;
    }

    public void resetCoolDown() {
        this.setCoolDown(0);
    }

    public void setCoolDown(int cd) {
        this.coolDown = cd;
    }

    public int getCoolDown() {
        return this.coolDown;
    }

    public void setTornadoCoolDown(int cd) {
        this.tornadoCoolDown = cd;
    }

    public int getTornadoCoolDown() {
        return this.tornadoCoolDown;
    }

    public void setSummonCoolDown(int cd) {
        this.summonCoolDown = cd;
    }

    public int getSummonCoolDown() {
        return this.summonCoolDown;
    }

    public void setMonolithCoolDown(int cd) {
        this.monolithCoolDown = cd;
    }

    public int getMonolithCoolDown() {
        return this.monolithCoolDown;
    }

    public void setDamnedCoolDown(int cd) {
        this.damnedCoolDown = cd;
    }

    public int getDamnedCoolDown() {
        return this.damnedCoolDown;
    }

    public int getAntiRegen() {
        return this.antiRegen;
    }

    /**
     * True while antiRegen counts down. It blocks m_5634_ healing and the boosted passive regen.
     */
    public boolean isSmited() {
        return this.antiRegen > 0;
    }

    /**
     * True while a monolith shield lasts or during the part of monolithCoolDown above 45 seconds,
     * which makes the bow delay 40 ticks and applies the monolith speed penalty.
     */
    public boolean monolithWeakened() {
        return this.obsidianInvul > 0 || this.monolithCoolDown > MathHelper.secondsToTicks(45);
    }

    /**
     * Dimension key that isBoosted compares by location.
     */
    private static final ResourceLocation HOLLOW_SKY_DIM = new ResourceLocation("goety_arcane", "hollow_sky");

    /**
     * True in the hollow_sky dimension, or in the Level.f_46429_ dimension when the level's rule
     * lookup for IS_NETHER_WIND returns true. It is recomputed on every call.
     */
    public boolean isBoosted() {
        if (this.m_9236_().m_46472_().m_135782_().equals(HOLLOW_SKY_DIM)) {
            return true;
        }
        return this.m_9236_().m_46472_() == Level.f_46429_ && this.m_9236_().m_46469_().m_46207_(GoetyArcaneMod.IS_NETHER_WIND);
    }

    /**
     * True from the tenth tick of a draw onward. Cast goals refuse to start or continue then, and
     * the bow goal stops moving.
     */
    public boolean aboutToShoot() {
        return this.m_6117_() && this.m_21252_() >= 10;
    }

    /**
     * A short hop: up to 128 random tries within 16 blocks on each horizontal axis, at the
     * target's height (or the boss's own), stopping at the first that m_20984_ accepts. On success
     * it runs teleportHits and clears the hit counter. If every try fails, only prevX, prevY and
     * prevZ change.
     */
    protected void teleport() {
        if (!this.m_9236_().m_5776_() && !this.m_21525_() && this.m_6084_() && this.toTeleportPos == null
                && !this.isSettingUpSecond() && !this.isCasting()) {
            this.prevX = this.m_20185_();
            this.prevY = this.m_20186_();
            this.prevZ = this.m_20189_();
            for (int i = 0; i < 128; ++i) {
                // (random - 0.5) * 32 spans -16 to +16 blocks.
                double candX = this.m_20185_() + (this.m_9236_().m_213780_().m_188500_() - 0.5D) * 32.0D;
                double candY = this.m_5448_() != null ? this.m_5448_().m_20186_() : this.m_20186_();
                double candZ = this.m_20189_() + (this.m_9236_().m_213780_().m_188500_() - 0.5D) * 32.0D;
                if (this.m_20984_(candX, candY, candZ, false)) {
                    this.teleportHits();
                    this.resetHitTime();
                    return;
                }
            }
        }
    }

    /** Long-range teleport used when the boss is stuck. */
    protected void escapeTeleport() {
        // Unlike teleport(), it ignores a pending toTeleportPos and also varies the height.
        if (!this.m_9236_().m_5776_() && !this.m_21525_() && this.m_6084_() && !this.isSettingUpSecond() && !this.isCasting()) {
            this.prevX = this.m_20185_();
            this.prevY = this.m_20186_();
            this.prevZ = this.m_20189_();
            for (int i = 0; i < 128; ++i) {
                // Offsets span up to 64 blocks on each horizontal axis and 32 vertically.
                double candX = this.m_20185_() + (this.m_217043_().m_188500_() - 0.5D) * 128.0D;
                double candY = this.m_20186_() + (this.m_217043_().m_188500_() - 0.5D) * 64.0D;
                double candZ = this.m_20189_() + (this.m_217043_().m_188500_() - 0.5D) * 128.0D;
                if (this.m_20984_(candX, candY, candZ, false)) {
                    // Repeats the stop, stuck reset and trail event of teleportHits, but drops no
                    // bio mines and plays the sound at volume 1 instead of 2.
                    this.m_5810_();
                    this.stuckTime = 0;
                    this.m_9236_().m_7605_(this, (byte) 100);
                    if (!this.m_20067_()) {
                        this.m_9236_().m_6263_(null, this.prevX, this.prevY, this.prevZ,
                                ModSounds.APOSTLE_TELEPORT.get(), this.m_5720_(), 1.0F, 1.0F);
                        this.m_5496_(ModSounds.APOSTLE_TELEPORT.get(), 1.0F, 1.0F);
                    }
                    this.resetHitTime();
                    return;
                }
            }
        }
    }

    /** Runs after a successful teleport; in second phase it leaves bio mines at the old spot. */
    public void teleportHits() {
        this.m_5810_();
        this.stuckTime = 0;
        this.m_9236_().m_7605_(this, (byte) 100);
        // The mine count rises as absolute health falls: 3 at 75 or more, 4 below 75, 5 below 50
        // and 6 below 35. These thresholds are fixed health points, not fractions of max health.
        if (this.isSecondPhase() && this.m_9236_() instanceof ServerLevel sl) {
            float hp = this.m_21223_();
            int mines;
            if (hp < 35.0F) {
                mines = 6;
            } else if (hp < 50.0F) {
                mines = 5;
            } else if (hp < 75.0F) {
                mines = 4;
            } else {
                mines = 3;
            }
            for (int m = 0; m < mines; ++m) {
                // Power form places the power variant. Boosted mines spread over 6 blocks instead
                // of 4 and get an extra radius of 3 instead of 1.
                BioMine mine = this.isThePower()
                        ? new PowerBioMine(ModEntities.POWER_BIO_MINE.get(), sl)
                        : new BioMine(ModEntityType.BIOMINE.get(), sl);
                double spread = this.isBoosted() ? 6.0D : 4.0D;
                // Mines land around the pre-teleport spot, within half the spread on each axis.
                double mineX = this.prevX + (this.f_19796_.m_188500_() - 0.5D) * spread;
                double mineZ = this.prevZ + (this.f_19796_.m_188500_() - 0.5D) * spread;
                mine.m_6034_(mineX, this.prevY, mineZ);
                mine.setOwner(this);
                mine.setExtraDamage(3.0F);
                mine.setExtraRadius(this.isBoosted() ? 3.0F : 1.0F);
                mine.setExtraDuration(MathHelper.secondsToTicks(1));
                sl.m_7967_(mine);
            }
        }
        if (!this.m_20067_()) {
            this.m_9236_().m_6263_(null, this.prevX, this.prevY, this.prevZ,
                    ModSounds.APOSTLE_TELEPORT.get(), this.m_5720_(), 2.0F, 1.0F);
            this.m_5496_(ModSounds.APOSTLE_TELEPORT.get(), 2.0F, 1.0F);
        }
    }

    /**
     * Handles the event ids the server broadcasts: 100 draws the teleport trail, 101 and 102 set
     * and clear monolith power, and any other id goes to the parent.
     */
    @Override
    public void m_7822_(byte id) {
        if (id == 100) {
            int count = 128;
            for (int j = 0; j < count; ++j) {
                // progress runs from 0 to 1 over the 128 particles, lerping from prevX, prevY and
                // prevZ to the current position, with jitter scaled by the hitbox width and
                // height.
                double progress = (double) j / (count - 1);
                float speed = (this.f_19796_.m_188501_() - 0.5F) * 0.2F;
                double px = Mth.m_14139_(progress, this.prevX, this.m_20185_()) + (this.f_19796_.m_188500_() - 0.5D) * this.m_20205_() * 2.0D;
                double py = Mth.m_14139_(progress, this.prevY, this.m_20186_()) + this.f_19796_.m_188500_() * this.m_20206_();
                double pz = Mth.m_14139_(progress, this.prevZ, this.m_20189_()) + (this.f_19796_.m_188500_() - 0.5D) * this.m_20205_() * 2.0D;
                this.m_9236_().m_7106_(ParticleTypes.f_123762_, px, py, pz, speed, speed, speed);
            }
        } else if (id == 101) {
            this.setMonolithPower(true);
        } else if (id == 102) {
            this.setMonolithPower(false);
        } else {
            super.m_7822_(id);
        }
    }

    protected SoundEvent getCastingSoundEvent() {
        return ModSounds.APOSTLE_CAST_SPELL.get();
    }

    public void setSpellCycle(int cycle) {
        this.spellCycle = cycle;
    }

    public int getSpellCycle() {
        return this.spellCycle;
    }

    protected boolean m_7341_(Entity entity) {
        return false;
    }

    /**
     * Updates the boss bar from the health fraction every tick, and on the server pushes both
     * power bar fractions to synced data.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.bossEvent != null) {
            this.bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
        }
        if (!this.m_9236_().f_46443_) {
            // At 200 health smallBarCap() is max(10, 15) = 15, so 9 stored damage shows as 0.6.
            float smallCap = Math.max(1.0F, this.smallBarCap());
            float bigCap = Math.max(1.0F, this.m_21223_() * 0.25F);
            this.f_19804_.m_135381_(POWER_SMALL_BAR, this.powerSmallBarDamage / smallCap);
            this.f_19804_.m_135381_(POWER_BIG_BAR, this.powerBigBarDamage / bigCap);
        }
    }

    @Nullable
    public Entity getLeader() {
        return null;
    }

    public void setLeader(@Nullable Entity entity) {}

    /** Base cast goal. */
    abstract class CastingGoal extends SpellCastingCultist.UseSpellGoal {

        CastingGoal() {
            super(StormBoss.this);
        }

        /** Only casts when the bow is not about to fire. */
        @Override
        public boolean m_8036_() {
            // It also refuses while a cast is already running, while a teleport delay is pending,
            // or during the transition. The continue check leaves out the casting test so a goal
            // can keep running while its own flag is set.
            return super.m_8036_() && !isCasting() && !aboutToShoot()
                    && StormBoss.this.toTeleportTime <= 0 && !StormBoss.this.isSettingUpSecond();
        }

        @Override
        public boolean m_8045_() {
            return super.m_8045_() && !aboutToShoot()
                    && StormBoss.this.toTeleportTime <= 0 && !StormBoss.this.isSettingUpSecond();
        }

        @Override
        public void m_8056_() {
            super.m_8056_();
            // Sets the shared casting flag that blocks the bow goal and brings in the speed
            // penalty.
            setCasting(true);
            // Releases a drawn bow so the cast and a shot never overlap.
            if (StormBoss.this.m_6117_()) {
                StormBoss.this.m_5810_();
            }
        }

        @Override
        public void m_8041_() {
            super.m_8041_();
            setCasting(false);
        }

        protected float castingVolume() { return 2.0F; }
        /**
         * Zero interval by default; StormRoarSpellGoal overrides it with 120.
         */
        protected int getCastingInterval() { return 0; }
    }

    /**
     * Its tick only turns the head toward the target during a cast and does not call the parent
     * tick.
     */
    class CastingSpellGoal extends SpellCastingCultist.CastingASpellGoal {
        CastingSpellGoal() {
            super(StormBoss.this);
        }

        @Override
        public void m_8037_() {
            if (StormBoss.this.m_5448_() != null) {
                StormBoss.this.m_21563_().m_24960_(StormBoss.this.m_5448_(), StormBoss.this.m_8085_(), StormBoss.this.m_8132_());
            }
        }
    }

    /** First-phase ShockBlast aimed at the target. */
    class ShockBlastSpellGoal extends CastingGoal {
        public ShockBlastSpellGoal() {
            super();
        }

        @Override
        public boolean m_8036_() {
            LivingEntity target = StormBoss.this.m_5448_();
            if (!super.m_8036_()) {
                return false;
            }
            if (target == null) {
                return false;
            }
            // It does not check coolDown: cycle 0, first phase, no transition and line of sight
            // are enough.
            return StormBoss.this.getSpellCycle() == 0
                    && !StormBoss.this.isSettingUpSecond()
                    && !StormBoss.this.isSecondPhase()
                    && StormBoss.this.m_21574_().m_148306_(target);
        }

        protected int getCastingTime() { return 40; }

        public void castSpell() {
            LivingEntity target = StormBoss.this.m_5448_();
            if (target != null) {
                // Direction from the boss's mid-height to the target's mid-height; the projectile
                // is then moved to the boss's mid-height.
                double dx = target.m_20185_() - StormBoss.this.m_20185_();
                double dy = target.m_20227_(0.5D) - StormBoss.this.m_20227_(0.5D);
                double dz = target.m_20189_() - StormBoss.this.m_20189_();
                ShockBlast blast;
                // Any difficulty except easy gets damage 8, radius 2 and extra damage 4; easy gets
                // 5, 1.5 and 2.
                if (StormBoss.this.m_9236_().m_46791_() != Difficulty.EASY) {
                    blast = new ShockBlast(StormBoss.this, dx, dy, dz, StormBoss.this.m_9236_());
                    blast.setDamage(8.0F);
                    blast.setRadius(2.0F);
                    blast.setExtraDamage(4.0F);
                } else {
                    blast = new ShockBlast(StormBoss.this, dx, dy, dz, StormBoss.this.m_9236_());
                    blast.setDamage(5.0F);
                    blast.setRadius(1.5F);
                    blast.setExtraDamage(2.0F);
                }
                blast.m_6034_(blast.m_20185_(), StormBoss.this.m_20227_(0.5D), blast.m_20189_());
                StormBoss.this.m_9236_().m_7967_(blast);
                if (!StormBoss.this.m_20067_()) {
                    // Level event 1016 at the boss's position, skipped when m_20067_() is true.
                    StormBoss.this.m_9236_().m_5898_(null, 1016, StormBoss.this.m_20183_(), 0);
                }
                if (StormBoss.this.teleportChance()) {
                    StormBoss.this.teleport();
                }
                // Resetting coolDown and setting cycle 1 hands over to the tick method, which
                // picks 2 or 3 that same tick.
                StormBoss.this.resetCoolDown();
                StormBoss.this.setSpellCycle(1);
            }
        }

        protected SoundEvent getSpellPrepareSound() { return ModSounds.APOSTLE_PREPARE_SPELL.get(); }

        protected SpellCastingCultist.SpellType getSpellType() { return SpellCastingCultist.SpellType.FIRE; }
    }

    /** Strafes around the target while summoning shock damned. */
    class ShockDamnedSpellGoal extends CastingGoal {
        /**
         * Re-rolled at random whenever the boss's tick count is a multiple of 40.
         */
        private boolean strafeClockwise = true;

        ShockDamnedSpellGoal() { super(); }

        @Override
        public boolean m_8036_() {
            // Counts every ShockDamned within 64 blocks, owned or not, against a limit of 1, or 2
            // when boosted.
            int damnedCount = StormBoss.this.m_9236_().m_45976_(ShockDamned.class, StormBoss.this.m_20191_().m_82400_(64.0D)).size();
            LivingEntity target = StormBoss.this.m_5448_();
            return super.m_8036_() && target != null
                    && StormBoss.this.getCoolDown() >= StormBoss.this.spellStart()
                    && StormBoss.this.getDamnedCoolDown() <= 0
                    && StormBoss.this.getSpellCycle() == 0
                    && !StormBoss.this.isSettingUpSecond()
                    && StormBoss.this.isSecondPhase()
                    && StormBoss.this.m_21574_().m_148306_(target)
                    && damnedCount < (StormBoss.this.isBoosted() ? 2 : 1);
        }

        @Override
        public void m_8056_() {
            super.m_8056_();
            // Tells the tick method to leave out the casting speed penalty so the strafe is not
            // cancelled.
            StormBoss.this.damnedStrafeCast = true;
        }

        @Override
        public void m_8041_() {
            super.m_8041_();
            StormBoss.this.damnedStrafeCast = false;
        }

        @Override
        protected int getCastingTime() { return 60; }

        /**
         * Replaces the parent tick: it lowers spellWarmup itself, strafes sideways with navigation
         * stopped, and spawns one shock damned near the boss whenever the warmup is a multiple of
         * 10.
         */
        @Override
        public void m_8037_() {
            --this.spellWarmup;
            LivingEntity strafeTarget = StormBoss.this.m_5448_();
            if (strafeTarget != null && strafeTarget.m_6084_()) {
                if (StormBoss.this.f_19797_ % 40 == 0) {
                    this.strafeClockwise = StormBoss.this.f_19796_.m_188499_();
                }
                StormBoss.this.m_21573_().m_26573_();
                // Forward 0 and strafe ±0.6 circle the target while the look control keeps facing
                // it.
                StormBoss.this.m_21566_().m_24988_(0.0F, this.strafeClockwise ? 0.6F : -0.6F);
                StormBoss.this.m_21563_().m_24960_(strafeTarget, 30.0F, 30.0F);
            } else {
                StormBoss.this.m_21573_().m_26573_();
            }
            if (StormBoss.this.m_9236_() instanceof ServerLevel sl) {
                LivingEntity target = StormBoss.this.m_5448_();
                if (spellWarmup % 10 == 0) {
                    ShockDamned damned = StormBoss.this.isThePower()
                            ? new PowerShockDamned(ModEntities.POWER_SHOCK_DAMNED.get(), StormBoss.this.m_9236_())
                            : new ShockDamned(ModEntities.SHOCK_DAMNED.get(), StormBoss.this.m_9236_());
                    // A random offset of up to 3 blocks on each horizontal axis around the boss.
                    BlockPos bp = StormBoss.this.m_20183_().m_7918_(
                            sl.f_46441_.m_216332_(-3, 3), 0,
                            sl.f_46441_.m_216332_(-3, 3));
                    // Resolve a summon position, then place the damned 2 blocks below it.
                    BlockPos summonPos = BlockFinder.SummonPosition(StormBoss.this, bp);
                    damned.m_20035_(summonPos.m_6625_(2), StormBoss.this.m_6080_(), StormBoss.this.m_146909_());
                    damned.setTrueOwner(StormBoss.this);
                    damned.m_6518_(sl, sl.m_6436_(summonPos.m_6625_(2)), MobSpawnType.MOB_SUMMONED, null, null);
                    if (target != null) {
                        damned.m_6710_(target);
                    }
                    // Summons live for 100 ticks.
                    damned.setLimitedLife(100);
                    sl.m_7967_(damned);
                }
                // With 12 or more letters lit in power evolution, every summon tick also fires a
                // full-factor arrow at a visible, living target.
                if (StormBoss.this.isLetterLit(12)
                        && spellWarmup % 10 == 0
                        && target != null
                        && target.m_6084_()
                        && StormBoss.this.m_21574_().m_148306_(target)) {
                    StormBoss.this.m_6504_(target, 1.0F);
                }
            }
            // The cast ends here: coolDown is reset, the cycle goes to 1 and the damned cooldown
            // to 10 seconds. castSpell is empty, so nothing more happens when the base goal
            // finishes.
            if (this.spellWarmup <= 0) {
                StormBoss.this.resetCoolDown();
                StormBoss.this.setSpellCycle(1);
                StormBoss.this.setDamnedCoolDown(MathHelper.secondsToTicks(10));
                StormBoss.this.setSpellType(SpellCastingCultist.SpellType.NONE);
            }
        }

        @Override
        public void castSpell() {}

        /**
         * Warmup is 50 when boosted and 30 otherwise.
         */
        @Override
        protected int getCastWarmupTime() { return StormBoss.this.isBoosted() ? 50 : 30; }

        @Override
        protected SoundEvent getSpellPrepareSound() { return ModSounds.APOSTLE_PREPARE_SUMMON.get(); }

        @Override
        protected SpellCastingCultist.SpellType getSpellType() { return SpellCastingCultist.SpellType.NONE; }
    }

    /** Summons Aegis Totems around the boss. */
    class MonolithSpellGoal extends CastingGoal {
        MonolithSpellGoal() { super(); }

        @Override
        public boolean m_8036_() {
            // Counts owned aegis totems within 64 blocks through MONOLITHS; three or more block
            // the cast.
            int totems = StormBoss.this.m_9236_()
                    .m_6443_(Owned.class, StormBoss.this.m_20191_().m_82400_(64.0D), StormBoss.this.MONOLITHS).size();
            return super.m_8036_()
                    && StormBoss.this.getCoolDown() >= StormBoss.this.spellStart()
                    && StormBoss.this.getSpellCycle() == 2
                    && StormBoss.this.getMonolithCoolDown() <= 0
                    && !StormBoss.this.isSettingUpSecond()
                    && totems < 3;
        }

        protected int getCastingTime() { return 40; }

        public void castSpell() {
            if (StormBoss.this.m_9236_() instanceof ServerLevel sl) {
                LivingEntity target = StormBoss.this.m_5448_();
                if (target != null) {
                    // Phase two summons 1 or 2 totems, phase one exactly 1. Each pass calls
                    // postSpellCast, so a second totem brings a second teleport chance and is
                    // placed relative to wherever the boss then stands.
                    int totemCount = StormBoss.this.isSecondPhase() ? sl.m_213780_().m_188503_(2) + 1 : 1;
                    for (int p = 0; p < totemCount; ++p) {
                        // Each axis gets an offset of 12 to 23 blocks with a random sign, before
                        // BlockFinder adjusts the spot within radius 5.
                        int offsetX = (12 + sl.m_213780_().m_188503_(12)) * (sl.m_213780_().m_188499_() ? -1 : 1);
                        int offsetZ = (12 + sl.m_213780_().m_188503_(12)) * (sl.m_213780_().m_188499_() ? -1 : 1);
                        BlockPos.MutableBlockPos mbp = StormBoss.this.m_20183_().m_122032_().m_122184_(offsetX, 0, offsetZ);
                        AegisTotem totem = new AegisTotem(ModEntities.AEGIS_TOTEM.get(), sl);
                        BlockPos bp = BlockFinder.SummonRadiusSight(mbp, StormBoss.this, totem, sl, 5);
                        totem.m_20035_(bp, 0.0F, 0.0F);
                        totem.setTrueOwner(StormBoss.this);
                        // The difficulty for spawn setup is looked up at the raw offset position,
                        // not the adjusted one.
                        totem.m_6518_(sl, sl.m_6436_(mbp), MobSpawnType.MOB_SUMMONED, null, null);
                        totem.setLimitedLife(100);
                        // Power form gives the totem 80 max health filled to 80, plus leggings
                        // with a drop chance of 0.
                        if (StormBoss.this.isThePower()) {
                            AttributeInstance maxHealth = totem.m_21051_(Attributes.f_22276_);
                            if (maxHealth != null) {
                                maxHealth.m_22100_(80.0D);
                                totem.m_21153_(80.0F);
                            }
                            totem.m_8061_(EquipmentSlot.LEGS, new ItemStack(ModItems.POWER_LEGGINGS.get()));
                            totem.m_21409_(EquipmentSlot.LEGS, 0.0F);
                        }
                        sl.m_7967_(totem);
                        StormBoss.this.postSpellCast();
                    }
                }
            }
        }

        protected SoundEvent getSpellPrepareSound() { return ModSounds.APOSTLE_PREPARE_SUMMON.get(); }

        protected SpellCastingCultist.SpellType getSpellType() { return SpellCastingCultist.SpellType.ZOMBIE; }
    }

    /**
     * Casts a monsoon on the target in cycle 2, unless two owned spell entities already exist
     * within 64 blocks.
     */
    class MonsoonSpellGoal extends CastingGoal {
        MonsoonSpellGoal() { super(); }

        @Override
        public boolean m_8036_() {
            int traps = StormBoss.this.m_9236_()
                    .m_6443_(SpellEntity.class, StormBoss.this.m_20191_().m_82400_(64.0D), StormBoss.this.OWNED_TRAPS)
                    .size();
            return super.m_8036_()
                    && StormBoss.this.getCoolDown() >= StormBoss.this.spellStart()
                    && StormBoss.this.getSpellCycle() == 2
                    && !StormBoss.this.isSettingUpSecond()
                    && traps < 2;
        }

        protected int getCastingTime() { return 40; }

        public void castSpell() {
            if (StormBoss.this.m_9236_() instanceof ServerLevel sl) {
                LivingEntity target = StormBoss.this.m_5448_();
                if (target != null) {
                    MonsoonSpell spell = new MonsoonSpell();
                    SpellStat stat = WandUtil.getStats(StormBoss.this, spell);
                    // Boosted casts replace radius, range and potency with fixed values; otherwise
                    // radius gets +2 and potency +3 on top of the wand stats. Both add 3 to
                    // duration and then, in power form, 10 potency.
                    if (StormBoss.this.isBoosted()) {
                        stat.setRadius(5.0D);
                        stat.setRange(6);
                        stat.setPotency(5);
                    } else {
                        stat.setRadius(stat.getRadius() + 2.0D);
                        stat.setPotency(stat.getPotency() + 3);
                    }
                    stat.setDuration(stat.getDuration() + 3);
                    StormBoss.this.powerPotency(stat);
                    if (StormBoss.this.isThePower()) {
                        // Power form spawns its own cloud with the computed stats instead of
                        // running the spell.
                        PowerMonsoonCloud cloud = new PowerMonsoonCloud(sl, StormBoss.this, target);
                        cloud.setExtraDamage(stat.getPotency());
                        cloud.setRadius((float) stat.getRadius());
                        cloud.setLifeSpan(stat.getDuration());
                        sl.m_7967_(cloud);
                    } else {
                        spell.mobSpellResult(StormBoss.this,
                                new ItemStack(com.Polarice3.Goety.common.items.ModItems.STORM_STAFF.get()), stat);
                    }
                    // Arms the next arrow to be awakened.
                    StormBoss.this.monsoonArrowReady = true;
                    StormBoss.this.postSpellCast();
                }
            }
        }

        protected SoundEvent getSpellPrepareSound() { return ModSounds.APOSTLE_PREPARE_SUMMON.get(); }

        protected SpellCastingCultist.SpellType getSpellType() { return SpellCastingCultist.SpellType.CLOUD; }
    }

    /** Summons either Whisper Ghasts or Bouncy Blazes, depending on the current caps. */
    class RangedSummonSpellGoal extends CastingGoal {
        RangedSummonSpellGoal() { super(); }

        @Override
        public boolean m_8036_() {
            // Counts owned ghasts and blazes within 64 blocks. The goal can start while either is
            // under its cap: 5 ghasts and 4 blazes, or 8 and 6 when boosted.
            int ghasts = StormBoss.this.m_9236_().m_6443_(WhisperGhast.class, StormBoss.this.m_20191_().m_82400_(64.0D),
                    e -> e.getTrueOwner() == StormBoss.this).size();
            int blazes = StormBoss.this.m_9236_().m_6443_(BouncyBlaze.class, StormBoss.this.m_20191_().m_82400_(64.0D),
                    e -> e.getTrueOwner() == StormBoss.this).size();
            int ghastCap = StormBoss.this.isBoosted() ? 8 : 5;
            int blazeCap = StormBoss.this.isBoosted() ? 6 : 4;
            return super.m_8036_()
                    && StormBoss.this.getCoolDown() >= StormBoss.this.spellStart()
                    && StormBoss.this.getSpellCycle() == 3
                    && !StormBoss.this.isSettingUpSecond()
                    && StormBoss.this.getSummonCoolDown() <= 0
                    && (ghasts < ghastCap || blazes < blazeCap);
        }

        protected int getCastingTime() { return 60; }

        public void castSpell() {
            if (StormBoss.this.m_9236_() instanceof ServerLevel sl) {
                LivingEntity target = StormBoss.this.m_5448_();
                RandomSource r = StormBoss.this.f_19796_;
                if (target != null) {
                    int ghasts = sl.m_6443_(WhisperGhast.class, StormBoss.this.m_20191_().m_82400_(64.0D),
                            e -> e.getTrueOwner() == StormBoss.this).size();
                    int blazes = sl.m_6443_(BouncyBlaze.class, StormBoss.this.m_20191_().m_82400_(64.0D),
                            e -> e.getTrueOwner() == StormBoss.this).size();
                    int ghastCap = StormBoss.this.isBoosted() ? 8 : 5;
                    int blazeCap = StormBoss.this.isBoosted() ? 6 : 4;
                    // Ghasts are chosen when under their cap and either blazes are full or a coin
                    // flip says so; otherwise blazes come. With 5 of 5 ghasts and 2 blazes, the
                    // result is false and blazes are summoned.
                    boolean summonGhast = ghasts < ghastCap && (blazes >= blazeCap || r.m_188499_());
                    if (summonGhast) {
                        int ghastCount = StormBoss.this.isBoosted() ? 4 : 3;
                        for (int i = 0; i < ghastCount; ++i) {
                            int offsetX = (12 + r.m_188503_(12)) * (r.m_188499_() ? -1 : 1);
                            int offsetZ = (12 + r.m_188503_(12)) * (r.m_188499_() ? -1 : 1);
                            BlockPos.MutableBlockPos mbp = StormBoss.this.m_20183_().m_122032_().m_122184_(offsetX, 0, offsetZ);
                            // Adds a further jitter of -4 to +4 on x and z; y is replaced by a
                            // ground height found from the boss's own position.
                            mbp.m_142451_(mbp.m_123341_() + r.m_188503_(5) - r.m_188503_(5));
                            mbp.m_142448_((int) BlockFinder.moveDownToGround(StormBoss.this));
                            mbp.m_142443_(mbp.m_123343_() + r.m_188503_(5) - r.m_188503_(5));
                            WhisperGhast ghast = new WhisperGhast(ModEntities.WHISPER_GHAST.get(), sl);
                            // Uses the spot 2 blocks up if m_45756_ accepts the ghast's box moved
                            // there and grown by 0.25; otherwise the ghast goes 2 blocks above the
                            // boss.
                            if (sl.m_45756_(ghast, ghast.m_20191_().m_82338_(mbp.m_6630_(2)).m_82400_(0.25D))) {
                                ghast.m_6034_(mbp.m_123341_(), mbp.m_123342_() + 2, mbp.m_123343_());
                            } else {
                                mbp = StormBoss.this.m_20183_().m_122032_();
                                ghast.m_6034_(mbp.m_123341_(), mbp.m_123342_() + 2, mbp.m_123343_());
                            }
                            ghast.setTrueOwner(StormBoss.this);
                            if (StormBoss.this.isBoosted()) {
                                ghast.setWindStaff(true);
                            }
                            ghast.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 999999, 2, false, false));
                            // Life is 60 times a value from 90 to 269, so between 5400 and 16140
                            // ticks.
                            ghast.setLimitedLife(60 * (90 + sl.f_46441_.m_188503_(180)));
                            if (StormBoss.this.isThePower()) {
                                PowerUtil.enhanceSummon(ghast);
                            }
                            // The ghast is handed to a summon circle rather than added to the
                            // level directly.
                            SummonCircle sc = new SummonCircle(sl, mbp, ghast, true, false, StormBoss.this);
                            sl.m_7967_(sc);
                        }
                    } else {
                        int baseCount = StormBoss.this.isBoosted() ? 2 : 1;
                        // The loop bound rolls afresh on each pass. Unboosted, the first blaze
                        // always comes and a second comes at even odds. Boosted, two always come,
                        // a third with chance 2/3, then a fourth with chance 1/3.
                        for (int p = 0; p < baseCount + r.m_188503_(1 + baseCount); ++p) {
                            int offsetX = (12 + r.m_188503_(12)) * (r.m_188499_() ? -1 : 1);
                            int offsetZ = (12 + r.m_188503_(12)) * (r.m_188499_() ? -1 : 1);
                            BouncyBlaze blaze = new BouncyBlaze(ModEntities.BOUNCY_BLAZE.get(), sl);
                            BlockPos.MutableBlockPos mbp = StormBoss.this.m_20183_().m_122032_().m_122184_(offsetX, 0, offsetZ);
                            BlockPos bp = BlockFinder.SummonRadius(mbp, blaze, sl, 5);
                            blaze.m_20035_(bp, 0.0F, 0.0F);
                            blaze.setTrueOwner(StormBoss.this);
                            blaze.setLimitedLife(60 * (90 + sl.f_46441_.m_188503_(180)));
                            // Each blaze has a 75% chance to be elite.
                            if (sl.f_46441_.m_188501_() < 0.75F) {
                                blaze.setElite(true);
                            }
                            if (StormBoss.this.isThePower()) {
                                PowerUtil.enhanceSummon(blaze);
                            }
                            SummonCircle sc = new SummonCircle(sl, mbp, blaze, true, true, StormBoss.this);
                            sl.m_7967_(sc);
                        }
                        // Only the blaze branch sets the summon cooldown: 45 seconds, or 80% of
                        // that when boosted.
                        if (StormBoss.this.isBoosted()) {
                            StormBoss.this.setSummonCoolDown((int) (MathHelper.secondsToTicks(45) * 0.8D));
                        } else {
                            StormBoss.this.setSummonCoolDown(MathHelper.secondsToTicks(45));
                        }
                    }
                    StormBoss.this.postSpellCast();
                }
            }
        }

        protected SoundEvent getSpellPrepareSound() { return ModSounds.APOSTLE_PREPARE_SUMMON.get(); }

        protected SpellCastingCultist.SpellType getSpellType() { return SpellCastingCultist.SpellType.RANGED; }
    }

    /** Cyclones, cast once at least two ranged minions are out. */
    class CycloneSpellGoal extends CastingGoal {
        CycloneSpellGoal() { super(); }

        @Override
        public boolean m_8036_() {
            int minions = StormBoss.this.m_9236_()
                    .m_6443_(Owned.class, StormBoss.this.m_20191_().m_82400_(64.0D), StormBoss.this.RANGED_MINIONS)
                    .size();
            // It also needs the tornado cooldown at 0, at least two owned ranged minions, and
            // fewer than two cyclones of any owner within 64 blocks.
            return super.m_8036_()
                    && StormBoss.this.getCoolDown() >= StormBoss.this.spellStart()
                    && StormBoss.this.getTornadoCoolDown() <= 0
                    && StormBoss.this.getSpellCycle() == 3
                    && minions >= 2
                    && !StormBoss.this.isSettingUpSecond()
                    && StormBoss.this.m_9236_().m_45976_(AbstractCyclone.class,
                    StormBoss.this.m_20191_().m_82400_(64.0D)).size() < 2;
        }

        protected int getCastingTime() { return 60; }

        public void castSpell() {
            if (StormBoss.this.m_9236_() instanceof ServerLevel sl) {
                LivingEntity target = StormBoss.this.m_5448_();
                if (target != null) {
                    // Boosted casts launch two shock cyclones at the target from eye height minus
                    // 0.2. Otherwise the wind cyclone spell runs twice with radius 2, potency 3
                    // and duration +2.
                    if (StormBoss.this.isBoosted()) {
                        Vec3 vec3 = new Vec3(target.m_20185_() - StormBoss.this.m_20185_(),
                                target.m_20227_(0.5D) - StormBoss.this.m_20227_(0.5D),
                                target.m_20189_() - StormBoss.this.m_20189_());
                        for (int i = 0; i < 2; ++i) {
                            ShockCyclone cyclone = new ShockCyclone(sl, StormBoss.this, vec3.f_82479_, vec3.f_82480_, vec3.f_82481_);
                            cyclone.setOwner(StormBoss.this);
                            cyclone.setTarget(target);
                            cyclone.setDamage(3.0F);
                            cyclone.setTotalLife(600);
                            cyclone.setSize(3.0F);
                            cyclone.m_6034_(StormBoss.this.m_20185_(), StormBoss.this.m_20188_() - 0.2D, StormBoss.this.m_20189_());
                            sl.m_7967_(cyclone);
                        }
                    } else {
                        CycloneSpell spell = new CycloneSpell();
                        for (int i = 0; i < 2; ++i) {
                            SpellStat stat = WandUtil.getStats(StormBoss.this, spell);
                            stat.setRadius(2.0D);
                            stat.setPotency(3);
                            stat.setDuration(stat.getDuration() + 2);
                            StormBoss.this.powerPotency(stat);
                            spell.mobSpellResult(StormBoss.this,
                                    new ItemStack(com.Polarice3.Goety.common.items.ModItems.WIND_STAFF.get()), stat);
                        }
                    }
                    StormBoss.this.monsoonArrowReady = true;
                    StormBoss.this.postSpellCast();
                }
            }
        }

        protected SoundEvent getSpellPrepareSound() { return ModSounds.APOSTLE_PREPARE_SUMMON.get(); }

        protected SpellCastingCultist.SpellType getSpellType() { return SpellCastingCultist.SpellType.CLOUD; }
    }

    /** Close-range combo: Discharge, then Frost Nova, then a Wind Horn blast. */
    class StormRoarSpellGoal extends CastingGoal {
        /**
         * Tracks which combo stage has fired: 0 before the discharge, 1 after it, 2 after the
         * frost nova. It is reset when the goal starts.
         */
        private int spellIndex = 0;

        StormRoarSpellGoal() { super(); }

        @Override
        public boolean m_8036_() {
            // Needs a target within 4 blocks. It is not gated by spellCycle or coolDown.
            return super.m_8036_()
                    && StormBoss.this.m_5448_() != null
                    && StormBoss.this.m_20270_(StormBoss.this.m_5448_()) < 4.0F
                    && !StormBoss.this.isSettingUpSecond();
        }

        /**
         * A 120-tick cast with a 120-tick interval.
         */
        protected int getCastingTime() { return 120; }

        @Override
        protected int getCastingInterval() { return 120; }

        @Override
        public void m_8056_() {
            super.m_8056_();
            this.spellIndex = 0;
            if (StormBoss.this.m_9236_() instanceof ServerLevel sl) {
                // Sends a ring of radius 4 lasting 40 ticks, tinted by the ColorUtil components.
                ColorUtil cu = new ColorUtil(5227511);
                sl.m_8767_(new AoEParticleOption(4.0F, 40, StormBoss.this.m_19879_()), StormBoss.this.m_20185_(),
                        StormBoss.this.m_20186_() + 0.25D, StormBoss.this.m_20189_(), 0,
                        cu.red(), cu.green(), cu.blue(), 1.0D);
            }
        }

        @Override
        public void m_8037_() {
            super.m_8037_();
            if (StormBoss.this.m_9236_() instanceof ServerLevel sl) {
                ServerParticleUtil.gatheringParticles(new GatherTrailParticleOption(new ColorUtil(5227511),
                        StormBoss.this.m_20182_().m_82520_(0.0D, StormBoss.this.m_20206_() / 2.0F, 0.0D)),
                        StormBoss.this, sl, 2);
            }
            // Warmup counts down, so the discharge fires at 60 and the frost nova at 30. The
            // spellIndex check keeps each from firing twice; the wind horn sits in castSpell.
            if (this.spellWarmup == 60 && this.spellIndex == 0) {
                this.castDischarge();
                ++this.spellIndex;
            }
            if (this.spellWarmup == 30 && this.spellIndex == 1) {
                this.castFrostNova();
                ++this.spellIndex;
            }
        }

        /**
         * Both combo helpers use radius 4 and gain 10 potency in power form.
         */
        private void castDischarge() {
            DischargeSpell spell = new DischargeSpell();
            SpellStat stat = WandUtil.getStats(StormBoss.this, spell);
            stat.setRadius(4.0D);
            StormBoss.this.powerPotency(stat);
            spell.mobSpellResult(StormBoss.this,
                    new ItemStack(com.Polarice3.Goety.common.items.ModItems.STORM_STAFF.get()), stat);
        }

        private void castFrostNova() {
            FrostNovaSpell spell = new FrostNovaSpell();
            SpellStat stat = WandUtil.getStats(StormBoss.this, spell);
            stat.setRadius(4.0D);
            StormBoss.this.powerPotency(stat);
            spell.mobSpellResult(StormBoss.this,
                    new ItemStack(com.Polarice3.Goety.common.items.ModItems.FROST_STAFF.get()), stat);
        }

        public void castSpell() {
            // Power form swaps in the power wind horn. Afterwards the hit count resets, a teleport
            // may follow and coolDown resets, but spellCycle is left as it is.
            WindHornSpell spell = StormBoss.this.isThePower() ? new PowerWindHornSpell() : new WindHornSpell();
            SpellStat stat = WandUtil.getStats(StormBoss.this, spell);
            stat.setRadius(4.0D);
            StormBoss.this.powerPotency(stat);
            spell.mobSpellResult(StormBoss.this,
                    new ItemStack(com.Polarice3.Goety.common.items.ModItems.WIND_STAFF.get()), stat);
            StormBoss.this.resetHitTime();
            if (StormBoss.this.teleportChance()) {
                StormBoss.this.teleport();
            }
            StormBoss.this.resetCoolDown();
        }

        public boolean m_6767_() {
            return false;
        }

        protected SoundEvent getSpellPrepareSound() { return ModSounds.APOSTLE_PREPARE_SPELL.get(); }

        protected SpellCastingCultist.SpellType getSpellType() { return SpellCastingCultist.SpellType.CLOUD; }
    }

    /** Starts the second-phase transition once health drops to half. */
    class SecondPhaseIndicator extends Goal {
        public boolean m_8036_() {
            // Needs health at or below half, a target, and neither phase state set yet.
            return StormBoss.this.m_21223_() <= StormBoss.this.m_21233_() / 2.0F
                    && StormBoss.this.m_5448_() != null
                    && !StormBoss.this.isSecondPhase()
                    && !StormBoss.this.isSettingUpSecond();
        }

        @Override
        public void m_8037_() {
            // Only sets the flag; the tick method heals and switches to phase two once health is
            // full.
            StormBoss.this.setSettingUpSecond(true);
        }
    }

    /**
     * Bow attack goal: approaches or strafes around the target and fires once the bow
     * has charged long enough.
     */
    static class ApostleBowGoal<T extends StormBoss> extends Goal {
        public final T mob;
        /**
         * Squared so it can be compared with squared distances; a radius of 30 gives 900.
         */
        public final float attackRadiusSqr;
        /**
         * Ticks until the next draw may start; -1 after the goal stops.
         */
        public int attackTime = -1;
        /**
         * Positive while the target has been visible that many ticks in a row, negative while it
         * has been hidden.
         */
        public int seeTime;
        /**
         * -1 while approaching. It counts up while holding position, and strafe directions are
         * re-rolled every 20 ticks.
         */
        public int strafingTime = -1;
        public boolean strafingClockwise;
        public boolean strafingBackwards;

        public ApostleBowGoal(T mob, float radius) {
            this.mob = mob;
            this.attackRadiusSqr = radius * radius;
            // Claims movement and look for as long as the goal runs.
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        /**
         * Needs a target and a bow in hand, with no cast and no transition running.
         */
        public boolean m_8036_() {
            return this.mob.m_5448_() != null
                    && !this.mob.isCasting()
                    && this.HaveBow()
                    && !this.mob.isSettingUpSecond();
        }

        /**
         * Keeps running while navigation is still busy even if the start check fails, but stops on
         * casting or on losing the bow.
         */
        public boolean m_8045_() {
            return (this.m_8036_() || !this.mob.m_21573_().m_26571_())
                    && this.HaveBow()
                    && !this.mob.isCasting();
        }

        public void m_8056_() {
            super.m_8056_();
            this.mob.m_21561_(true);
        }

        public void m_8041_() {
            super.m_8041_();
            this.mob.m_21561_(false);
            this.seeTime = 0;
            this.attackTime = -1;
            this.mob.m_5810_();
        }

        public boolean m_183429_() {
            return true;
        }

        public void m_8037_() {
            LivingEntity target = this.mob.m_5448_();
            // A dead target is dropped at once, so the rest of the tick sees null.
            if (target != null && !target.m_6084_()) {
                this.mob.m_6710_(null);
                target = null;
            }

            if (target != null) {
                double distSq = this.mob.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_());
                boolean canSee = this.mob.m_21574_().m_148306_(target);
                // A switch between seen and unseen restarts the streak from zero.
                if (canSee != this.seeTime > 0) {
                    this.seeTime = 0;
                }

                if (canSee) {
                    this.seeTime++;
                } else {
                    this.seeTime--;
                }

                boolean canMove = !this.mob.aboutToShoot();
                // Farther than 30 blocks, or seen for fewer than 20 ticks: chase the target unless
                // a shot is imminent, and stop strafing.
                if (distSq > this.attackRadiusSqr || this.seeTime < 20) {
                    if (canMove) {
                        this.mob.m_21573_().m_5624_(target, 1.0D);
                    }

                    this.strafingTime = -1;
                } else {
                    this.mob.m_21573_().m_26573_();
                    this.strafingTime++;
                }

                // Every 20 ticks in range, each strafe direction flips with 30% chance.
                if (this.strafingTime >= 20) {
                    if (this.mob.m_217043_().m_188501_() < 0.3D) {
                        this.strafingClockwise = !this.strafingClockwise;
                    }

                    if (this.mob.m_217043_().m_188501_() < 0.3D) {
                        this.strafingBackwards = !this.strafingBackwards;
                    }

                    this.strafingTime = 0;
                }

                if (this.strafingTime > -1) {
                    // Beyond 75% of the squared radius (675 for radius 30) it strafes forward;
                    // inside 25% (225, i.e. 15 blocks) it backs away.
                    if (distSq > this.attackRadiusSqr * 0.75F) {
                        this.strafingBackwards = false;
                    } else if (distSq < this.attackRadiusSqr * 0.25F) {
                        this.strafingBackwards = true;
                    }

                    if (canMove) {
                        this.mob.m_21566_().m_24988_(this.strafingBackwards ? -0.5F : 0.5F, this.strafingClockwise ? 0.5F : -0.5F);
                    }

                    // While strafing, the body turns toward the target through m_21391_; otherwise
                    // only the look control aims.
                    this.mob.m_21391_(target, 30.0F, 30.0F);
                } else {
                    this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
                }

                // While drawing, the shot is handled below. When not drawing, the else starts a
                // draw only if no teleport delay is pending and the target was not hidden for over
                // 60 ticks; because of short-circuiting, attackTime only counts down while
                // toTeleportTime is at or below 0.
                if (this.mob.m_6117_()) {
                    // Gives up a draw after the target has been hidden for more than 60 ticks.
                    if (!canSee && this.seeTime < -60) {
                        this.mob.m_5810_();
                    } else if (canSee) {
                        if (!target.m_6084_() || target.m_213877_()) {
                            this.mob.m_5810_();
                            this.attackTime = 5;
                            return;
                        }

                        int chargeTicks = this.mob.m_21252_();
                        if (this.mob.aboutToShoot()) {
                            this.mob.m_21573_().m_26573_();
                            this.mob.m_21566_().m_24988_(0.0F, 0.0F);
                        }

                        int speedCount = this.mob.getLitSpeedCount();
                        // Each speed letter cuts the threshold by 10%: 0 letters need 20 ticks, 5
                        // letters need 20 * 0.5 = 10. The charge passed to m_40661_ is divided by
                        // the same factor, so 10 ticks at 5 letters counts as 20.
                        int chargeThreshold = (int) (20.0F * (1.0F - speedCount / 10.0F));
                        if (chargeTicks >= chargeThreshold) {
                            this.mob.m_5810_();
                            this.mob.m_6504_(target, BowItem.m_40661_((int) (chargeTicks / (1.0F - speedCount / 10.0F))));
                            // The next draw waits 5 ticks when boosted, otherwise 40 when
                            // monolith-weakened and 15 when not.
                            this.attackTime = this.mob.isBoosted() ? 5 : (this.mob.monolithWeakened() ? 40 : 15);
                        }
                    }
                } else if (this.mob.toTeleportTime <= 0
                        && --this.attackTime <= 0
                        && this.seeTime >= -60) {
                    this.mob.m_6672_(ProjectileUtil.getWeaponHoldingHand(this.mob, item -> item instanceof BowItem));
                }
            }
        }

        /**
         * True when a held item is a bow, as checked through m_21093_.
         */
        protected boolean HaveBow() {
            return this.mob.m_21093_(item -> item.m_41720_() instanceof BowItem);
        }
    }

    /* =========================================================================
     * DAMAGE
     * ========================================================================= */

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Hits pass through, in order: hit counting, the Fire Aspect smite, three ignored damage
        // types, transition and invulnerability refusals, the power projectile lockout, the
        // adaptive gauge, the power caps and window, then teleport triggers, before the parent
        // gets the reduced amount.
        LivingEntity target = this.m_5448_();
        // Only server-side hits whose m_7639_() is living count, and only while a target exists.
        if (!this.m_9236_().f_46443_ && target != null && source.m_7639_() instanceof LivingEntity) {
            this.increaseHitTime();
        }

        if (source.m_7640_() instanceof LivingEntity living) {
            // Uses the Fire Aspect level of the direct living source: clamp(2 * level + 1, 1, 5)
            // seconds, so level 1 gives 3 and level 2 gives 5. The smite applies even if the hit
            // is refused further down.
            int fire = EnchantmentHelper.m_44836_(Enchantments.f_44981_, living);
            if (fire > 0) {
                int dur = MathHelper.secondsToTicks(Mth.m_14045_(fire * 2 + 1, 1, 5));
                this.antiRegenTotal = dur;
                this.antiRegen = dur;
                // Also moves coolDown 10 closer to its limit.
                if (this.getCoolDown() < this.coolDownLimit()) {
                    this.coolDown += 10;
                }
            }
        }

        // Hits of these three damage types are ignored entirely.
        if (source.m_276093_(DamageTypes.f_268450_)
                || source.m_276093_(DamageTypes.f_268671_)
                || source.m_276093_(DamageTypes.f_268612_)) {
            return false;
        }

        // Refused while healing into phase two or during either invulnerability window.
        if (this.isSettingUpSecond() || this.moddedInvul > 0 || this.obsidianInvul > 0) {
            return false;
        }

        // Sources with this tag skip the projectile lockout, the adaptive gauge and the power
        // caps.
        boolean powerBypass = source.m_269533_(DamageTypeTags.f_268738_);
        // In power form, projectile hits within 10 ticks of the last accepted projectile hit are
        // refused.
        if (!this.m_9236_().f_46443_ && this.isThePower() && !powerBypass
                && this.powerProjectileCool > 0
                && source.m_7640_() instanceof net.minecraft.world.entity.projectile.Projectile) {
            return false;
        }

        // Adaptive reduction: each hit lowers the gauge, which scales this hit's damage.
        // Server-side only.
        if (!this.m_9236_().f_46443_ && !powerBypass && amount > 0.0F) {
            // At 697 max health the low floor applies at 209.1 health or less. A 20-damage hit on
            // a fresh gauge becomes 20 * 0.88 = 17.6.
            float floor = this.m_21223_() <= this.m_21233_() * 0.30F
                    ? ADAPT_FLOOR_LOW_HP : ADAPT_FLOOR;
            this.adaptGauge = Mth.m_14036_(this.adaptGauge - ADAPT_STEP, floor, 1.0F);
            amount *= Mth.m_14036_(this.adaptGauge, 0.0F, 1.0F);
            this.lastDamagedTick = this.f_19797_;
        }
        if (!this.m_9236_().f_46443_ && this.isThePower() && !powerBypass) {
            // The cap starts at the config value, is at most 15 in phase two, is halved against
            // attackers with the yellow mark, and loses 1 with four letters lit (never below 1).
            float cap = AttributesConfig.ApostleDamageCap.get().floatValue();
            if (this.isSecondPhase()) {
                cap = Math.min(cap, 15.0F);
            }
            if (source.m_7639_() instanceof LivingEntity attacker
                    && PowerMarkSystem.hasMark(attacker, PowerMarkSystem.MarkType.YELLOW_MARK)) {
                cap *= 0.5F;
            }
            cap = this.letterCapReduction(cap);
            // The window lets at most 15% of max health through per 40 ticks. At 697 max with 100
            // already taken, only 4.55 more is allowed; when nothing is left the hit is refused.
            float windowAllowed = Math.max(0.0F, this.m_21233_() * 0.15F - this.powerWindowDamage);
            amount = Math.min(amount, Math.min(cap, windowAllowed));
            if (amount <= 0.0F) {
                return false;
            }
            this.powerWindowDamage += amount;
            if (this.isRightWeather()) {
                // Only right-weather hits fill the power bars, and they add the amount left after
                // every cap.
                this.powerSmallBarDamage += amount;
                this.powerBigBarDamage += amount;
            }
            if (source.m_7640_() instanceof net.minecraft.world.entity.projectile.Projectile) {
                this.powerProjectileCool = 10;
            }
        }
        float trueAmount = amount;
        // Teleports only when the hit will not kill: once the hit count reaches the threshold, or
        // on a coin flip for hits with no m_7639_() source. The counter resets only when
        // teleport() succeeds.
        if (!this.m_21525_()
                && this.m_21223_() > trueAmount) {
            if (this.getHitTimes() >= this.hitTimeTeleport()) {
                this.teleport();
            }
            else if (source.m_7639_() == null &&
                    this.m_9236_().m_213780_().m_188499_()) {
                this.teleport();
            }
        }

        if (this.m_21224_()) {
            this.deathBlow = source;
        }

        // The parent receives the amount after the gauge and caps.
        return super.m_6469_(source, trueAmount);
    }

    @Override
    protected void m_6475_(DamageSource source, float amount) {
        // Untagged sources are capped again by config, to 15 at most in power phase two and with
        // the letter reduction in power form. Boosted worlds then cut the amount by the configured
        // percent.
        if (!source.m_269533_(DamageTypeTags.f_268738_)) {
            float cap = AttributesConfig.ApostleDamageCap.get().floatValue();
            if (this.isThePower() && this.isSecondPhase()) {
                cap = Math.min(cap, 15.0F);
            }
            if (this.isThePower()) {
                cap = this.letterCapReduction(cap);
            }
            amount = Math.min(amount, cap);
        }
        if (this.isBoosted()) {
            // The config value is a whole percent, so 20 gives a factor of 0.8.
            amount *= 1 - (GoetyConfig.APOSTLE_NETHER_DAMAGE_REDUCTION.get() / 100.0F);
        }
        // Damage is skipped while moddedInvul is positive, so hits within 12 ticks of each other
        // do not stack. Tagged sources deal damage without starting the window, and the timestamp
        // is written either way.
        if (this.moddedInvul <= 0) {
            super.m_6475_(source, amount);
            if (!source.m_269533_(DamageTypeTags.f_268738_)) {
                this.moddedInvul = INDEPENDENT_INVUL_TICKS;
            }

            this.f_19804_.m_135381_(LAST_HURT_TIMESTAMP, System.currentTimeMillis());
        }
    }

    /**
     * All healing through this method is dropped while smited. The transition clears antiRegen
     * before it heals.
     */
    @Override
    public void m_5634_(float amount) {
        if (!this.isSmited()) {
            super.m_5634_(amount);
        }
    }

    /**
     * Goes straight to removal as killed, which runs the cleanup in the removal override.
     */
    @Override
    public void m_6074_() {
        this.m_142687_(Entity.RemovalReason.KILLED);
    }

    @Override
    public boolean m_142535_(float amount, float multiplier, DamageSource source) {
        return false;
    }

    public boolean isBarterable() { return false; }

    @Override
    public void m_8107_() {
        // Runs after the parent, in this order: invulnerability decay, right-weather effects,
        // monoliths, client visuals, speed modifiers, the transition or stuck checks, cooldowns,
        // the power bars, the rotation, targeting, hazards and teleport fallbacks.
        super.m_8107_();

        // Peaceful difficulty discards the boss, but the rest of this tick still runs.
        if (this.m_9236_().m_46791_() == Difficulty.PEACEFUL) {
            this.m_142687_(RemovalReason.DISCARDED);
        }

        // ---- Invulnerability decay ----
        if (this.moddedInvul > 0) this.moddedInvul--;
        if (this.obsidianInvul > 0) this.obsidianInvul--;

        // ---- Boosted armor ----
        applyBoostedArmor();

        // Right weather keeps Shielding and level-2 Repulsive on with duration -1, applied with
        // the boss as source so its own effect filter lets them through.
        if (this.isRightWeather()) {
            if (!this.m_21023_(GoetyEffects.SHIELDING.get())) {
                this.m_147207_(new MobEffectInstance(GoetyEffects.SHIELDING.get(), -1, 0, false, false), this);
            }
            if (!this.m_21023_(GoetyEffects.REPULSIVE.get())) {
                this.m_147207_(new MobEffectInstance(GoetyEffects.REPULSIVE.get(), -1, 1, false, false), this);
            }
            // With more than 10 letters lit, drawing the bow gives 20 ticks of Electrified, or
            // runs the power zap each tick in power form.
            if (this.m_6117_() && this.getLitLetterCount() > 10) {
                if (this.isThePower()) {
                    powerElectrifiedTick();
                } else {
                    this.m_147207_(new MobEffectInstance(GoetyEffects.ELECTRIFIED.get(), 20, 0, false, false), this);
                }
            }
            // At 3 lit letters the +1 armor modifier is added once; nothing here removes it if
            // letters go out.
            if (this.isLetterLit(3)) {
                AttributeInstance armor = this.m_21051_(Attributes.f_22284_);
                if (armor != null && !armor.m_22109_(POWER_W_ARMOR_MODIFIER)) {
                    armor.m_22125_(POWER_W_ARMOR_MODIFIER);
                }
            }
        }

        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel sl) {
            // Owned obsidian monoliths within 64 blocks shield the boss: obsidianInvul is
            // refreshed to 10 and event 101 is sent.
            List<ObsidianMonolith> monoliths = this.m_9236_().m_6443_(ObsidianMonolith.class, this.m_20191_().m_82400_(64.0D),
                    monolith -> monolith.getTrueOwner() == this);
            int curCount = monoliths.size();
            if (!monoliths.isEmpty()) {
                this.obsidianInvul = 10;
                this.m_9236_().m_7605_(this, (byte) 101);
                for (ObsidianMonolith mono : monoliths) {
                    mono.m_146915_(true);
                    // Monoliths that cannot see the boss, or are more than 32 blocks away,
                    // teleport toward it.
                    if (!mono.m_142582_(this) || mono.m_20280_(this) > 32.0 * 32.0) {
                        mono.teleportTowards(this);
                    }

                    // Monoliths passively summon helpers.
                    int time = 160;
                    // The helper roll runs every 160 ticks on easy and peaceful, 80 on normal and
                    // 40 on hard, and succeeds 25% of the time, per monolith.
                    switch (this.m_9236_().m_46791_()) {
                        case EASY, PEACEFUL -> {
                        }
                        case NORMAL -> time = 80;
                        case HARD -> time = 40;
                    }
                    if (this.m_5448_() != null && this.f_19797_ % time == 0
                            && this.m_9236_().m_213780_().m_188501_() <= 0.25F && !this.isSettingUpSecond()) {
                        int maxHelpers = this.isSecondPhase() ? 4 : 2;
                        RandomSource random = this.m_9236_().m_213780_();
                        // The bound re-rolls on each pass: phase one gives 1 helper, then a second
                        // at even odds; phase two gives up to 4.
                        for (int p = 0; p < random.m_188503_(maxHelpers) + 1; p++) {
                            Owned summon = null;
                            // A roughly even three-way split between frozen zombie, drowned and
                            // frayed servants, each with its own main-hand item.
                            float roll = random.m_188501_();
                            if (roll < 0.34F) {
                                summon = ModEntityType.FROZEN_ZOMBIE_SERVANT.get().m_20615_(this.m_9236_());
                                if (summon != null) {
                                    summon.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
                                }
                            } else if (roll < 0.67F) {
                                summon = ModEntityType.DROWNED_SERVANT.get().m_20615_(this.m_9236_());
                                if (summon != null) {
                                    summon.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42713_));
                                }
                            } else {
                                summon = ModEntityType.FRAYED_SERVANT.get().m_20615_(this.m_9236_());
                                if (summon != null) {
                                    summon.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42386_));
                                }
                            }

                            if (summon != null) {
                                BlockPos bp = BlockFinder.SummonRadius(mono.m_20183_(), summon, this.m_9236_());
                                summon.m_20035_(bp, 0.0F, 0.0F);
                                summon.setTrueOwner(this);
                                summon.setLimitedLife(MobUtil.getSummonLifespan(this.m_9236_()));
                                // Power form adds leggings and a dagger that never drop, plus the
                                // summon enhancement.
                                if (this.isThePower()) {
                                    summon.m_8061_(EquipmentSlot.LEGS, new ItemStack(ModItems.POWER_LEGGINGS.get()));
                                    summon.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(ModItems.POWER_DAGGER.get()));
                                    summon.m_21409_(EquipmentSlot.LEGS, 0.0F);
                                    summon.m_21409_(EquipmentSlot.OFFHAND, 0.0F);
                                    PowerUtil.enhanceSummon(summon);
                                }
                                SummonCircle sc = new SummonCircle(this.m_9236_(), bp, summon, true, true, this);
                                this.m_9236_().m_7967_(sc);
                            }
                        }
                    }
                }
                // Mobs within 32 blocks that target the boss are pointed at the monolith. So is
                // the boss's own target, if it is a mob rather than a player and is not already
                // targeting a monolith.
                net.minecraft.world.entity.LivingEntity tauntTarget = this.getActiveMonolith();
                if (tauntTarget != null) {
                    for (Mob mob : this.m_9236_().m_6443_(Mob.class, this.m_20191_().m_82400_(32.0D),
                            candidate -> candidate.m_5448_() == this
                                    && !(candidate.m_5448_() instanceof ObsidianMonolith))) {
                        mob.m_6710_(tauntTarget);
                    }
                    LivingEntity bossTarget = this.m_5448_();
                    if (bossTarget != null && !(bossTarget instanceof Player)
                            && bossTarget instanceof Mob mob
                            && !(mob.m_5448_() instanceof ObsidianMonolith)) {
                        mob.m_6710_(tauntTarget);
                    }
                }
            } else {
                // With no monolith, event 102 clears monolith power.
                this.m_9236_().m_7605_(this, (byte) 102);
            }
            // A drop in the monolith count since the last tick starts the one-minute cooldown that
            // gates totem casts and, above 45 seconds, weakens the boss.
            if (curCount < this.lastMonolithCount) {
                this.setMonolithCoolDown(MathHelper.minutesToTicks(1));
            }
            this.lastMonolithCount = curCount;
        }

        // ---- Client-side particles and shoot indicator ----
        if (this.m_9236_().f_46443_) {
            // A burst of 40 particles per tick on the client during the transition.
            if (this.isSettingUpSecond()) {
                for (int i = 0; i < 40; ++i) {
                    double dx = this.f_19796_.m_188583_() * 0.2D;
                    double dy = this.f_19796_.m_188583_() * 0.2D;
                    double dz = this.f_19796_.m_188583_() * 0.2D;
                    this.m_9236_().m_7107_(ParticleTypes.f_123755_, this.m_20185_(), this.m_20186_() + 0.5D, this.m_20189_(), dx, dy, dz);
                }
            }

            // Current values move to the previous slots before new ones are read, so the
            // partial-tick lerp spans exactly one tick.
            this.oClientShootIndicatorProgress = this.clientShootIndicatorProgress;
            this.oClientShootIndicatorEnd = this.clientShootIndicatorEnd;
            this.clientShootIndicatorProgress = this.getShootIndicatorProgress();
            this.clientShootIndicatorEnd = new Vec3(this.getShootIndicatorEnd());
        }

        // ---- Server-side AI state ----
        if (!this.m_9236_().f_46443_) {
            // Both modifiers are removed and re-added every tick instead of being tracked, so they
            // always match the current state.
            AttributeInstance attr = this.m_21051_(Attributes.f_22279_);
            if (attr != null) {
                if (attr.m_22109_(SPEED_MODIFIER_CASTING)) attr.m_22130_(SPEED_MODIFIER_CASTING);
                if (this.isCasting()) {
                    // Boosted bosses and the shock damned strafe keep full speed while casting.
                    if (!this.damnedStrafeCast && !this.isBoosted()) {
                        attr.m_22118_(SPEED_MODIFIER_CASTING);
                    }
                }
                if (attr.m_22109_(SPEED_MODIFIER_MONOLITH)) attr.m_22130_(SPEED_MODIFIER_MONOLITH);
                if (this.monolithWeakened()) attr.m_22118_(SPEED_MODIFIER_MONOLITH);
            }

            // Sync the monolith shield state to the client.
            if (this.obsidianInvul > 0)
                this.m_9236_().m_7605_(this, (byte) 101);
            else
                this.m_9236_().m_7605_(this, (byte) 102);

            // The indicator end defaults to m_20252_(1.0F) and is replaced by the target's
            // mid-body when there is a target.
            net.minecraft.world.phys.Vec3 targetPos = this.m_20252_(1.0F);
            if (this.m_5448_() != null) {
                targetPos = new net.minecraft.world.phys.Vec3(this.m_5448_().m_20185_(), this.m_5448_().m_20227_(0.5D), this.m_5448_().m_20189_());
            }
            this.setShootIndicatorEnd(targetPos.m_252839_());
            // Progress shows only between 10 and 20 ticks of draw: 10 gives 0, 15 gives 0.5 and 20
            // gives 1. Outside that range it is -1, which hides it.
            if (!this.m_6117_() || this.m_21252_() < 10 || this.m_21252_() > 20) {
                this.setShootIndicatorProgress(-1.0F);
            } else {
                this.setShootIndicatorProgress((this.m_21252_() - 10) / 10.0F);
                // The one-off indicator particle is sent when the draw is at exactly 10 ticks.
                if (this.m_21252_() == 10) {
                    if (this.m_9236_() instanceof ServerLevel sl) {
                        ColorUtil cu = new ColorUtil(5227511);
                        sl.m_8767_(new ShootIndicatorParticleOption(this.m_19879_()), this.m_20185_(),
                                this.m_20186_(), this.m_20189_(), 0,
                                cu.red, cu.green, cu.blue,
                                1);
                    }
                }
            }
        }

        // ---- Phase-2 transition: heal 1/64 max HP every 5 ticks and push enemies away ----
        if (this.isSettingUpSecond()) {
            // Clears smite, teleport state and firing and releases the bow. Healing 1/64 of 697
            // gives 10.89 per heal, so from 348.5 it takes 32 heals, or 160 ticks, to reach full
            // health.
            this.antiRegen = 0;
            this.antiRegenTotal = 0;
            this.toTeleportTime = 0;
            this.toTeleportPos = null;
            this.setFiring(false);
            this.m_5810_();
            if (this.f_19797_ % 5 == 0) {
                this.m_5634_(0.015625F * this.m_21233_());
            }
            // Non-allies within 3 blocks are pushed out on every tick of the transition.
            for (Entity entity : this.m_9236_().m_6443_(LivingEntity.class,
                    this.m_20191_().m_82400_(3.0D), ALIVE)) {
                if (!MobUtil.areAllies(this, entity)) {
                    this.barrier(entity, this);
                }
            }
            if (!this.m_9236_().f_46443_) {
                // Holds the hit count, coolDown and spellCycle at 0 throughout, so the rotation
                // starts fresh in phase two.
                this.resetHitTime();
                this.resetCoolDown();
                this.setSpellCycle(0);
                if (this.m_9236_() instanceof ServerLevel sl) {
                    ServerParticleUtil.windParticle(sl, new ColorUtil(ChatFormatting.WHITE), 2.0F, 1.5F, this.m_19879_(), this.m_20182_());
                    ServerParticleUtil.windParticle(sl, new ColorUtil(ChatFormatting.WHITE), 4.0F, 0.5F, this.m_19879_(), this.m_20182_());
                }
            }
            // Reaching full health ends the transition and switches phase two on.
            if (this.m_21223_() >= this.m_21233_()) {
                if (!this.m_9236_().f_46443_) {
                    ServerLevel sl = (ServerLevel) this.m_9236_();

                    for (int k = 0; k < 60; ++k) {
                        float radius = this.f_19796_.m_188501_() * 4.0F;
                        float angle = this.f_19796_.m_188501_() * (float) Math.PI * 2.0F;
                        double dx = Mth.m_14089_(angle) * radius;
                        double dy = 0.01D + this.f_19796_.m_188500_() * 0.5D;
                        double dz = Mth.m_14031_(angle) * radius;
                        sl.m_8767_(ParticleTypes.f_175830_, this.m_20185_() + dx * 0.1D, this.m_20186_() + 0.3D,
                                this.m_20189_() + dz * 0.1D, 0, dx, dy, dz, 0.25D);
                    }
                }

                this.setSettingUpSecond(false);
                this.setSecondPhase(true);
            }
        } else {
                    // ---- Stuck / teleport detection ----
                    if (this.f_19797_ % 10 == 0) { // 10 ticks = 0.5 seconds.
                        this.prevVecPos = this.m_20182_();
                    }
                    // Outside the transition, a pending teleport position is dropped; if there is
                    // none, the teleport timer is cleared instead.
                    if (this.toTeleportPos != null) {
                        this.toTeleportPos = null;
                    } else if (this.toTeleportTime > 0) {
                        this.toTeleportTime = 0;
                    }

                    // Stuck counter for the stuck teleport.
            if (this.m_5448_() != null && !this.isCasting() && this.toTeleportPos == null) {
                // A tick counts as stuck when m_5830_() is true or the boss has moved at most 0.1
                // blocks since the last 10-tick sample; otherwise the count falls by one. At 100
                // escapeTeleport runs.
                if (this.m_5830_() || this.prevVecPos != null && this.prevVecPos.m_82554_(this.m_20182_()) <= 0.1D) {
                    ++this.stuckTime;
                } else if (this.stuckTime > 0) {
                    --this.stuckTime;
                }

                        if (this.stuckTime >= 100) {
                            this.escapeTeleport();
                            this.stuckTime = 0;
                        }
                    } else {
                        // Having no target, casting, or a pending position clears the count.
                        this.stuckTime = 0;
                    }
        }

        

        // ---- Default mainhand ----
        LivingEntity target = this.m_5448_();
        // An empty main hand is refilled with the plain bow item while the boss is alive.
        if (this.m_21205_().m_41619_() && this.m_6084_()) {
            this.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42411_));
        }

        // ---- NoRegen tick-down ----
        if (this.isSmited()) {
            --this.antiRegen;
        }

        // ---- Cooldowns ----
        if (this.getTornadoCoolDown() > 0) --this.tornadoCoolDown;
        if (this.getSummonCoolDown() > 0) --this.summonCoolDown;
        if (this.getMonolithCoolDown() > 0) --this.monolithCoolDown;
        if (this.getDamnedCoolDown() > 0) --this.damnedCoolDown;
        if (this.abyssSentinelCoolDown > 0) --this.abyssSentinelCoolDown;
        if (this.shockCycloneCoolDown > 0) --this.shockCycloneCoolDown;

        // Outside power form the window is held at zero with a full timer, so entering power form
        // starts a fresh window.
        if (this.powerProjectileCool > 0) --this.powerProjectileCool;
        if (this.isThePower()) {
            powerWindowTimer--;
            if (powerWindowTimer <= 0) {
                powerWindowTimer = 40;
                powerWindowDamage = 0.0F;
            }
        } else {
            powerWindowDamage = 0.0F;
            powerWindowTimer = 40;
        }

        // ---- Adaptive gauge recovery ----
        if (this.adaptGauge < 1.0F && this.f_19797_ - this.lastDamagedTick > ADAPT_RECOVER_DELAY) {
            this.adaptGauge = Math.min(1.0F, this.adaptGauge + ADAPT_RECOVER_RATE);
        }
        // ---- Power form: keep max health at the right-weather value ----
        if (!this.m_9236_().f_46443_ && this.isThePower() && this.f_19797_ % 20 == 0) {
            // Every 20 ticks in power form, a max health other than 697 is reset to 697 and health
            // is rescaled by the old ratio, then raised by 5: 200 of 400 becomes 348.5, then
            // 353.5.
            AttributeInstance maxHealthAttr = this.m_21051_(Attributes.f_22276_);
            if (maxHealthAttr != null && maxHealthAttr.m_22115_() != RIGHT_WEATHER_HEALTH) {
                float oldMax = (float) maxHealthAttr.m_22115_();
                maxHealthAttr.m_22100_(RIGHT_WEATHER_HEALTH);
                if (oldMax > 0F) {
                    float hpRatio = this.m_21223_() / oldMax;
                    this.m_21153_(Math.min(hpRatio * RIGHT_WEATHER_HEALTH, RIGHT_WEATHER_HEALTH));
                }
                this.m_21153_(Math.min(this.m_21223_() + 5.0F, this.m_21233_()));
            }
        }
        if (!this.m_9236_().f_46443_ && this.isThePower() && this.f_19797_ % 20 == 0 && this.m_6084_()) {
            // Within 2 blocks plus the radius of an owned acid pool, the boss heals 1 every 20
            // ticks; one pool is enough, hence the break.
            for (AcidPool pool : this.m_9236_().m_6443_(AcidPool.class, this.m_20191_().m_82400_(8.0D),
                    p -> p.getOwner() == this)) {
                double reach = 2.0D + pool.radius();
                if (this.m_20280_(pool) <= reach * reach) {
                    this.m_21153_(Math.min(this.m_21223_() + 1.0F, this.m_21233_()));
                    break;
                }
            }
        }
        if (!this.m_9236_().f_46443_ && this.isThePower() && this.isRightWeather()) {
            // Triggers when stored damage reaches a quarter of current health. If the storm cannot
            // be cast because there is no live target, the damage stays and the check repeats next
            // tick.
            if (this.powerBigBarDamage >= this.m_21223_() * 0.25F) {
                if (this.castPowerThunderstorm()) {
                    this.powerBigBarDamage = 0.0F;
                }
            }
            // Every 80 ticks: evaluate the fill count, take a health snapshot and empty the small
            // bar. More than one fill grants 140 regen ticks; more than two also lowers the
            // threshold for 80 ticks.
            this.powerSmallBarTimer--;
            if (this.powerSmallBarTimer <= 0) {
                this.powerSmallBarTimer = 80;
                if (this.powerSmallBarResetCount > 1) {
                    this.powerSmallBarRegenTicks = 140;
                }
                if (this.powerSmallBarResetCount > 2) {
                    this.powerLowThresholdTimer = 80;
                }
                this.powerSmallBarResetCount = 0;
                this.powerSmallBarRememberedHP = this.m_21223_();
                this.powerSmallBarDamage = 0.0F;
            }
            // A full small bar undoes the health lost since the snapshot: with a snapshot of 300
            // and 280 now, health goes back to 300.
            if (this.powerSmallBarDamage >= this.smallBarCap()) {
                float diff = this.powerSmallBarRememberedHP - this.m_21223_();
                this.powerSmallBarDamage = 0.0F;
                this.powerSmallBarResetCount++;
                if (diff > 0.0F && this.powerSmallBarRememberedHP > 0.0F) {
                    this.m_21153_(Math.min(this.powerSmallBarRememberedHP, this.m_21233_()));
                }
            }
            if (this.powerSmallBarRegenTicks > 0) {
                this.powerSmallBarRegenTicks--;
                if (this.m_6084_() && this.powerSmallBarRegenTicks % 20 == 0) {
                    this.m_21153_(Math.min(this.m_21223_() + 1.0F, this.m_21233_()));
                }
            }
            if (this.powerLowThresholdTimer > 0) {
                this.powerLowThresholdTimer--;
            }
        }

        // When boosted and not smited: +1 health every 400 ticks (200 in phase two), plus another
        // +1 every 80 ticks (40) while monolith-shielded.
        if (!this.isSmited() && this.isBoosted()) {
            int regenInterval = isSecondPhase() ? 200 : 400;
            if (f_19797_ % regenInterval == 0 && m_21223_() < m_21233_()) {
                this.m_5634_(1);
            }
            if (obsidianInvul > 0) {
                int obsTime = isSecondPhase() ? 40 : 80;
                if (f_19797_ % obsTime == 0 && m_21223_() < m_21233_()) {
                    this.m_5634_(1);
                }
            }
        }

        // ---- Spell-cycle rotation ----
        if (!this.m_9236_().f_46443_) {
            // coolDown climbs to coolDownLimit(). A shock blast at cycle 0 sets 1, which becomes 2
            // or 3 below; the matching goal can fire once coolDown reaches spellStart() (40 in
            // phase one). If nothing fires by the limit (50), each tick resets the cycle to 0, or
            // re-rolls 2 or 3 in phase two while damned are on cooldown.
            if (this.getCoolDown() < this.coolDownLimit()) {
                ++this.coolDown;
            } else {
                // Second phase: while the shock damned are on cooldown, move on to cycle 2 or 3;
                // otherwise return to cycle 0.
                if (this.isSecondPhase() && this.getDamnedCoolDown() > 0) {
                    this.setSpellCycle(1); // 1 -> .nextBoolean() -> 2 or 3
                } else {
                    this.setSpellCycle(0);
                }
            }

            if (this.getSpellCycle() == 1) {
                this.setSpellCycle(this.m_9236_().m_213780_().m_188499_() ? 2 : 3);
            }
        }

        // ---- Target acquisition when idle ----
        if (target == null) {
            // Without a target: clear the hit count, target non-allied players within 256 that
            // pass f_20406_ (the last one found wins), then, if there is still no target, a mob in
            // follow range that targets the boss.
            if (this.getHitTimes() > 0) {
                this.resetHitTime();
            }
            for (Player player : this.m_9236_().m_6443_(Player.class, this.m_20191_().m_82400_(256.0D), EntitySelector.f_20406_)) {
                if (!MobUtil.areAllies(this, player)) {
                    this.m_6710_(player);
                }
            }
            for (Mob mob : this.m_9236_().m_6443_(Mob.class, this.m_20191_().m_82400_(this.m_21133_(Attributes.f_22277_)),
                    EntitySelector.f_20403_)) {
                if (mob.m_5448_() == this && this.m_5448_() == null) {
                    this.m_6710_(mob);
                }
            }
        } else if (target.m_20280_(this) > 1024.0D
                || !this.m_21574_().m_148306_(target) && target.m_20096_() && !this.isSettingUpSecond()) {
            // A target more than 32 blocks away (1024 squared), or one that is hidden while
            // m_20096_() holds, draws a teleport toward it; teleportTowards refuses during the
            // transition anyway.
            this.teleportTowards(target);
        }

        // ---- Turn nearby dead cultists into shock damned ----
        if (!this.m_9236_().f_46443_ && this.f_19797_ % 5 == 0) {
            // Every 5 ticks, dead cultists within 32 blocks each become a 300-tick shock damned at
            // their position, aimed at the boss's target.
            for (Cultist c : this.m_9236_().m_6443_(Cultist.class, this.m_20191_().m_82400_(32.0D),
                    candidate -> candidate != this && !candidate.m_6084_())) {
                if (this.convertedCultists.add(c.m_20148_())) {
                    ShockDamned sd = this.isThePower()
                            ? new PowerShockDamned(ModEntities.POWER_SHOCK_DAMNED.get(), this.m_9236_())
                            : new ShockDamned(ModEntities.SHOCK_DAMNED.get(), this.m_9236_());
                    sd.m_146884_(c.m_20182_());
                    sd.setTrueOwner(this);
                    sd.setLimitedLife(300);
                    sd.m_6710_(this.m_5448_());
                    this.m_9236_().m_7967_(sd);
                }
            }
        }

        // ---- Hurt nearby entities standing in water, except cultists and our minions ----
        if (!this.m_9236_().f_46443_) {
            if (this.f_19797_ % 20 == 0) {
                // Every 20 ticks, deals 1 damage to living things within 32 blocks for which
                // m_20069_() holds, sparing all cultists and entities the boss owns.
                for (LivingEntity living : this.m_9236_().m_6443_(LivingEntity.class, this.m_20191_().m_82400_(32.0D),
                        Entity::m_20069_)) {
                    if (!(living instanceof Cultist)
                            && (!(living instanceof IOwned owned) || owned.getTrueOwner() != this)) {
                        living.m_6469_(living.m_269291_().m_269548_(), 1.0F);
                    }
                }
            }

            
        }

        // ---- Second-phase passive ----
        if (this.isSecondPhase() && this.f_19797_ % 10 == 0 && !this.m_21224_() && !this.m_9236_().f_46443_) {
            // In phase two, every 10 ticks, it scans upward up to 64 blocks from a point given by
            // m_20208_ and m_20262_ until a block passes m_60804_. A bolt spawns only if that
            // point is more than 32 blocks up, so a low ceiling blocks it.
            BlockPos.MutableBlockPos mbp = new BlockPos.MutableBlockPos(m_20208_(0.2D), m_20186_(), m_20262_(0.2D));
            while (mbp.m_123342_() < this.m_20186_() + 64.0D && !this.m_9236_().m_8055_(mbp).m_60804_(this.m_9236_(), mbp)) {
                mbp.m_122173_(Direction.UP);
            }
            if (mbp.m_123342_() > this.m_20186_() + 32.0D) {
                // Bolt velocity is -1 to +1 on each horizontal axis and -2 downward.
                WindSoulBolt bolt = new WindSoulBolt(mbp.m_123341_(), mbp.m_123342_(), mbp.m_123343_(),
                        (this.f_19796_.m_188500_() - 0.5D) * 2.0D,
                        -2.0D,
                        (this.f_19796_.m_188500_() - 0.5D) * 2.0D,
                        this.m_9236_());
                bolt.setExtraDamage(8.0F);
                this.m_9236_().m_7967_(bolt);
            }
        }

        if (this.isSecondPhase() && target != null && !this.m_9236_().f_46443_ && !this.isSettingUpSecond()) {
            // The interval is 100 times a fresh 1 to 5 roll every tick, so the modulo test lands
            // at irregular times. Boosted scales it by 0.444 (a roll of 3 gives 300 * 0.444 = 133)
            // and power form halves it, with a minimum of 1.
            int baseInterval = 100 * (this.f_19796_.m_188503_(5) + 1);
            int trapInterval = this.isBoosted() ? (int)(baseInterval * 0.444D) : baseInterval;
            if (this.isThePower()) {
                trapInterval = Math.max(1, trapInterval / 2);
            }

            if (this.f_19797_ % Math.max(1, trapInterval) == 0 ) {
                // Scans down from the target's position to the first block for which m_280555_()
                // holds, or to the world bottom, and places the trap one block above it.
                BlockPos.MutableBlockPos mbp = new BlockPos.MutableBlockPos(target.m_20185_(), target.m_20186_(), target.m_20189_());
                while (mbp.m_123342_() > this.m_9236_().m_141937_() && !this.m_9236_().m_8055_(mbp).m_280555_()) {
                    mbp.m_122173_(Direction.DOWN);
                }
                AbstractTrap trap = this.isThePower()
                        ? new com.example.goety_arcane.entity.PowerLightningTrap(this.m_9236_(),
                        mbp.m_123341_(), mbp.m_123342_() + 1, mbp.m_123343_())
                        : new LightningTrap(this.m_9236_(), mbp.m_123341_(), mbp.m_123342_() + 1, mbp.m_123343_());
                trap.setOwner(this);
                trap.setDuration(15);
                this.m_9236_().m_7967_(trap);
            }
        }
        
        // Boosted bosses refresh a 100-tick lightning mark on their target every tick.
        if (this.isBoosted() && target != null) {
            target.m_7292_(new MobEffectInstance(ModEffects.LIGHTNING_MARK.get(), 100, 0, false, false, true));
        }
        // ---- Teleport fallbacks ----
        if (this.m_20069_() || this.m_20077_() || this.m_5830_()) {
            // Teleport fallback when m_20069_(), m_20077_() or m_5830_() holds; teleport() can
            // still refuse.
            this.teleport();
        }
    }

    /** Pushes the entity away from {@code self} horizontally. */
    public void barrier(Entity entity, LivingEntity self) {
        double dx = entity.m_20185_() - self.m_20185_();
        double dz = entity.m_20189_() - self.m_20189_();
        // The push scales with 1/distance: 2 at one block, 1 at two blocks. The floor of 1 avoids
        // division by zero and keeps the push at most 2 within one block.
        double distSq = Math.max(dx * dx + dz * dz, 1.0D);
        MobUtil.forcePush(entity, dx / distSq * 2.0D, 0.1D, dz / distSq * 2.0D);
    }

    /* =========================================================================
     * TELEPORT FALLBACKS
     * ========================================================================= */

    /** Teleports to a spot near the boss, offset toward the entity, from which the entity can see the block. */
    public void teleportTowards(Entity entity) {
        if (this.m_9236_().m_5776_() || this.m_21525_() || !this.m_6084_() || isSettingUpSecond()) {
            return;
        }
        this.prevX = this.m_20185_();
        this.prevY = this.m_20186_();
        this.prevZ = this.m_20189_();

        for (int i = 0; i < 128; ++i) {
            // v is the unit vector from the entity to the boss. Subtracting 16 * v puts the
            // candidate 16 blocks toward the entity, with ±4 horizontal and -8 to +7 vertical
            // jitter.
            Vec3 v = new Vec3(this.m_20185_() - entity.m_20185_(),
                    this.m_20227_(0.5D) - entity.m_20188_(),
                    this.m_20189_() - entity.m_20189_()).m_82541_();
            double candX = this.m_20185_() + (this.m_9236_().m_213780_().m_188500_() - 0.5D) * 8.0D - v.f_82479_ * 16.0D;
            double candY = this.m_20186_() + this.m_9236_().m_213780_().m_188503_(16) - 8.0D - v.f_82480_ * 16.0D;
            double candZ = this.m_20189_() + (this.m_9236_().m_213780_().m_188500_() - 0.5D) * 8.0D - v.f_82481_ * 16.0D;
            // A candidate needs both a sight line from the entity and an accepted teleport. On
            // success teleportHits runs, but the hit counter is left alone.
            if (BlockFinder.canSeeBlock(entity, BlockPos.m_274561_(candX, candY, candZ))
                    && this.m_20984_(candX, candY, candZ, false)) {
                this.teleportHits();
                return;
            }
        }
    }

    /* =========================================================================
     * RANGED ATTACK
     * ========================================================================= */

    public void m_6504_(LivingEntity target, float factor) {
        // A dead or null target falls back to the current target; with none, navigation stops and
        // nothing is fired.
        if (target == null || !target.m_6084_()) {
            LivingEntity fresh = this.m_5448_();
            if (fresh == null || !fresh.m_6084_()) {
                this.m_21573_().m_26573_();
                return;
            }
            target = fresh;
        }
        ItemStack ammo = this.m_6298_(this.m_21120_(ProjectileUtil.getWeaponHoldingHand(this,
                item -> item instanceof BowItem)));
        // Power arrows are used only in power form during phase two or when boosted. Otherwise
        // getArrow builds a storm arrow with the factor scaled by the configured bow damage and
        // the letter multiplier.
        boolean usePowerArrow = this.isThePower() && (this.isSecondPhase() || this.isBoosted());
        float letterMult = this.letterArrowDamageMult();
        StormArrow arrow = usePowerArrow
                ? new PowerStormArrow(this.m_9236_(), this)
                : this.getArrow(ammo, factor * AttributesConfig.ApostleBowDamage.get() * letterMult);
        // The power arrow is built without ammo or base damage, so both are applied here the same
        // way getArrow does.
        if (arrow instanceof PowerStormArrow) {
            arrow.m_36878_(ammo);
            arrow.m_36745_(this, factor * AttributesConfig.ApostleBowDamage.get() * letterMult);
        }
        if (this.m_21205_().m_41720_() instanceof BowItem bowItem) {
            // A held bow may wrap the arrow through customArrow; the result is cast back to
            // StormArrow.
            arrow = (StormArrow) bowItem.customArrow(arrow);
        }
        ObsidianMonolith mono = this.getActiveMonolith();
        // A live monolith is made the arrow's m_5602_ owner.
        if (mono != null) {
            arrow.m_5602_(mono);
        }
        double dx = target.m_20185_() - this.m_20185_();
        double dy = target.m_20227_(0.5D) - this.m_20227_(0.5D);
        double dz = target.m_20189_() - this.m_20189_();
        // Speed is 3.2 when boosted and 2.4 otherwise; inaccuracy starts at 1.
        float speed = this.isBoosted() ? 3.2F : 2.4F;
        float inaccuracy = 1.0F;
        arrow.powerLevel = 0;
        arrow.longCharge = true;
        if (this.isBoosted() && MobsConfig.ApostleCritArrows.get()) {
            arrow.m_36762_(true);
        }
        // powerLevel starts at 0, gains 1 when boosted and 1 in phase two (which also sets
        // durationTicks to 1), and right weather adds another 0 to 4 below.
        if (this.isBoosted()) {
            arrow.powerLevel++;
        }
        if (this.isSecondPhase()) {
            arrow.durationTicks = 1;
            arrow.powerLevel++;
        }
        if (this.monsoonArrowReady) {
            this.monsoonArrowReady = false;
            arrow.awakened = true;
        }
        if (this.isRightWeather()) {
            int lit = this.getLitLetterCount();
            arrow.applyBossEmpowerment(lit, this.m_217043_());
            if (this.isThePower()) {
                arrow.powerEvolution = true;
                arrow.letterDamageMult = letterMult;
            }
            // Right weather scales speed by the lit count and trims inaccuracy by it, never below
            // 0.
            speed *= StormArrow.velocityMultiplier(lit);
            inaccuracy = Math.max(0.0F, inaccuracy - StormArrow.inaccuracyReduction(lit));
            float hpPct = this.m_21233_() > 0.0F ? this.m_21223_() / this.m_21233_() : 0.0F;
            // One extra power level per fifth of health lost.
            int fifthsLost = Mth.m_14045_((int) Math.floor((1.0F - hpPct) * 5.0F), 0, 4);
            // At 40% health, floor(0.6 * 5) = 3 extra levels; at 10%, floor(4.5) = 4, the clamp's
            // upper end.
            arrow.powerLevel += fifthsLost;
        }
        arrow.m_6686_(dx, dy, dz, speed, inaccuracy);
        this.m_5496_(ModSounds.APOSTLE_SHOOT.get(), 1.0F, 1.0F / (this.m_217043_().m_188501_() * 0.4F + 0.8F));
        this.m_9236_().m_7967_(arrow);
    }

    /**
     * Builds a storm arrow from the ammo stack and sets its base damage from factor through
     * m_36745_.
     */
    public StormArrow getArrow(ItemStack arrowStack, float factor) {
        StormArrow arrow = new StormArrow(this.m_9236_(), this);
        arrow.m_36878_(arrowStack);
        arrow.m_36745_(this, factor);
        return arrow;
    }

    public boolean m_5886_(ProjectileWeaponItem item) {
        return item instanceof BowItem;
    }

    /**
     * Finds ammo matching the weapon's predicate. If none matches, a fresh plain arrow stack is
     * used; an item that is not a projectile weapon yields the empty stack.
     */
    public ItemStack m_6298_(ItemStack shootable) {
        if (shootable.m_41720_() instanceof ProjectileWeaponItem weapon) {
            Predicate<ItemStack> predicate = weapon.m_6442_();
            ItemStack ammo = ProjectileWeaponItem.m_43010_(this, predicate);
            return ammo.m_41619_() ? new ItemStack(Items.f_42412_) : ammo;
        }
        return ItemStack.f_41583_;
    }

    @Nullable
    private ObsidianMonolith getActiveMonolith() {
        // Prefers the cached monolith while it is alive and owned; otherwise caches the first
        // owned live one within 64 blocks, or clears the cache. The cast to ServerLevel means it
        // is only called on the server.
        if (this.fixedMonolithId != null) {
            Entity entity = ((ServerLevel) this.m_9236_()).m_8791_(this.fixedMonolithId);
            if (entity instanceof ObsidianMonolith monolith && monolith.m_6084_() && monolith.getTrueOwner() == this) {
                return monolith;
            }
        }
        List<ObsidianMonolith> list = this.m_9236_().m_6443_(ObsidianMonolith.class, this.m_20191_().m_82400_(64.0D),
                monolith -> monolith.getTrueOwner() == this && monolith.m_6084_());
        if (!list.isEmpty()) {
            this.fixedMonolithId = list.get(0).m_20148_();
            return list.get(0);
        }
        this.fixedMonolithId = null;
        return null;
    }

    /**
     * Base 25%, plus 8% per speed letter under right weather, so 5 letters give 65%.
     */
    public boolean teleportChance() {
        float chance = 0.25F;
        if (this.isRightWeather()) {
            chance += 0.08F * this.getLitSpeedCount();
        }
        return this.m_9236_().m_213780_().m_188501_() <= chance;
    }

    /**
     * Cast threshold: 40 in phase one, 20 in phase two, and 12 in phase two at a quarter health or
     * less.
     */
    public int spellStart() {
        return this.isSecondPhase() && this.m_21223_() <= this.m_21233_() / 4.0F ? 12 : this.isSecondPhase() ? 20 : 40;
    }

    /**
     * Rotation limit: 50, 25 or 20 under the same conditions, minus one per speed letter and never
     * below 1. Five letters at low health in phase two give 15.
     */
    public int coolDownLimit() {
        int limit = this.isSecondPhase() && this.m_21223_() <= this.m_21233_() / 4.0F ? 20 : this.isSecondPhase() ? 25 : 50;
        return Math.max(1, limit - this.getLitSpeedCount());
    }

    /**
     * Shared tail of most casts: a chance to teleport, coolDown back to 0 and the cycle back to 0,
     * so the climb starts again.
     */
    public void postSpellCast() {
        if (this.teleportChance()) {
            this.teleport();
        }
        this.resetCoolDown();
        this.setSpellCycle(0);
    }

    /**
     * Adds 10 potency in power form and returns the same stat object so calls can be chained.
     */
    public SpellStat powerPotency(SpellStat stat) {
        if (this.isThePower()) {
            stat.setPotency(stat.getPotency() + 10);
        }
        return stat;
    }

    /**
     * Letter effects apply only when power form and right weather are both on.
     */
    public boolean isPowerEvolution() {
        return this.isThePower() && this.isRightWeather();
    }

    public boolean isLetterLit(int litNeeded) {
        return this.isPowerEvolution() && this.getLitLetterCount() >= litNeeded;
    }

    /**
     * Fixed UUID, so the tick method can check whether the +1 armor modifier is already present
     * before adding it.
     */
    private static final UUID POWER_W_ARMOR_UUID = UUID.fromString("3d94c2b7-8a51-4f26-b0e8-6c1f57ab90d2");
    private static final AttributeModifier POWER_W_ARMOR_MODIFIER = new AttributeModifier(POWER_W_ARMOR_UUID,
            "Letter W armor", 1.0D, AttributeModifier.Operation.ADDITION);

    /**
     * Cumulative: 5 letters give 1.2, 6 give 1.35 and 7 or more give 1.6. Outside power evolution
     * the result is 1.0.
     */
    public float letterArrowDamageMult() {
        if (!this.isPowerEvolution()) {
            return 1.0F;
        }
        int lit = this.getLitLetterCount();
        float mult = 1.0F;
        if (lit >= 5) {
            mult += 0.2F;
        }
        if (lit >= 6) {
            mult += 0.15F;
        }
        if (lit >= 7) {
            mult += 0.25F;
        }
        return mult;
    }

    /**
     * With 4 letters lit the cap drops by 1, never below 1, so 15 becomes 14.
     */
    private float letterCapReduction(float cap) {
        if (this.isLetterLit(4)) {
            cap = Math.max(1.0F, cap - 1.0F);
        }
        return cap;
    }

    private void powerElectrifiedTick() {
        PowerUtil.electrifiedZapTick(this);
    }

    /**
     * 5% of current health, but at least 15 unless the low-threshold timer is running: 15 at 200
     * health, 20 at 400.
     */
    private float smallBarCap() {
        float base = this.m_21223_() * 0.05F;
        return this.powerLowThresholdTimer > 0 ? base : Math.max(base, 15.0F);
    }

    /** Drops two power lightning traps near the target, each possibly with shock fire. */
    public boolean castPowerThunderstorm() {
        if (this.m_9236_() instanceof ServerLevel sl && this.m_6084_()) {
            LivingEntity target = this.m_5448_();
            if (target != null && target.m_6084_()) {
                // Two traps at random offsets of up to 8 blocks from the target on each axis. A
                // second random spot is used when a power trap already occupies the first block.
                for (int i = 0; i < 2; ++i) {
                    BlockPos blockPos = target.m_20183_()
                            .m_7918_(sl.m_213780_().m_216339_(-8, 8), 0, sl.m_213780_().m_216339_(-8, 8));
                    BlockPos fallbackBlockPos = target.m_20183_()
                            .m_7918_(sl.m_213780_().m_216339_(-8, 8), 0, sl.m_213780_().m_216339_(-8, 8));
                    Vec3 trapPos = Vec3.m_82539_(blockPos);
                    Vec3 fallbackPos = Vec3.m_82539_(fallbackBlockPos);
                    PowerLightningTrap trap = new PowerLightningTrap(this.m_9236_(), trapPos.f_82479_, trapPos.f_82480_, trapPos.f_82481_);
                    trap.setOwner(this);
                    trap.setDuration(40);
                    if (!sl.m_45976_(PowerLightningTrap.class, new AABB(blockPos)).isEmpty()) {
                        trap.m_6034_(fallbackPos.m_7096_(), fallbackPos.m_7098_(), fallbackPos.m_7094_());
                    }
                    // The trap is moved down to the ground before spawning. A shock fire follows
                    // at its position with 50% chance, a power shock fire with 30%, and nothing
                    // otherwise.
                    MobUtil.moveDownToGround(trap);
                    sl.m_7967_(trap);
                    Vec3 firePos = trap.m_20182_();
                    float roll = sl.m_213780_().m_188501_();
                    if (roll < 0.5F) {
                        ShockFire fire = new ShockFire(this.m_9236_(), firePos, this);
                        fire.setExtraDamage(5.0F);
                        sl.m_7967_(fire);
                    } else if (roll < 0.8F) {
                        PowerShockFire powerFire = new PowerShockFire(this.m_9236_(), firePos, this);
                        powerFire.setExtraDamage(5.0F);
                        sl.m_7967_(powerFire);
                    }
                }
                // Returns true only when a live target existed, which lets the caller clear the
                // big bar.
                return true;
            }
            return false;
        }
        return false;
    }

    /* =========================================================================
     * SHOOT INDICATOR
     * ========================================================================= */

    public Vec3 getShootIndicatorStart(float partialTick) {
        // Lerps the previous and current positions by the partial tick and lifts the result by
        // m_20192_().
        return new Vec3(Mth.m_14139_(partialTick, this.f_19854_, this.m_20185_()),
                Mth.m_14139_(partialTick, this.f_19855_, this.m_20186_()) + this.m_20192_(),
                Mth.m_14139_(partialTick, this.f_19856_, this.m_20189_()));
    }

    /**
     * End and progress read the client-side pairs filled each tick, not synced data.
     */
    public Vec3 getShootIndicatorEnd(float partialTick) {
        return Vec3Util.lerp(partialTick, this.oClientShootIndicatorEnd, this.clientShootIndicatorEnd);
    }

    public float getShootIndicatorProgress(float partialTick) {
        return Mth.m_14179_(partialTick, this.oClientShootIndicatorProgress, this.clientShootIndicatorProgress);
    }

    /**
     * Reads the synced progress: -1 hides the indicator and 0 or more shows it.
     */
    public boolean shouldUpdateShootIndicator() {
        return this.f_19804_.m_135370_(SHOOT_INDICATOR_PROGRESS) >= 0.0F;
    }

    public void setShootIndicatorEnd(Vector3f end) {
        this.f_19804_.m_135381_(SHOOT_INDICATOR_END, end);
    }

    public Vector3f getShootIndicatorEnd() {
        return this.f_19804_.m_135370_(SHOOT_INDICATOR_END);
    }

    public void setShootIndicatorProgress(float progress) {
        this.f_19804_.m_135381_(SHOOT_INDICATOR_PROGRESS, progress);
    }

    public float getShootIndicatorProgress() {
        return this.f_19804_.m_135370_(SHOOT_INDICATOR_PROGRESS);
    }

    public void extraGoal() { /* default: no-op */ }

    /**
     * Power form only, in cycle 2, with a visible target: lays four power bio mines.
     */
    class PowerBioMineSpellGoal extends CastingGoal {
        PowerBioMineSpellGoal() { super(); }

        @Override
        public boolean m_8036_() {
            LivingEntity target = StormBoss.this.m_5448_();
            return super.m_8036_()
                    && StormBoss.this.isThePower()
                    && StormBoss.this.getCoolDown() >= StormBoss.this.spellStart()
                    && StormBoss.this.getSpellCycle() == 2
                    && !StormBoss.this.isSettingUpSecond()
                    && target != null
                    && StormBoss.this.m_21574_().m_148306_(target);
        }

        @Override
        protected int getCastingTime() { return 40; }

        @Override
        public void castSpell() {
            if (StormBoss.this.m_9236_() instanceof ServerLevel sl) {
                LivingEntity target = StormBoss.this.m_5448_();
                com.Polarice3.Goety.common.magic.spells.abyss.BioMineSpell spell = new com.Polarice3.Goety.common.magic.spells.abyss.BioMineSpell();
                com.Polarice3.Goety.common.magic.SpellStat stat = com.Polarice3.Goety.utils.WandUtil.getStats(StormBoss.this, spell);
                StormBoss.this.powerPotency(stat);

                // Stats are read once after the power boost. Each mine gets radius as extra radius
                // and potency as extra damage, and the duration in seconds is both added to its
                // life and set as its extra duration.
                int potency = stat.getPotency();
                int duration = stat.getDuration();
                double radius = stat.getRadius();

                for (int j = 0; j < 4; j++) {
                    // Anchors on the target when there is one and on the boss otherwise; castSpell
                    // itself does not require a target.
                    BlockPos anchor = target != null ? target.m_20183_() : StormBoss.this.m_20183_();
                    Vec3 vec3 = Vec3.m_82539_(BlockFinder.SummonWaterAwayRadius(anchor, StormBoss.this, sl, 16, 8));
                    PowerBioMine m = new PowerBioMine(ModEntities.POWER_BIO_MINE.get(), sl);
                    m.m_146884_(vec3);
                    m.setOwner(StormBoss.this);
                    m.setExtraRadius((float) radius);
                    m.setExtraDamage(potency);
                    m.setLifeTicks(m.getLifeTicks() + MathHelper.secondsToTicks(duration));
                    m.setExtraDuration(MathHelper.secondsToTicks(duration));
                    sl.m_7967_(m);
                }
                postSpellCast();
            }
        }

        @Override
        protected SoundEvent getSpellPrepareSound() {
            return ModSounds.APOSTLE_PREPARE_SUMMON.get();
        }

        @Override
        protected SpellCastingCultist.SpellType getSpellType() {
            return SpellCastingCultist.SpellType.RANGED;
        }
    }

    /**
     * Cycle 3 summon, allowed while fewer than 6 (8 boosted) owned sentinels are within 64 blocks.
     */
    class AbyssSentinelSpellGoal extends CastingGoal {
        AbyssSentinelSpellGoal() { super(); }

        @Override
        public boolean m_8036_() {
            int sentinelCap = StormBoss.this.isBoosted() ? 8 : 6;
            int count = StormBoss.this.m_9236_().m_6443_(AbyssSentinel.class,
                    StormBoss.this.m_20191_().m_82400_(64.0D),
                    e -> e.getTrueOwner() == StormBoss.this).size();
            return super.m_8036_()
                    && StormBoss.this.getCoolDown() >= StormBoss.this.spellStart()
                    && StormBoss.this.getSpellCycle() == 3
                    && !StormBoss.this.isSettingUpSecond()
                    && StormBoss.this.abyssSentinelCoolDown <= 0
                    && count < sentinelCap;
        }

        @Override
        protected int getCastingTime() { return 60; }

        @Override
        public void castSpell() {
            if (StormBoss.this.m_9236_() instanceof ServerLevel sl) {
                LivingEntity target = StormBoss.this.m_5448_();
                if (target != null) {
                    // Five are always summoned, whatever the current count, so the total can pass
                    // the start cap.
                    int sentinelCount = 5;
                    RandomSource r = StormBoss.this.f_19796_;
                    for (int i = 0; i < sentinelCount; i++) {
                        int offsetX = (12 + r.m_188503_(12)) * (r.m_188499_() ? -1 : 1);
                        int offsetZ = (12 + r.m_188503_(12)) * (r.m_188499_() ? -1 : 1);
                        BlockPos.MutableBlockPos mbp = StormBoss.this.m_20183_().m_122032_().m_122184_(offsetX, 0, offsetZ);
                        AbyssSentinel sentinel = new AbyssSentinel(ModEntities.ABYSS_SENTINEL.get(), sl);
                        BlockPos bp = BlockFinder.SummonRadius(mbp, sentinel, sl, 5);
                        sentinel.m_20035_(bp, 0.0F, 0.0F);
                        sentinel.setTrueOwner(StormBoss.this);
                        sentinel.setLimitedLife(60 * (90 + sl.f_46441_.m_188503_(180)));
                        if (StormBoss.this.isThePower()) {
                            PowerUtil.enhanceSummon(sentinel);
                        }
                        com.Polarice3.Goety.common.entities.util.SummonCircle sc = new com.Polarice3.Goety.common.entities.util.SummonCircle(sl, mbp, sentinel, true, true, StormBoss.this);
                        sl.m_7967_(sc);
                    }
                    // Cooldown of 45 seconds, or 80% of that when boosted.
                    StormBoss.this.abyssSentinelCoolDown = StormBoss.this.isBoosted() ? (int)(MathHelper.secondsToTicks(45) * 0.8) : MathHelper.secondsToTicks(45);
                    StormBoss.this.postSpellCast();
                }
            }
        }

        @Override
        protected SoundEvent getSpellPrepareSound() { return ModSounds.APOSTLE_PREPARE_SUMMON.get(); }

        @Override
        protected SpellCastingCultist.SpellType getSpellType() { return SpellCastingCultist.SpellType.RANGED; }
    }

    /**
     * Needs cycle 3, the shock cyclone cooldown spent, and fewer than two shock cyclones within 64
     * blocks.
     */
    class ShockCycloneSpellGoal extends CastingGoal {
        ShockCycloneSpellGoal() { super(); }

        @Override
        public boolean m_8036_() {
            return super.m_8036_()
                    && StormBoss.this.getCoolDown() >= StormBoss.this.spellStart()
                    && StormBoss.this.shockCycloneCoolDown <= 0
                    && StormBoss.this.getSpellCycle() == 3
                    && !StormBoss.this.isSettingUpSecond()
                    && StormBoss.this.m_9236_().m_45976_(ShockCyclone.class,
                    StormBoss.this.m_20191_().m_82400_(64.0D)).size() < 2;
        }

        /**
         * Each speed letter takes 8 ticks off the cast time: 60 with none, 20 with 5.
         */
        @Override
        protected int getCastingTime() { return Math.max(1, 60 - 8 * StormBoss.this.getLitSpeedCount()); }

        @Override
        public void castSpell() {
            if (StormBoss.this.m_9236_() instanceof ServerLevel sl) {
                LivingEntity target = StormBoss.this.m_5448_();
                if (target != null) {
                    Vec3 vec3 = new Vec3(target.m_20185_() - StormBoss.this.m_20185_(),
                            target.m_20227_(0.5D) - StormBoss.this.m_20227_(0.5D),
                            target.m_20189_() - StormBoss.this.m_20189_());
                    ShockCyclone cyclone = new ShockCyclone(sl, StormBoss.this, vec3.f_82479_, vec3.f_82480_, vec3.f_82481_);
                    cyclone.setOwner(StormBoss.this);
                    cyclone.setTarget(target);
                    cyclone.setDamage(3.0F);
                    cyclone.setTotalLife(600);
                    cyclone.setSize(3.0F);
                    cyclone.m_6034_(StormBoss.this.m_20185_(), StormBoss.this.m_20188_() - 0.2D, StormBoss.this.m_20189_());
                    sl.m_7967_(cyclone);
                    // Sets a 10-second wait before the next shock cyclone.
                    StormBoss.this.shockCycloneCoolDown = MathHelper.secondsToTicks(10);
                    StormBoss.this.postSpellCast();
                }
            }
        }

        @Override
        protected SoundEvent getSpellPrepareSound() { return ModSounds.APOSTLE_PREPARE_SPELL.get(); }

        @Override
        protected SpellCastingCultist.SpellType getSpellType() { return SpellCastingCultist.SpellType.NONE; }
    }

    public boolean m_6072_() { return false; }

}
