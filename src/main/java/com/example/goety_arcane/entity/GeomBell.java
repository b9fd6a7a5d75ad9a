package com.example.goety_arcane.entity;

import com.Polarice3.Goety.common.entities.ModEntityType;
import com.Polarice3.Goety.common.entities.ally.Summoned;
import com.Polarice3.Goety.common.entities.neutral.GulfTentacle;
import com.Polarice3.Goety.utils.MobUtil;
import com.example.goety_arcane.effect.PowerMarkSystem;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * GeomBell — a stationary summoned bell with 12 octahedron units that cycles through three
 * forms: unit strikes (form 1), a freeze beam (form 2) and a ring flight (form 3).
 *
 * <p>Per-unit animation state is mirrored through the synced {@link #DATA_UNIT_ANIM} tag, so
 * client and server compute the pose from the same data.
 */
public class GeomBell extends Summoned {

    /** Radius used when picking a new target. */
    public static final double TARGET_RANGE = 24.0;
    /** Gulf tentacle reach and enemy search radius. */
    public static final double TENTACLE_RANGE = 4.0;

    public static final double TENTACLE_DAMAGE = 8.0;
    /** Height added above the unit when casting an icicle from it. */
    private static final double ICICLE_SPAWN_LIFT = 0.25;


    /** Form-3 flight: damage per unit pass and the hit radius around each unit. */
    public static final float FLIGHT_DAMAGE = 14.0f;
    public static final double FLIGHT_HIT_RADIUS = 0.8;

    public static final int SLOW_DURATION_TICKS = 80;
    public static final int SLOW_LEVEL = 4;
    public static final int RESIST_LEVEL = 3;
    public static final int RESIST_INTERVAL_TICKS = 20;
    public static final int RESIST_DURATION_TICKS = 25;


    /** Form-3 ring pull: runs every PULL_INTERVAL_TICKS within PULL_RADIUS of the ring. */
    public static final int PULL_INTERVAL_TICKS = 10;
    public static final double PULL_RADIUS = 10.0;

    /** Form 2 = 10s beam. */
    public static final int BEAM_TICKS = 200;

    /** Bell body height; the ring centre sits at 0.34 of it. */
    public static final float ENTITY_HEIGHT = 6.0F;

    // ---------------------------------------------------------------------------------
    // Synced state
    // ---------------------------------------------------------------------------------

    private static final net.minecraft.core.particles.DustParticleOptions WARN_DUST =
            new net.minecraft.core.particles.DustParticleOptions(
                    new org.joml.Vector3f(0.1f, 0.45f, 1.0f), 1.0f);
    private static final int WARN_POINTS = 24;
    private static final int WARN_INTERVAL = 5;

    private static final EntityDataAccessor<Integer> DATA_FORM =
            SynchedEntityData.m_135353_(GeomBell.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_FORM_TICK =
            SynchedEntityData.m_135353_(GeomBell.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_TARGET_ID =
            SynchedEntityData.m_135353_(GeomBell.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_ANCHOR_SET =
            SynchedEntityData.m_135353_(GeomBell.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> DATA_RING_X =
            SynchedEntityData.m_135353_(GeomBell.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_RING_Y =
            SynchedEntityData.m_135353_(GeomBell.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_RING_Z =
            SynchedEntityData.m_135353_(GeomBell.class, EntityDataSerializers.f_135029_);
    /** Snapshot of the per-unit animation state, synced whenever a unit changes state. */
    private static final EntityDataAccessor<net.minecraft.nbt.CompoundTag> DATA_UNIT_ANIM =
            SynchedEntityData.m_135353_(GeomBell.class, EntityDataSerializers.f_135042_);

    // ---------------------------------------------------------------------------------
    // Server-side combat state (not synced)
    // ---------------------------------------------------------------------------------

    /** Per-unit Form-1 animation state; mirrored to the client via syncAnims. */
    private final GeomBellPose.UnitAnim[] anims = new GeomBellPose.UnitAnim[GeomBellPose.OCT_COUNT];
    /** Strikes done in each unit's current combo; indexed parallel to {@link #anims}. */
    private final int[] strikesDone = new int[GeomBellPose.OCT_COUNT];
    /** Index of the next unit to dispatch once the current gap has elapsed. */
    private int nextIndex;
    private int gapTimer;
    private int noTargetTimer;
    /** Pending icicle casts as {unit, fireTick}; drained from the head each tick. */
    private final java.util.ArrayDeque<int[]> icicleQueue = new java.util.ArrayDeque<>();

    /** Server-side target scan cooldown (the scan walks every living entity in range). */
    private int targetScanTimer = 0;
    private int beamTimer = 0;
    private int beamEntityId = -1;
    private boolean slowApplied = false;
    /** Per-flight hit memory so each entity is struck at most once per pass. */
    private final java.util.Set<java.util.UUID>[] flightHits = new java.util.Set[GeomBellPose.OCT_COUNT];

    public GeomBell(EntityType<? extends GeomBell> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
        this.m_20242_(true);
        for (int i = 0; i < GeomBellPose.OCT_COUNT; i++) this.anims[i] = new GeomBellPose.UnitAnim();
        for (int i = 0; i < GeomBellPose.OCT_COUNT; i++) this.flightHits[i] = new java.util.HashSet<>();
        this.m_21530_();
    }

    public static AttributeSupplier.Builder setCustomAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 120.0) // MAX_HEALTH
                .m_22268_(Attributes.f_22279_, 0.0) // MOVEMENT_SPEED — the bell never walks
                .m_22268_(Attributes.f_22278_, 1.0) // KNOCKBACK_RESISTANCE
                .m_22268_(Attributes.f_22277_, 24.0); // FOLLOW_RANGE
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_FORM, GeomBellPose.FORM_1);
        this.f_19804_.m_135372_(DATA_FORM_TICK, 0);
        this.f_19804_.m_135372_(DATA_TARGET_ID, -1);
        this.f_19804_.m_135372_(DATA_ANCHOR_SET, false);
        this.f_19804_.m_135372_(DATA_RING_X, 0.0F);
        this.f_19804_.m_135372_(DATA_RING_Y, 0.0F);
        this.f_19804_.m_135372_(DATA_RING_Z, 0.0F);
        this.f_19804_.m_135372_(DATA_UNIT_ANIM, new net.minecraft.nbt.CompoundTag());
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (DATA_UNIT_ANIM.equals(key)) {
            // Rebuilds the local unit array whenever the synced tag changes, keeping the client
            // pose on the same inputs as the server.
            readAnims(this.f_19804_.m_135370_(DATA_UNIT_ANIM));
        }
    }

    @Override
    protected void m_8099_() {
        this.ownerHurtGoals();
        this.f_21346_.m_25352_(3, new HurtByTargetGoal(this, new Class[0]));
        // Deliberately no approach goal: the bell is a fixed turret, never a walker.
    }

    // The bell never moves; ignoring move requests also cancels knockback and falling.
    @Override
    public void m_6478_(MoverType type, Vec3 movement) {
    }

    @Override
    public boolean m_6094_() {
        // Not pushable.
        return false;
    }

    @Override
    public void m_7334_(Entity entity) {
        // Ignores pushes from colliding entities.
    }

    @Override
    public boolean m_5829_() {
        // Other entities collide with the bell.
        return true;
    }

    @Override
    public boolean m_6785_(double dist) {
        return false;
    }

    @Override
    public boolean m_21532_() {
        // Always persistent.
        return true;
    }

    @Override
    public boolean m_6783_(double dist) {
        // Render up to 256 blocks away.
        return dist < 256 * 256;
    }

    @Override
    public void m_7380_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("GeomForm", this.getForm());
        tag.m_128405_("GeomFormTick", this.getFormTick());
        tag.m_128379_("GeomAnchorSet", this.f_19804_.m_135370_(DATA_ANCHOR_SET));
        tag.m_128350_("GeomRingX", this.f_19804_.m_135370_(DATA_RING_X));
        tag.m_128350_("GeomRingY", this.f_19804_.m_135370_(DATA_RING_Y));
        tag.m_128350_("GeomRingZ", this.f_19804_.m_135370_(DATA_RING_Z));
        tag.m_128405_("GeomNextIdx", this.nextIndex);
    }

    @Override
    public void m_7378_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("GeomForm")) {
            // Stored values outside 1..3 are clamped so the form switch can never be handed an
            // unknown form.
            this.f_19804_.m_135381_(DATA_FORM, Mth.m_14045_(tag.m_128451_("GeomForm"), GeomBellPose.FORM_1, GeomBellPose.FORM_3));
        }
        if (tag.m_128441_("GeomFormTick")) {
            this.f_19804_.m_135381_(DATA_FORM_TICK, Math.max(0, tag.m_128451_("GeomFormTick")));
        }
        // Absent keys read as false and 0, so an old save loads with no ring anchor.
        this.f_19804_.m_135381_(DATA_ANCHOR_SET, tag.m_128471_("GeomAnchorSet"));
        this.f_19804_.m_135381_(DATA_RING_X, tag.m_128457_("GeomRingX"));
        this.f_19804_.m_135381_(DATA_RING_Y, tag.m_128457_("GeomRingY"));
        this.f_19804_.m_135381_(DATA_RING_Z, tag.m_128457_("GeomRingZ"));
        // 12 is allowed and means every unit was already dispatched in the saved Form 1.
        this.nextIndex = Mth.m_14045_(tag.m_128451_("GeomNextIdx"), 0, GeomBellPose.OCT_COUNT);
    }

    // ---------------------------------------------------------------------------------
    // Synced-state accessors
    // ---------------------------------------------------------------------------------

    /** Form index: 1 = unit strikes, 2 = freeze beam, 3 = ring flight. */
    public int getForm() {
        return this.f_19804_.m_135370_(DATA_FORM);
    }

    private void setForm(int form) {
        this.f_19804_.m_135381_(DATA_FORM, form);
    }

    /** Ticks elapsed inside the current form; resets on every form change. */
    public int getFormTick() {
        return this.f_19804_.m_135370_(DATA_FORM_TICK);
    }

    private void setFormTick(int t) {
        this.f_19804_.m_135381_(DATA_FORM_TICK, t);
    }

    /** Ring anchor latched on entering form 3, or null when none is set. */
    @Nullable
    public Vec3 getRingAnchor() {
        if (!this.f_19804_.m_135370_(DATA_ANCHOR_SET)) {
            return null;
        }
        return new Vec3(
                this.f_19804_.m_135370_(DATA_RING_X),
                this.f_19804_.m_135370_(DATA_RING_Y),
                this.f_19804_.m_135370_(DATA_RING_Z));
    }

    private void setRingAnchor(@Nullable Vec3 v) {
        if (v == null) {
            this.f_19804_.m_135381_(DATA_ANCHOR_SET, false);
        } else {
            this.f_19804_.m_135381_(DATA_ANCHOR_SET, true);
            this.f_19804_.m_135381_(DATA_RING_X, (float) v.f_82479_);
            this.f_19804_.m_135381_(DATA_RING_Y, (float) v.f_82480_);
            this.f_19804_.m_135381_(DATA_RING_Z, (float) v.f_82481_);
        }
    }

    /** Server-decided current target, mirrored here so the renderer can track it every frame. */
    @Nullable
    public LivingEntity getSyncedTarget() {
        int id = this.f_19804_.m_135370_(DATA_TARGET_ID);
        // -1 is the "no target" value written by updateTarget; any id of 0 or below is treated the
        // same way.
        if (id <= 0) {
            return null;
        }
        Entity e = this.m_9236_().m_6815_(id);
        return (e instanceof LivingEntity living && living.m_6084_()) ? living : null;
    }

    // ---------------------------------------------------------------------------------
    // Tick loop
    // ---------------------------------------------------------------------------------

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (this.m_9236_().f_46443_) {
            return; // the client computes the pose purely from synced data
        }
        // Velocity is cleared every server tick, on top of the ignored moves and pushes.
        this.m_20256_(Vec3.f_82478_); // server-side hard lock: nothing pushes the bell anywhere
        this.updateTarget();
        this.tickForm();
    }

    private void updateTarget() {
        // Cooldown first: the scan walks every living entity in range, so it runs ~2x/s,
        // not every tick. A dead target still clears immediately (cheap check).
        if (--this.targetScanTimer > 0) {
            LivingEntity cur = this.m_5448_();
            if (cur != null && !cur.m_6084_()) {
                this.m_6710_(null);
            }
            return;
        }
        this.targetScanTimer = 10;
        LivingEntity cur = this.m_5448_();
        if (cur != null && cur.m_6084_() && !cur.m_213877_()
                && !MobUtil.areAllies(this, cur) && this.m_20280_(cur) <= Mth.m_144952_(28.0)) {
            // m_20280_ is compared against Mth.m_144952_(28.0), so both sides are squared
            // distances: 28 squared is 784. Keeping a target out to 28 while picking new ones
            // within TARGET_RANGE (24) stops the target flickering at the edge.
            return; // keep the current target until it moves beyond 28 blocks
        }
        this.m_6710_(null);
        List<LivingEntity> list = this.m_9236_().m_6443_(LivingEntity.class,
                this.m_20191_().m_82400_(TARGET_RANGE),
                candidate -> candidate != this
                        && candidate.m_6084_()
                        && EntitySelector.f_20406_.test(candidate)
                        && candidate instanceof Enemy
                        && !MobUtil.areAllies(this, candidate));
        LivingEntity best = null;
        double bestD = Double.MAX_VALUE;
        for (LivingEntity e : list) {
            double d = this.m_20280_(e);
            if (d < bestD) {
                bestD = d;
                best = e;
            }
        }
        this.m_6710_(best);
        // The id is mirrored only on a full scan; a target dropped between scans keeps its old id
        // here until the next scan, and getSyncedTarget filters out dead entities.
        this.f_19804_.m_135381_(DATA_TARGET_ID, best == null ? -1 : best.m_19879_());
    }

    private void tickForm() {
        int form = this.getForm();
        // The tick is bumped before the form runs, so the first tick of every form sees t = 1,
        // never 0. tickForm3's (t - 1) % RESIST_INTERVAL_TICKS test relies on this and fires at t
        // = 1, 21, 41 and so on.
        int t = this.getFormTick() + 1;
        this.setFormTick(t);
        switch (form) {
            case GeomBellPose.FORM_1 -> {
                // Form 1 ends by its own finish rule (see tickForm1), not a fixed clock.
                this.tickForm1(t);
            }
            case GeomBellPose.FORM_2 -> {
                this.tickBeam(t);
                if (t >= BEAM_TICKS) {
                    this.enterForm(GeomBellPose.FORM_3);
                }
            }
            default -> {
                this.tickForm3(t);
                // Form 3 lasts 222 ticks; flight damage only starts at tick 170, so the last 52
                // ticks are the flight window and its tail.
                if (t >= GeomBellPose.FORM3_TICKS) {
                    this.enterForm(GeomBellPose.FORM_1);
                }
            }
        }
    }

    private void enterForm(int form) {
        this.setForm(form);
        this.setFormTick(0);
        // Every form change, into any form, clears all Form-1 unit state, the icicle queue and the
        // dispatch index, so Form 1 always restarts from unit 0.
        this.resetForm1();
        if (form != GeomBellPose.FORM_3) {
            this.m_21195_(MobEffects.f_19606_); // DAMAGE_RESISTANCE is only kept during form 3
        }
        if (form == GeomBellPose.FORM_2) {
            this.beamTimer = 0;
            this.beamEntityId = -1;
        } else if (form == GeomBellPose.FORM_3) {
            Entity beam = this.m_9236_().m_6815_(this.beamEntityId);
            if (beam != null) beam.m_146870_();
            this.slowApplied = false;
            for (int i = 0; i < GeomBellPose.OCT_COUNT; i++) this.flightHits[i].clear();
            // Latch the current target's position as the ring anchor.
            LivingEntity target = this.m_5448_();
            if (target != null) {
                this.setRingAnchor(new Vec3(target.m_20185_(), target.m_20186_(), target.m_20189_()));
            } else {
                this.setRingAnchor(null);
            }
        } else {
            this.setRingAnchor(null);
        }
    }

    // ---------------------------------------------------------------------------------
    // Form 1 — unit strikes (per-unit state machine)
    // ---------------------------------------------------------------------------------

    private void tickForm1(int t) {
        LivingEntity target = this.m_5448_();
        if (target == null) {
            // Counts only ticks with no target while in Form 1; resetForm1 zeroes it, so the
            // 200-tick (10 s) limit restarts on every entry.
            if (++this.noTargetTimer >= GeomBellPose.NO_TARGET_TIMEOUT) {
                this.enterForm(GeomBellPose.FORM_2); // 10s with no target ends Form 1 into the beam
                return;
            }
        } else {
            this.noTargetTimer = 0;
        }
        // Hard cap of 2400 ticks (120 s) in Form 1, whether or not the finish rule has been met.
        if (t >= GeomBellPose.FORM1_MAX_TICKS) {
            this.enterForm(GeomBellPose.FORM_2);
            return;
        }
        for (int i = 0; i < GeomBellPose.OCT_COUNT; i++) {
            this.tickUnit(i, t);
        }
        this.tickDispatch(t);
        this.tickIcicleQueue();
        // finish rule: all 12 units dispatched, none busy and no icicles pending
        if (this.nextIndex >= GeomBellPose.OCT_COUNT && !this.anyUnitBusy() && this.icicleQueue.isEmpty()) {
            this.enterForm(GeomBellPose.FORM_2);
        }
    }

    /** Advances one unit's state when its timed phase expires:
     *  1 = warn, 2 = jump, 3 = stomp, 4 = returning home, 0 = idle. */
    private void tickUnit(int i, int t) {
        com.example.goety_arcane.entity.GeomBellPose.UnitAnim anim = this.anims[i];
        int el = t - anim.startTick;
        switch (anim.state) {
            case GeomBellPose.UNIT_WINDUP -> {
                this.warnRing(t);
                // The warn phase lasts 30 ticks from the windup start; the ring is drawn during
                // it, throttled to every WARN_INTERVAL ticks.
                if (el >= GeomBellPose.WINDUP_TICKS) {
                    this.beginJump(i, t);
                }
            }
            case GeomBellPose.UNIT_JUMP -> {
                // Jump length comes from GeomBellPose.jumpTicks for this leg's start and landing,
                // so the server switches to the stomp on the same tick the shared pose finishes
                // the arc.
                if (el >= com.example.goety_arcane.entity.GeomBellPose.jumpTicks(anim.from(), anim.land())) {
                    anim.state = GeomBellPose.UNIT_STRIKE;
                    anim.startTick = t;
                    this.syncAnims();
                    // The stomp fan fires on the landing tick; the shockwave follows 6 ticks
                    // later, and the unit decides its next step at 8.
                    this.castStompFan(i);
                }
            }
            case GeomBellPose.UNIT_STRIKE -> {
                if (el == GeomBellPose.SHOCKWAVE_TICK) {
                    this.castShockwave(i);
                }
                if (el >= GeomBellPose.STRIKE_TICKS) {
                    // either chain the next combo strike or return home
                    if (this.strikesDone[i] < anim.combo) {
                        this.beginJump(i, t);
                    } else {
                        anim.state = GeomBellPose.UNIT_RETURN;
                        anim.startTick = t;
                        this.syncAnims();
                    }
                }
            }
            case GeomBellPose.UNIT_RETURN -> {
                if (el >= GeomBellPose.RETURN_TICKS) {
                    anim.state = GeomBellPose.UNIT_ORBIT;
                    anim.startTick = t;
                    anim.combo = 0;
                    this.syncAnims();
                    // in high phase, leave a short gap before the next dispatch
                    if (this.isHighPhase()) {
                        // Math.max keeps a longer gap already pending instead of shortening it.
                        this.gapTimer = Math.max(this.gapTimer, GeomBellPose.GAP_HIGH);
                    }
                }
            }
        }
    }

    /** Dispatches the next unit once the gap clears: a grounded target gets a windup, an
     *  airborne target gets icicles, and with no target the unit whips a nearby enemy. */
    private void tickDispatch(int t) {
        if (this.gapTimer > 0) {
            this.gapTimer--;
        }
        // The gap is decremented before the test, so a gap of 2 set on one tick allows the next
        // dispatch two ticks later.
        if (this.gapTimer > 0 || this.nextIndex >= GeomBellPose.OCT_COUNT) {
            return;
        }
        boolean high = this.isHighPhase();
        if (high && this.anyUnitBusy()) {
            return; // high phase keeps one unit busy at a time
        }
        // nextIndex is consumed on every branch below, including a tentacle that finds no enemy,
        // so each unit is dispatched at most once per Form 1.
        int i = this.nextIndex++;
        LivingEntity target = this.m_5448_();
        // Ground state is sampled once at dispatch. A target that jumps afterwards still gets the
        // jump combo, and one in the air here gets icicles even if it lands.
        if (target != null && target.m_20096_()) {
            this.beginWindup(i, t);
            // A short gap staggers the dispatches in low phase.
            if (!high) {
                this.gapTimer = GeomBellPose.GAP_LOW;
            }
        } else if (target != null) {
            // Airborne target: queue 3 icicles from this unit.
            this.queueIcicles(i);
            // A grounded target in low phase needs only a 2-tick stagger, while icicle and
            // tentacle dispatches also wait 4 ticks in high phase, because those units never count
            // as busy.
            this.gapTimer = high ? GeomBellPose.GAP_HIGH : GeomBellPose.GAP_LOW;
        } else {
            this.blueAttack(this.unitWorld(i));
            this.gapTimer = high ? GeomBellPose.GAP_HIGH : GeomBellPose.GAP_LOW;
        }
    }

    /** Starts a unit's windup at its home position; the warn ring shows around the target
     *  while it lasts. */
    private void beginWindup(int i, int t) {
        com.example.goety_arcane.entity.GeomBellPose.UnitAnim anim = this.anims[i];
        // Home is the unit's offset in the current pose added to the bell's position. from and
        // land both start there, so the first jump leaves from home.
        Vec3 home = this.m_20182_().m_82549_(this.currentPose(0.0F).octa[i]);
        anim.fromX = home.f_82479_;
        anim.fromY = home.f_82480_;
        anim.fromZ = home.f_82481_;
        anim.landX = home.f_82479_;
        anim.landY = home.f_82480_;
        anim.landZ = home.f_82481_;
        anim.combo = this.comboForNow();
        anim.state = GeomBellPose.UNIT_WINDUP;
        anim.startTick = t;
        this.strikesDone[i] = 0;
        this.syncAnims();
    }

    /** Launches one jump of the unit's combo to a random point within 3 blocks of the
     * current target (or of the bell without one); later jumps chain from the last landing. */
    private void beginJump(int i, int t) {
        com.example.goety_arcane.entity.GeomBellPose.UnitAnim anim = this.anims[i];
        if (this.strikesDone[i] > 0) {
            // chain from where the previous leg landed
            anim.fromX = anim.landX;
            anim.fromY = anim.landY;
            anim.fromZ = anim.landZ;
        }
        // else from == home (beginWindup left them there)
        LivingEntity target = this.m_5448_();
        Vec3 center = target != null ? target.m_20182_() : this.m_20182_();
        double angle = this.f_19796_.m_188500_() * Math.PI * 2.0;
        // Taking the square root of the random value spreads landings evenly over the 3-block
        // disc; without it they would bunch toward the centre. For example, 0.25 gives a radius of
        // 1.5.
        double radius = Math.sqrt(this.f_19796_.m_188500_()) * GeomBellPose.LAND_RADIUS;
        anim.landX = center.f_82479_ + Math.cos(angle) * radius;
        // Landing height is the centre's feet height, not the terrain, so a target on a ledge
        // pulls the landing up to that ledge.
        anim.landY = center.f_82480_; // lands at the center's height
        anim.landZ = center.f_82481_ + Math.sin(angle) * radius;
        anim.state = GeomBellPose.UNIT_JUMP;
        anim.startTick = t;
        this.strikesDone[i]++;
        this.syncAnims();
    }

    /** Combo length from the bell's own health fraction (1/2/3 tiers). */
    private int comboForNow() {
        // A max health of 0 counts as full health, so the division never runs on zero.
        float frac = this.m_21233_() > 0.0F ? this.m_21223_() / this.m_21233_() : 1.0F;
        // For example, 50 of 120 health is about 0.417, which gives a combo of 2. Exactly 0.60 or
        // 0.30 falls into the longer tier.
        if (frac > 0.60F) {
            return 1;
        }
        if (frac > 0.30F) {
            return 2;
        }
        return 3;
    }

    /** High phase: health fraction above one half. */
    private boolean isHighPhase() {
        float frac = this.m_21233_() > 0.0F ? this.m_21223_() / this.m_21233_() : 1.0F;
        // With 120 max health, high phase lasts while health is above 60. It serialises dispatch
        // (one busy unit at a time) and lengthens gaps to 4 ticks.
        return frac > 0.5F;
    }

    private boolean anyUnitBusy() {
        for (com.example.goety_arcane.entity.GeomBellPose.UnitAnim anim : this.anims) {
            if (anim.state != GeomBellPose.UNIT_ORBIT) {
                return true;
            }
        }
        return false;
    }

    /** A unit's world position from the current pose. */
    private Vec3 unitWorld(int i) {
        return this.m_20182_().m_82549_(this.currentPose(0.0F).octa[i]);
    }

    private void resetForm1() {
        this.nextIndex = 0;
        this.gapTimer = 0;
        this.noTargetTimer = 0;
        this.icicleQueue.clear();
        for (int i = 0; i < GeomBellPose.OCT_COUNT; i++) {
            com.example.goety_arcane.entity.GeomBellPose.UnitAnim anim = this.anims[i];
            anim.state = GeomBellPose.UNIT_ORBIT;
            anim.startTick = 0;
            anim.combo = 0;
            this.strikesDone[i] = 0;
        }
        // Pushed once after the bulk reset, so the client drops every unit to idle together.
        this.syncAnims();
    }

    /** Telegraph ring on the target, WARN_POINTS particles every WARN_INTERVAL ticks. */
    private void warnRing(int t) {
        // t is the form tick here, not the entity tick, so the ring timing restarts with each Form
        // 1.
        if (t % WARN_INTERVAL != 0 || !(this.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel)) {
            return;
        }
        LivingEntity target = this.m_5448_();
        if (target == null) {
            return;
        }
        for (int k = 0; k < WARN_POINTS; k++) {
            // 24 points at 15 degrees apart on a 3-block circle, the same radius that beginJump
            // uses for landings.
            double angle = k * (Math.PI * 2.0 / WARN_POINTS);
            double x = target.m_20185_() + Math.cos(angle) * GeomBellPose.LAND_RADIUS;
            double z = target.m_20189_() + Math.sin(angle) * GeomBellPose.LAND_RADIUS;
            serverLevel.m_8767_(WARN_DUST, x, target.m_20186_() + 0.15, z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }


    /** Stomp fan: 6 casts, 60 degrees apart, fired from the landing point. */
    private void castStompFan(int index) {
        if (!(this.m_9236_() instanceof net.minecraft.server.level.ServerLevel)) {
            return;
        }
        Vec3 land = this.anims[index].land();
        AbstractSpell stomp = SpellRegistry.STOMP_SPELL.get();
        Vec3 savePos = this.m_20182_();
        float saveYaw = this.m_146908_();
        float savePitch = this.m_146909_();
        // Temporarily move the bell to the landing point so each stomp is cast from there.
        double eye = this.m_20192_();
        for (int k = 0; k < GeomBellPose.STOMP_DIRECTIONS; k++) {
            float yaw = k * 60.0f;
            // eye height ends up 0.5 above the landing point
            this.m_6034_(land.f_82479_, land.f_82480_ + 0.5 - eye, land.f_82481_);
            this.m_146922_(yaw);
            this.m_146926_(0.0f);
            this.f_20883_ = yaw;
            this.f_20885_ = yaw;
            // Each of the 6 casts sees the bell moved and turned to yaw 0, 60 ... 300. The
            // position and rotation saved above are put back only after the loop.
            stomp.onCast(this.m_9236_(), GeomBellPose.STOMP_LEVEL, this, CastSource.MOB, MagicData.getPlayerMagicData(this));
        }
        this.m_6034_(savePos.f_82479_, savePos.f_82480_, savePos.f_82481_);
        this.m_146922_(saveYaw);
        this.m_146926_(savePitch);
        this.f_20883_ = saveYaw;
        this.f_20885_ = saveYaw;
    }


    /** Goety shockwave cast at the unit's landing point. */
    private void castShockwave(int index) {
        if (!(this.m_9236_() instanceof net.minecraft.server.level.ServerLevel)) {
            return;
        }
        Vec3 land = this.anims[index].land();
        Vec3 savePos = this.m_20182_();
        com.Polarice3.Goety.common.magic.spells.ShockwaveSpell shockwave =
                new com.Polarice3.Goety.common.magic.spells.ShockwaveSpell();
        // Temporarily move the bell to the landing point for the cast.
        this.m_6034_(land.f_82479_, land.f_82480_, land.f_82481_);
        shockwave.mobSpellResult(this, net.minecraft.world.item.ItemStack.f_41583_, shockwave.defaultStats());
        this.m_6034_(savePos.f_82479_, savePos.f_82480_, savePos.f_82481_);
    }

    /** Queues 3 icicle casts from one unit, 12 ticks apart. */
    private void queueIcicles(int unitIndex) {
        for (int k = 0; k < GeomBellPose.ICICLE_CASTS; k++) {
            // Fire times use the entity tick (f_19797_), which never resets, so a queue entry
            // stays valid across form ticks: now, now + 12 and now + 24.
            this.icicleQueue.add(new int[]{unitIndex, this.f_19797_ + k * GeomBellPose.ICICLE_INTERVAL_TICKS});
        }
    }

    private void tickIcicleQueue() {
        // Only the head is drained. An entry queued later whose time has come waits until every
        // entry ahead of it is due.
        while (!this.icicleQueue.isEmpty() && this.icicleQueue.peekFirst()[1] <= this.f_19797_) {
            int[] shot = this.icicleQueue.pollFirst();
            this.castIcicle(shot[0]);
        }
    }

    /** One queued icicle cast (see {@link #queueIcicles}); re-reads the target so the shot
     * aims at its current body centre. */
    private void castIcicle(int unitIndex) {
        if (!(this.m_9236_() instanceof net.minecraft.server.level.ServerLevel)) {
            return;
        }
        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_() || target.m_213877_()) {
            // The queue entry is already removed, so a shot skipped here is not retried.
            return; // no live target: the shot is dropped
        }
        Vec3 at = this.unitWorld(unitIndex);
        double dx = target.m_20185_() - at.f_82479_;
        double dy = target.m_20186_() + target.m_20206_() * 0.5 - at.f_82480_;
        double dz = target.m_20189_() - at.f_82481_;
        double horiz = Math.sqrt(dx * dx + dz * dz);
        // Aim from the unit toward the target's body centre.
        float yaw = (float)(Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0f;
        float pitch = -(float)(Mth.m_14136_(dy, horiz) * (180.0 / Math.PI));
        AbstractSpell icicle = SpellRegistry.ICICLE_SPELL.get();
        Vec3 savePos = this.m_20182_();
        float saveYaw = this.m_146908_();
        float savePitch = this.m_146909_();
        // Place the bell's eye just above the unit for the cast.
        this.m_6034_(at.f_82479_, at.f_82480_ - this.m_20192_() + ICICLE_SPAWN_LIFT, at.f_82481_);
        this.m_146922_(yaw);
        this.m_146926_(pitch);
        this.f_20883_ = yaw;
        this.f_20885_ = yaw;
        icicle.onCast(this.m_9236_(), GeomBellPose.ICICLE_LEVEL, this, CastSource.MOB, MagicData.getPlayerMagicData(this));
        this.m_6034_(savePos.f_82479_, savePos.f_82480_, savePos.f_82481_);
        this.m_146922_(saveYaw);
        this.m_146926_(savePitch);
        this.f_20883_ = saveYaw;
        this.f_20885_ = saveYaw;
    }

    /** Spawns a gulf tentacle at the unit, aimed at the nearest enemy within
     *  TENTACLE_RANGE. Skipped when an ally stands along the whip's path. */
    private void blueAttack(Vec3 at) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        // Search radius is TENTACLE_RANGE. The enemy is found around the
        // unit, not around the bell's target, and that target may be null here.
        LivingEntity target = this.findEnemy(at, TENTACLE_RANGE);
        if (target == null) {
            return;
        }
        double dx = target.m_20185_() - at.f_82479_;
        double dy = target.m_20186_() + target.m_20206_() * 0.5 - at.f_82480_;
        double dz = target.m_20189_() - at.f_82481_;
        float yaw = (float)(Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        float pitch = -(float)(Mth.m_14136_(dy, Math.sqrt(dx * dx + dz * dz)) * (180.0 / Math.PI));
        Vec3 spawn = at.m_82520_(0.0, -0.25, 0.0); // slightly below the unit
        // Ally check before spawning, along the aim line.
        Vec3 aim = new Vec3(dx, dy, dz);
        // A near-zero aim vector cannot be normalised, so the ally check is skipped and the
        // tentacle is spawned anyway.
        if (aim.m_82556_() > 1.0E-6 && this.allyInWhipPath(spawn, aim.m_82541_())) {
            return; // never whip through an ally
        }
        GulfTentacle tentacle = new GulfTentacle(ModEntityType.GULF_TENTACLE.get(), this.m_9236_());
        tentacle.m_146884_(spawn);
        tentacle.setOffset(1);
        tentacle.m_19915_(yaw, pitch);
        tentacle.setRange((float) TENTACLE_RANGE);
        AttributeInstance attack = tentacle.m_21051_(Attributes.f_22281_);
        if (attack != null) {
            // Only the base value of the tentacle's attack attribute is set; if the tentacle has
            // no such attribute the default damage stays.
            attack.m_22100_(TENTACLE_DAMAGE);
        }
        serverLevel.m_7967_(tentacle);
    }

    /** Samples the whip's path (0..4 blocks, 1-block steps) for allies of the owner. */
    private boolean allyInWhipPath(Vec3 from, Vec3 dir) {
        // Allies are judged relative to the owner when there is one, so the owner's other summons
        // also block the whip.
        LivingEntity ref = this.getTrueOwner() != null ? this.getTrueOwner() : this;
        // Steps 0, 1, 2, 3 and 4 sample five points along the aim line, each with a box reaching 1
        // block on every side, so the checked path is about 2 blocks wide.
        for (double step = 0.0; step <= TENTACLE_RANGE; step += 1.0) {
            Vec3 center = from.m_82549_(dir.m_82490_(step));
            List<LivingEntity> list = this.m_9236_().m_6443_(LivingEntity.class,
                    new AABB(center, center).m_82400_(1.0),
                    e -> e != this && e.m_6084_() && MobUtil.areAllies(ref, e));
            if (!list.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** Nearest enemy within {@code range} of {@code at} (3D distance check). */
    @Nullable
    private LivingEntity findEnemy(Vec3 at, double range) {
        List<LivingEntity> list = this.m_9236_().m_6443_(LivingEntity.class,
                new AABB(at, at).m_82400_(range),
                candidate -> candidate != this
                        && candidate.m_6084_()
                        && EntitySelector.f_20406_.test(candidate)
                        && !MobUtil.areAllies(this, candidate));
        LivingEntity best = null;
        double bestD = Double.MAX_VALUE;
        for (LivingEntity e : list) {
            double d = e.m_20275_(at.f_82479_, at.f_82480_, at.f_82481_);
            // The search box is a cube; this squared-distance test trims its corners to a true
            // sphere of the given range.
            if (d <= range * range && d < bestD) {
                bestD = d;
                best = e;
            }
        }
        return best;
    }

    // ---------------------------------------------------------------------------------
    // Form 2 — freeze beam
    // ---------------------------------------------------------------------------------

    private void tickBeam(int formTick) {
        LivingEntity target = this.m_5448_();
        if (target != null && target.m_6084_()) {
            this.faceEntity(target);
        }
        // While a beam is alive, only the facing is updated. When the timer reaches 0 the beam
        // entity is removed, and a new one can start on the following tick if a live target
        // remains.
        if (this.beamTimer > 0) {
            this.beamTimer--;
            if (this.beamTimer == 0 && this.beamEntityId >= 0) {
                Entity e = this.m_9236_().m_6815_(this.beamEntityId);
                if (e != null) {
                    e.m_146870_();
                }
                this.beamEntityId = -1;
            }
            return;
        }
        if (target != null && target.m_6084_()) {
            this.startBeam(target);
        }
    }

    /** Spawns the freeze beam from the ring centre toward the target; it is removed when form 2
     *  ends. */
    private void startBeam(LivingEntity target) {
        if (!(this.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel)) {
            return;
        }
        this.faceEntity(target);
        // The ring centre is 0.34 of the 6-block height, that is 2.04 blocks above the feet;
        // faceEntity uses the same height.
        Vec3 ringCenter = this.m_20182_().m_82520_(0.0, ENTITY_HEIGHT * 0.34, 0.0);
        Vec3 aim = new Vec3(target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_())
                .m_82546_(ringCenter);
        if (aim.m_82556_() < 1.0E-6) {
            return;
        }
        aim = aim.m_82541_();

        com.Polarice3.Goety.common.magic.spells.CorruptedBeamSpell spell =
                new com.Polarice3.Goety.common.magic.spells.CorruptedBeamSpell();
        // Start cue: the corrupted beam spell's casting sound.
        this.m_9236_().m_5594_(null, this.m_20183_(), spell.CastingSound(),
                SoundSource.PLAYERS, 1.0F, 1.0F);
        Entity beam = new GeomFreezeBeam(ModEntities.GEOM_FREEZE_BEAM.get(), this.m_9236_(), this);
        // The beam spawns one block from the ring centre along the normalised aim, with the bell's
        // freshly set yaw and pitch.
        beam.m_7678_(ringCenter.f_82479_ + aim.f_82479_, ringCenter.f_82480_ + aim.f_82480_,
                ringCenter.f_82481_ + aim.f_82481_, this.m_146908_(), this.m_146909_());
        // The id and timer are recorded only when the spawn succeeds; otherwise the next tick
        // tries again.
        if (serverLevel.m_7967_(beam)) {
            this.beamEntityId = beam.m_19879_();
            this.beamTimer = BEAM_TICKS;
        }
    }

    // ---------------------------------------------------------------------------------
    // Form 3 — ring flight
    // ---------------------------------------------------------------------------------

    private void tickForm3(int t) {
        // Resistance IV on the bell, refreshed for the whole form
        if ((t - 1) % RESIST_INTERVAL_TICKS == 0) {
            this.m_7292_(new MobEffectInstance(MobEffects.f_19606_, RESIST_DURATION_TICKS, RESIST_LEVEL, false, false));
        }
        // After 1s, mark the target with horn slowness for 4s.
        if (!this.slowApplied && t >= 20) {
            this.slowApplied = true;
            LivingEntity target = this.m_5448_();
            if (target != null && target.m_6084_()) {
                PowerMarkSystem.applyMark(target, PowerMarkSystem.MarkType.HORN_SLOWNESS,
                        SLOW_DURATION_TICKS, this.getTrueOwner(), SLOW_LEVEL, false);
            }
        }

        this.tickRingPulse(t);

        // Before tick 170 the units are not in flight, so the pose computation and hit checks are
        // skipped.
        if (t < GeomBellPose.FLIGHT_START_TICKS) {
            return;
        }
        com.example.goety_arcane.entity.GeomBellPose.Pose pose = this.currentPose(0.0F);
        // The pose is computed once per tick and shared by all 12 units.
        for (int i = 0; i < GeomBellPose.OCT_COUNT; i++) {
            // Units the pose reports as home deal no damage even inside their flight window.
            if (pose.octaHome[i]) {
                continue;
            }
            // The window bounds come from GeomBellPose.flightStartTick and flightEndTick per unit,
            // and both ends count.
            if (t < com.example.goety_arcane.entity.GeomBellPose.flightStartTick(i) || t > com.example.goety_arcane.entity.GeomBellPose.flightEndTick(i)) {
                continue;
            }
            this.dealFlightDamage(i, pose.octaWorld(i, this.m_20182_()));
        }
    }

    /** From tick 20 on, while a ring anchor is set: every PULL_INTERVAL_TICKS pulls enemies
     *  within PULL_RADIUS of the ring centre, with a shockwave particle every 20 ticks. */
    private void tickRingPulse(int t) {
        if (t < 20) {
            return;
        }
        // Pulls run every PULL_INTERVAL_TICKS (10); the test uses the form tick, so it lines up
        // with tick 20.
        if (t % PULL_INTERVAL_TICKS != 0 || this.getRingAnchor() == null
                || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        // The centre comes from the pose's ring position, not the latched anchor; the anchor only
        // gates whether the pulse runs.
        Vec3 center = this.currentPose(0.0F).ringWorld(this.m_20182_());
        if (t % 20 == 0) {
            com.Polarice3.Goety.utils.ColorUtil color = new com.Polarice3.Goety.utils.ColorUtil(0x9A62E7);
            serverLevel.m_8767_(
                    new com.Polarice3.Goety.client.particles.ShockwaveParticleOption(
                            color.red(), color.green(), color.blue(), 10.0F, 1, true),
                    center.f_82479_, center.f_82480_ + 0.25, center.f_82481_, 0, 0.0, 0.0, 0.0, 0.5);
        }
        double r2 = PULL_RADIUS * PULL_RADIUS;
        List<LivingEntity> list = this.m_9236_().m_6443_(LivingEntity.class,
                new AABB(center, center).m_82400_(PULL_RADIUS),
                candidate -> candidate != this
                        && candidate.m_6084_()
                        && EntitySelector.f_20406_.test(candidate)
                        && !MobUtil.areAllies(this, candidate));
        for (LivingEntity e : list) {
            Vec3 away = e.m_20182_().m_82546_(center);
            double d2 = away.m_82556_();
            // Entities outside the sphere (box corners) are skipped, and so is anything almost
            // exactly at the centre, whose direction cannot be normalised.
            if (d2 > r2 || d2 < 1.0E-4) {
                continue;
            }
            Vec3 dir = away.m_82541_();
            // The unit vector pointing away from the centre is what MobUtil.pull receives.
            MobUtil.pull(e, dir.f_82479_, dir.f_82480_, dir.f_82481_);
        }
    }

    private void dealFlightDamage(int index, Vec3 at) {
        List<LivingEntity> list = this.m_9236_().m_6443_(LivingEntity.class,
                new AABB(at, at).m_82400_(FLIGHT_HIT_RADIUS),
                candidate -> candidate != this
                        && candidate.m_6084_()
                        && EntitySelector.f_20406_.test(candidate)
                        && !MobUtil.areAllies(this, candidate));
        java.util.Set<java.util.UUID> hits = this.flightHits[index];
        for (LivingEntity e : list) {
            // Set.add returns false for a UUID already present; the sets are cleared only on
            // entering Form 3, so each entity takes at most one hit per unit per Form 3.
            if (!hits.add(e.m_20148_())) {
                continue; // this entity already caught this flight
            }
            // Zeroed before and after the hurt call, so a hit landed by one unit does not change
            // how the next unit's hit on the same entity is handled.
            e.f_19802_ = 0;
            e.m_6469_(this.m_9236_().m_269111_().m_269333_(this), FLIGHT_DAMAGE);
            e.f_19802_ = 0;
            if (this.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123797_,
                        at.f_82479_, at.f_82480_, at.f_82481_, 4, 0.2, 0.2, 0.2, 0.1);
            }
        }
    }

    // ---------------------------------------------------------------------------------
    // Per-unit animation sync
    // ---------------------------------------------------------------------------------

    private void syncAnims() {
        net.minecraft.nbt.CompoundTag root = new net.minecraft.nbt.CompoundTag();
        for (int i = 0; i < GeomBellPose.OCT_COUNT; i++) {
            com.example.goety_arcane.entity.GeomBellPose.UnitAnim anim = this.anims[i];
            net.minecraft.nbt.CompoundTag unit = new net.minecraft.nbt.CompoundTag();
            unit.m_128405_("S", anim.state);
            unit.m_128405_("T", anim.startTick);
            unit.m_128405_("C", anim.combo);
            unit.m_128347_("X", anim.landX);
            unit.m_128347_("Y", anim.landY);
            unit.m_128347_("Z", anim.landZ);
            unit.m_128347_("FX", anim.fromX);
            unit.m_128347_("FY", anim.fromY);
            unit.m_128347_("FZ", anim.fromZ);
            // Keys u0 to u11 must match readAnims. Only landing and start points, state, start
            // tick and combo are sent; the client derives everything else from them.
            root.m_128365_("u" + i, unit);
        }
        // A fresh tag is built on every call and stored as the new value for this accessor.
        this.f_19804_.m_135381_(DATA_UNIT_ANIM, root);
    }

    private void readAnims(net.minecraft.nbt.CompoundTag root) {
        for (int i = 0; i < GeomBellPose.OCT_COUNT; i++) {
            com.example.goety_arcane.entity.GeomBellPose.UnitAnim anim = this.anims[i];
            String key = "u" + i;
            // A missing unit entry resets state, tick and combo but leaves the landing and start
            // coordinates as they were.
            if (!root.m_128441_(key)) {
                anim.state = GeomBellPose.UNIT_ORBIT;
                anim.startTick = 0;
                anim.combo = 0;
            } else {
                net.minecraft.nbt.CompoundTag unit = root.m_128469_(key);
                anim.state = unit.m_128451_("S");
                anim.startTick = unit.m_128451_("T");
                anim.combo = unit.m_128451_("C");
                anim.landX = unit.m_128459_("X");
                anim.landY = unit.m_128459_("Y");
                anim.landZ = unit.m_128459_("Z");
                anim.fromX = unit.m_128459_("FX");
                anim.fromY = unit.m_128459_("FY");
                anim.fromZ = unit.m_128459_("FZ");
            }
        }
    }

    // ---------------------------------------------------------------------------------
    // Shared helpers
    // ---------------------------------------------------------------------------------

    /** The current pose, using the server-side target ({@code m_5448_()}). */
    public com.example.goety_arcane.entity.GeomBellPose.Pose currentPose(float partialTick) {
        LivingEntity target = this.m_5448_();
        // Form and entity ticks get partialTick added, so the same function serves whole server
        // ticks (0.0) and interpolated render frames.
        return com.example.goety_arcane.entity.GeomBellPose.compute(
                this.getForm(),
                this.getFormTick() + partialTick,
                this.f_19797_ + partialTick,
                this.m_20182_(),
                this.getRingAnchor(),
                target == null ? null : target.m_20182_(),
                this.anims);
    }

    /**
     * Pose used for rendering: identical to {@link #currentPose} except that the target is read
     * from the synced {@link #DATA_TARGET_ID} mirror instead of {@code m_5448_()}, which is
     * always null client-side.
     */
    public com.example.goety_arcane.entity.GeomBellPose.Pose poseForRender(float partialTick) {
        LivingEntity target = this.getSyncedTarget();
        return com.example.goety_arcane.entity.GeomBellPose.compute(
                this.getForm(),
                this.getFormTick() + partialTick,
                this.f_19797_ + partialTick,
                this.m_20182_(),
                this.getRingAnchor(),
                target == null ? null : target.m_20182_(),
                this.anims);
    }

    /** Turns the bell at once to face the target's body centre from the ring height. */
    private void faceEntity(LivingEntity target) {
        double dx = target.m_20185_() - this.m_20185_();
        // dy is measured from the ring height, so the bell aims from the point the beam leaves,
        // not from its feet.
        double dy = target.m_20186_() + target.m_20206_() * 0.5 - (this.m_20186_() + ENTITY_HEIGHT * 0.34);
        double dz = target.m_20189_() - this.m_20189_();
        float yaw = (float)(Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        float pitch = -(float)(Mth.m_14136_(dy, Math.sqrt(dx * dx + dz * dz)) * (180.0 / Math.PI));
        this.m_146922_(yaw);
        // Pitch is clamped to -90..90.
        this.m_146926_(Mth.m_14036_(pitch, -90.0F, 90.0F));
        this.f_20885_ = yaw;
        this.f_20883_ = yaw;
    }
}
