/*
 * Defines a hostile spellcasting illager that fights with three layers of magic, all driven from
 * the server tick and its AI goals. A rotating cycle goal picks one spell per phase from CYCLE,
 * subject to per-spell cooldowns and to health or ultimate gates. It then sets castingTime, which
 * the casting goal watches to hold the mob still and facing its target until the spell fires.
 * Alongside it, an ability goal reacts to target distance, speed, height and crowding, while the
 * tick itself counts down all timers and fires updraft rings, close-range bursts, a falling
 * cushion and a Launch under sustained damage. Timers and cooldowns are saved to and restored from
 * entity NBT, and the casting state reaches clients through one synced byte.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.common.entities.ModEntityType;
import com.Polarice3.Goety.common.entities.ai.SurroundGoal;
import com.Polarice3.Goety.common.entities.hostile.illagers.HuntingIllagerEntity;
import com.Polarice3.Goety.common.entities.util.Cushion;
import com.Polarice3.Goety.common.entities.util.UpdraftBlast;
import com.Polarice3.Goety.common.magic.Spell;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.common.magic.spells.BulwarkSpell;
import com.Polarice3.Goety.common.magic.spells.FangSpell;
import com.Polarice3.Goety.common.magic.spells.IllusionSpell;
import com.Polarice3.Goety.common.magic.spells.IronHideSpell;
import com.Polarice3.Goety.common.magic.spells.MagicBoltSpell;
import com.Polarice3.Goety.common.magic.spells.ShockwaveSpell;
import com.Polarice3.Goety.common.magic.spells.SonicBoomSpell;
import com.Polarice3.Goety.common.magic.spells.SoulHealSpell;
import com.Polarice3.Goety.common.magic.spells.SpikeSpell;
import com.Polarice3.Goety.common.magic.spells.SwordSpell;
import com.Polarice3.Goety.common.magic.spells.TeethSpell;
import com.Polarice3.Goety.common.magic.spells.VexSpell;
import com.Polarice3.Goety.common.magic.spells.WeakeningSpell;
import com.Polarice3.Goety.common.magic.spells.frost.FrostNovaSpell;
import com.Polarice3.Goety.common.magic.spells.geomancy.BarricadeSpell;
import com.Polarice3.Goety.common.magic.spells.geomancy.EruptionSpell;
import com.Polarice3.Goety.common.magic.spells.geomancy.QuakingSpell;
import com.Polarice3.Goety.common.magic.spells.necromancy.HauntedSkullSpell;
import com.Polarice3.Goety.common.magic.spells.nether.FireBlastSpell;
import com.Polarice3.Goety.common.magic.spells.nether.FireballSpell;
import com.Polarice3.Goety.common.magic.spells.nether.HoggingSpell;
import com.Polarice3.Goety.common.magic.spells.storm.ChargeSpell;
import com.Polarice3.Goety.common.magic.spells.storm.DischargeSpell;
import com.Polarice3.Goety.common.magic.spells.storm.LightningSpell;
import com.Polarice3.Goety.common.magic.spells.void_spells.VoidBombSpell;
import com.Polarice3.Goety.common.magic.spells.void_spells.VoidRiftSpell;
import com.Polarice3.Goety.common.magic.spells.wild.EntanglingSpell;
import com.Polarice3.Goety.common.magic.spells.wind.CushionSpell;
import com.Polarice3.Goety.common.magic.spells.wind.CycloneSpell;
import com.Polarice3.Goety.common.magic.spells.wind.LaunchSpell;
import com.Polarice3.Goety.common.magic.spells.wind.UpdraftSpell;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.WandUtil;
import com.example.goety_arcane.item.ModItems;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Tier 6 Arcane Sorcerer.
 */
public class ArcaneSorcerer6 extends HuntingIllagerEntity {

    /**
     * Synced casting flag: 0 means not casting, otherwise the cast spell's ordinal plus one, so
     * clients can show the pose without seeing castingTime.
     */
    private static final EntityDataAccessor<Byte> IS_CASTING_SPELL =
            SynchedEntityData.m_135353_(ArcaneSorcerer6.class, EntityDataSerializers.f_135027_);

    /**
     * Ticks left in the current cast warmup; set by the cycle goal and lowered once per server AI
     * step, and while it is above zero the casting goal holds the mob still.
     */
    protected int castingTime;
    /**
     * Remaining cooldown ticks per spell, indexed by Sorcerer6Spell ordinal; the array length
     * follows the enum, so adding a constant needs no change here.
     */
    protected int[] spellCoolDown = new int[Sorcerer6Spell.values().length];
    /**
     * Shared gap after a cycle cast ends: the casting goal sets it to 20 on stop, and the cycle
     * goal won't pick a new spell while it is above zero.
     */
    public int coolDown;

    /**
     * Ticks until the next ring of updraft blasts; only counts down while the mob has a target.
     */
    private int autoUpdraftTimer;
    /**
     * Ticks until the next close-range burst; counts down every server tick, target or not, and
     * can go below zero while a cast blocks the burst.
     */
    private int burstCD;
    /**
     * Index into CYCLE of the phase the cycle goal tries first on its next pick.
     */
    protected int cycleStep;
    /**
     * Cooldowns for the reactive abilities of AutoAbilityGoal, kept outside spellCoolDown because
     * these spells aren't Sorcerer6Spell constants.
     */
    private int barricadeCD;
    private int launchCD;
    private int chargeCD;

    /**
     * Static spell instances are shared by every sorcerer of this class and are cast with an empty
     * item stack.
     */
    private static final BarricadeSpell BARRICADE = new BarricadeSpell();
    private static final LaunchSpell LAUNCH = new LaunchSpell();
    private static final ChargeSpell CHARGE = new ChargeSpell();

    /**
     * Consecutive server ticks in which the last counted hit was under 20 ticks old.
     */
    private int sustainedDamageTicks;
    /**
     * tickCount at the most recent hit that counts toward sustained damage; set in the hurt
     * override.
     */
    private int lastHurtTimestamp;

    /**
     * Pool for the close-range burst; one spell is picked uniformly at random per burst.
     */
    private static final Spell[] BURST_SPELLS = {
            new WeakeningSpell(), new QuakingSpell(), new ShockwaveSpell(),
            new FrostNovaSpell(), new FireBlastSpell(), new DischargeSpell()
    };

    /**
     * Seven phases tried in order, wrapping around. The defensive set appears at phases 0 and 4
     * and the direct attack set at 3 and 5, so these sets come up twice per pass. Cushion never
     * appears here and is cast only by the falling check in tick.
     */
    protected static final Sorcerer6Spell[][] CYCLE = {
            { Sorcerer6Spell.IRON_HIDE, Sorcerer6Spell.BULWARK, Sorcerer6Spell.SOUL_HEAL },
            { Sorcerer6Spell.ILLUSION, Sorcerer6Spell.VEX, Sorcerer6Spell.LIGHTNING, Sorcerer6Spell.HAUNTED_SKULL },
            { Sorcerer6Spell.SPIKE, Sorcerer6Spell.FANG, Sorcerer6Spell.UPDRAFT, Sorcerer6Spell.CYCLONE, Sorcerer6Spell.ENTANGLING },
            { Sorcerer6Spell.TEETH, Sorcerer6Spell.MAGIC_BOLT, Sorcerer6Spell.SWORD, Sorcerer6Spell.FIREBALL },
            { Sorcerer6Spell.IRON_HIDE, Sorcerer6Spell.BULWARK, Sorcerer6Spell.SOUL_HEAL },
            { Sorcerer6Spell.TEETH, Sorcerer6Spell.MAGIC_BOLT, Sorcerer6Spell.SWORD, Sorcerer6Spell.FIREBALL },
            { Sorcerer6Spell.SONIC_BOOM, Sorcerer6Spell.VOID_BOMB, Sorcerer6Spell.HOGGING, Sorcerer6Spell.ERUPTION, Sorcerer6Spell.VOID_RIFT },
    };

    // -------------------------------------------------------------------------
    // Construction
    // -------------------------------------------------------------------------

    public ArcaneSorcerer6(EntityType<? extends HuntingIllagerEntity> type, Level level) {
        super(type, level);
        // Experience dropped on death.
        this.f_21364_ = 75;
        // nextInt(41) yields 0 to 40, so the first updraft comes 80 to 120 targeted ticks after
        // creation; the burst timer below starts between 30 and 100.
        this.autoUpdraftTimer = 80 + this.f_19796_.m_188503_(41);
        this.burstCD = 30 + this.f_19796_.m_188503_(71);
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor worldIn, DifficultyInstance difficultyIn,
                                  MobSpawnType reason, SpawnGroupData spawnDataIn, CompoundTag dataTag) {
        // Gives the spawned mob a mod sword in the main hand and a vanilla item in the off hand
        // before the inherited spawn handling runs.
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.CURSE_CURSING_SWORD.get()));
        this.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42388_));
        return super.m_6518_(worldIn, difficultyIn, reason, spawnDataIn, dataTag);
    }

    /**
     * Base stats on top of the monster defaults: 125 health, 10 armor, 0.35 movement speed, 32
     * follow range and 6 attack damage.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return m_33035_()
                .m_22268_(Attributes.f_22276_, 125.0D)
                .m_22268_(Attributes.f_22284_, 10.0D)
                .m_22268_(Attributes.f_22279_, 0.35D)
                .m_22268_(Attributes.f_22277_, 32.0D)
                .m_22268_(Attributes.f_22281_, 6.0D);
    }

    @Override
    public boolean m_6779_(@Nullable LivingEntity target) {
        // The neutrality check runs first and short-circuits, so the inherited check is only
        // consulted for targets it allows.
        return ArcaneNeutrality.huntable(this, target) && super.m_6779_(target);
    }

    // -------------------------------------------------------------------------
    // AI
    // -------------------------------------------------------------------------

    @Override
    protected void m_8099_() {
        // Lower numbers win when goals compete for the same flags. CastingSpellGoal claims MOVE
        // and LOOK, while AutoAbilityGoal and CycleSpellGoal declare no flags and so don't block
        // other goals.
        super.m_8099_();
        this.f_21345_.m_25352_(1, new CastingSpellGoal());
        this.f_21345_.m_25352_(2, new AutoAbilityGoal());
        this.f_21345_.m_25352_(3, newCycleGoal());
        this.f_21345_.m_25352_(4, new SurroundGoal(this, 1.0D, 8.0F));
    }

    /**
     * Hooks for subclasses: the cycle goal to register, and the extra potency added to every cycle
     * cast.
     */
    protected Goal newCycleGoal() { return new CycleSpellGoal(); }
    protected int spellPotencyBonus() { return 2; }

    /**
     * Warmup is half of the spell's default cast duration plus five, rounded down and at least one
     * tick; a 20 tick duration gives (20 + 5) / 2 = 12.
     */
    protected int castWarmupTicks(Spell spell) {
        return Math.max(1, (spell.defaultCastDuration() + 5) / 2);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registers the synced casting byte with 0, the not-casting value.
        this.f_19804_.m_135372_(IS_CASTING_SPELL, (byte) 0);
    }

    @Override
    public void m_7378_(CompoundTag pCompound) {
        // Integers missing from the tag read back as 0, so a save without these keys restarts
        // every timer and cooldown at zero rather than at the constructor's random values.
        super.m_7378_(pCompound);
        this.castingTime = pCompound.m_128451_("CastingTime");
        this.coolDown = pCompound.m_128451_("CoolDown");
        this.autoUpdraftTimer = pCompound.m_128451_("AutoUpdraft");
        this.burstCD = pCompound.m_128451_("BurstCD");
        this.cycleStep = pCompound.m_128451_("CycleStep");
        this.barricadeCD = pCompound.m_128451_("BarrCD");
        this.launchCD = pCompound.m_128451_("LaunchCD");
        this.chargeCD = pCompound.m_128451_("ChargeCD");
        this.sustainedDamageTicks = pCompound.m_128451_("SustDmg");
        this.lastHurtTimestamp = pCompound.m_128451_("LastHurt");
        // Per-spell cooldowns are keyed by constant name, so renaming a constant drops its saved
        // cooldown, while reordering constants keeps it.
        for (Sorcerer6Spell sp : Sorcerer6Spell.values())
            this.spellCoolDown[sp.ordinal()] = pCompound.m_128451_("CD_" + sp.name());
    }

    @Override
    public void m_7380_(CompoundTag pCompound) {
        super.m_7380_(pCompound);
        // Keys must match those read back in the load method above.
        pCompound.m_128405_("CastingTime", this.castingTime);
        pCompound.m_128405_("CoolDown", this.coolDown);
        pCompound.m_128405_("AutoUpdraft", this.autoUpdraftTimer);
        pCompound.m_128405_("BurstCD", this.burstCD);
        pCompound.m_128405_("CycleStep", this.cycleStep);
        pCompound.m_128405_("BarrCD", this.barricadeCD);
        pCompound.m_128405_("LaunchCD", this.launchCD);
        pCompound.m_128405_("ChargeCD", this.chargeCD);
        pCompound.m_128405_("SustDmg", this.sustainedDamageTicks);
        pCompound.m_128405_("LastHurt", this.lastHurtTimestamp);
        for (Sorcerer6Spell sp : Sorcerer6Spell.values())
            pCompound.m_128405_("CD_" + sp.name(), this.spellCoolDown[sp.ordinal()]);
    }

    @Override
    protected void m_8024_() {
        // castingTime falls by one each server AI step; when it reaches zero the casting goal's
        // start condition fails and that goal stops.
        super.m_8024_();
        if (this.castingTime > 0) this.castingTime--;
    }

    /**
     * Runs the falling-cushion check before the inherited tick, and the timers, bursts and
     * sustained-damage check after it, all on the server only.
     */
    @Override
    public void m_8119_() {
        // Auto-place cushion when falling with no immediate ground
        if (!this.m_9236_().f_46443_ && this.spellCoolDown[Sorcerer6Spell.CUSHION.ordinal()] <= 0
                && !this.m_20096_() && this.m_20184_().f_82480_ < 0.0
                && this.m_9236_().m_8055_(this.m_20183_().m_7495_()).m_60795_()) {
            // The cushion triggers only when the mob is airborne, moving down and has air directly
            // below; findGround then searches up to 30 blocks down.
            BlockPos ground = findGround(this.m_20183_());
            if (ground != null && this.m_9236_() instanceof ServerLevel sl) {
                Cushion cushion = new Cushion(ModEntityType.CUSHION.get(), sl);
                // Centres the cushion on top of the found block: a solid block at y 60 puts it at
                // y 61.
                cushion.m_6034_(ground.m_123341_() + 0.5, ground.m_123342_() + 1.0, ground.m_123343_() + 0.5);
                sl.m_7967_(cushion);
                // The cushion cooldown is set only when a cushion was actually spawned, so a fall
                // with no ground in reach is checked again next tick.
                this.spellCoolDown[Sorcerer6Spell.CUSHION.ordinal()] = Sorcerer6Spell.CUSHION.cooldown;
            }
        }

        super.m_8119_();

        if (!this.m_9236_().f_46443_) {
            // Each per-spell cooldown and the four counters below drop by one per tick and stop at
            // zero.
            for (Sorcerer6Spell sp : Sorcerer6Spell.values())
                if (this.spellCoolDown[sp.ordinal()] > 0) this.spellCoolDown[sp.ordinal()]--;
            if (this.coolDown > 0) this.coolDown--;
            if (this.barricadeCD > 0) this.barricadeCD--;
            if (this.launchCD > 0) this.launchCD--;
            if (this.chargeCD > 0) this.chargeCD--;

            if (this.m_5448_() != null) {
                // The updraft timer only runs while a target exists, and resets to 80 to 120 ticks
                // after firing.
                this.autoUpdraftTimer--;
                if (this.autoUpdraftTimer <= 0) {
                    this.autoUpdraft();
                    this.autoUpdraftTimer = 80 + this.f_19796_.m_188503_(41);
                }
            }

            // No floor here: while a cast keeps the burst from firing, burstCD keeps falling, and
            // the burst fires on the first tick the cast is over.
            this.burstCD--;
            if (this.burstCD <= 0 && !this.isCastingSpell2()) this.tryBurst();

            // A tick counts as sustained when the last counted hit was 0 to 19 ticks ago, and a
            // gap of 20 ticks resets the counter; with hits every 15 ticks the counter reaches 80
            // after about 80 ticks of combat.
            if (this.f_19797_ - this.lastHurtTimestamp >= 0 && this.f_19797_ - this.lastHurtTimestamp < 20) this.sustainedDamageTicks++;
            else this.sustainedDamageTicks = 0;

            // Launch fires once the counter reaches 80 and no cycle warmup is running.
            if (this.sustainedDamageTicks >= 80 && !this.isCastingSpell2()
                    && this.m_9236_() instanceof ServerLevel sl) {
                LAUNCH.mobSpellResult(this, ItemStack.f_41583_, WandUtil.getStats(this, LAUNCH));
            }
        }
    }

    /**
     * Spawns seven updraft blasts owned by this mob at random points up to 6 blocks away along X
     * and Z, at the mob's own height.
     */
    private void autoUpdraft() {
        if (this.m_9236_() instanceof ServerLevel sl) {
            for (int i = 0; i < 7; i++) {
                UpdraftBlast b = new UpdraftBlast(ModEntityType.UPDRAFT_BLAST.get(), sl);
                b.setOwner(this);
                b.m_6034_(
                        this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 12.0,
                        this.m_20186_(),
                        this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 12.0);
                sl.m_7967_(b);
            }
        }
    }

    /**
     * Bursts only at something within 3 blocks of the hitbox: any living player, or a mob whose
     * target is this sorcerer.
     */
    private void tryBurst() {
        if (this.m_9236_() instanceof ServerLevel sl) {
            AABB box = this.m_20191_().m_82400_(3.0D);
            List<LivingEntity> near = this.m_9236_().m_6443_(LivingEntity.class, box, e ->
                    e != this && e.m_6084_() && (e instanceof Player
                            || (e instanceof Mob m && m.m_5448_() == this)));
            // With no one close, retry in 10 ticks instead of waiting a full 30 to 100.
            if (near.isEmpty()) { this.burstCD = 10; return; }
            Spell chosen = BURST_SPELLS[this.f_19796_.m_188503_(BURST_SPELLS.length)];
            chosen.mobSpellResult(this, ItemStack.f_41583_, WandUtil.getStats(this, chosen));
            this.burstCD = 30 + this.f_19796_.m_188503_(71);
        }
    }

    // -------------------------------------------------------------------------
    // Casting state
    // -------------------------------------------------------------------------

    public boolean m_33736_() { return false; }
    /**
     * Clients read the synced byte and the server reads castingTime, so the same check works on
     * both sides. The inherited casting check above always answers false; this is the method the
     * goals, the burst and the arm pose use.
     */
    public boolean isCastingSpell2() {
        return this.m_9236_().f_46443_
                ? this.f_19804_.m_135370_(IS_CASTING_SPELL) > 0
                : this.castingTime > 0;
    }
    /**
     * Takes an ordinal plus one, or 0 to clear; with 22 constants the largest id is 22, well
     * inside a byte.
     */
    public void setIsCastingSpell(int id) { this.f_19804_.m_135381_(IS_CASTING_SPELL, (byte) id); }
    /**
     * Reports castingTime so the casting goal can test whether a warmup is underway.
     */
    protected int m_33738_() { return this.castingTime; }

    /**
     * The arms show the spellcasting pose during a cast and stay crossed otherwise.
     */
    public AbstractIllager.IllagerArmPose m_6768_() {
        return this.isCastingSpell2() ? AbstractIllager.IllagerArmPose.SPELLCASTING
                : AbstractIllager.IllagerArmPose.CROSSED;
    }

    protected SoundEvent m_7515_() { return SoundEvents.f_11861_; }
    protected SoundEvent m_5592_() { return SoundEvents.f_11864_; }
    protected SoundEvent m_7975_(DamageSource s) { return SoundEvents.f_11866_; }
    public SoundEvent m_7930_() { return SoundEvents.f_11863_; }
    protected SoundEvent m_7894_() { return SoundEvents.f_11862_; }
    /**
     * Empty body: calls to this hook do nothing for this mob.
     */
    public void m_7895_(int wave, boolean check) {}

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Hits from damage types in the excluded tag don't refresh the timestamp. The timestamp is
        // recorded before the inherited handling runs, even if that handling then rejects the
        // damage.
        if (!source.m_269533_(DamageTypeTags.f_268745_)) this.lastHurtTimestamp = this.f_19797_;
        return super.m_6469_(source, amount);
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    private BlockPos findGround(BlockPos from) {
        // Works on a mutable copy, so the caller's position is left untouched.
        BlockPos.MutableBlockPos pos = from.m_122032_();
        for (int i = 0; i < 30; i++) {
            // Stops at the world's minimum build height.
            if (pos.m_123342_() <= this.m_9236_().m_141937_()) break;
            // Steps down before testing, so the starting block itself is never checked; 30 steps
            // reach 30 blocks below.
            pos.m_122184_(0, -1, 0);
            // Returns an immutable copy of the first non-empty solid block; null means none was
            // found.
            if (!this.m_9236_().m_46859_(pos)
                    && this.m_9236_().m_8055_(pos).m_280555_()) return pos.m_7949_();
        }
        return null;
    }

    private int heightAboveGround(LivingEntity e) {
        BlockPos g = findGround(e.m_20183_());
        // No ground in range counts as 999 blocks, so a target over a long drop is treated as
        // high; a target at y 70 above ground at y 66 gives 4.
        return g == null ? 999 : e.m_20183_().m_123342_() - g.m_123342_();
    }

    /**
     * Supplies the staff passed to a cycle cast for spells that take one; other spells get an
     * empty stack.
     */
    protected static ItemStack getStaff(Sorcerer6Spell sp) {
        return switch (sp) {
            case SPIKE, FANG      -> new ItemStack(com.Polarice3.Goety.common.items.ModItems.OMINOUS_STAFF.get());
            case LIGHTNING        -> new ItemStack(com.Polarice3.Goety.common.items.ModItems.STORM_STAFF.get());
            case FIREBALL         -> new ItemStack(com.Polarice3.Goety.common.items.ModItems.NETHER_STAFF.get());
            case CYCLONE, UPDRAFT -> new ItemStack(com.Polarice3.Goety.common.items.ModItems.WIND_STAFF.get());
            case ERUPTION         -> new ItemStack(com.Polarice3.Goety.common.items.ModItems.GEO_STAFF.get());
            case HAUNTED_SKULL    -> new ItemStack(com.Polarice3.Goety.common.items.ModItems.NECRO_STAFF.get());
            case ENTANGLING       -> new ItemStack(com.Polarice3.Goety.common.items.ModItems.WILD_STAFF.get());
            case VOID_BOMB,
                 VOID_RIFT        -> new ItemStack(com.Polarice3.Goety.common.items.ModItems.VOID_STAFF.get());
            default               -> ItemStack.f_41583_;
        };
    }

    // -------------------------------------------------------------------------
    // Goals
    // -------------------------------------------------------------------------

    class CastingSpellGoal extends Goal {
        /**
         * Claims movement and looking, so lower-priority goals that use those flags pause during
         * the warmup.
         */
        CastingSpellGoal() { this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK)); }
        /**
         * Stays active as long as castingTime is above zero; the default continue check reuses
         * this test.
         */
        public boolean m_8036_() {
            return !ArcaneSorcerer6.this.m_21224_() && !ArcaneSorcerer6.this.m_213877_()
                    && ArcaneSorcerer6.this.m_33738_() > 0;
        }
        /**
         * Halts pathing once when the warmup begins.
         */
        public void m_8056_() { super.m_8056_(); ArcaneSorcerer6.this.f_21344_.m_26573_(); }
        /**
         * Clearing the synced byte ends the client pose, and the 20 tick coolDown spaces out
         * consecutive cycle casts.
         */
        public void m_8041_() { super.m_8041_(); ArcaneSorcerer6.this.setIsCastingSpell(0); ArcaneSorcerer6.this.coolDown = 20; }
        public void m_8037_() {
            if (ArcaneSorcerer6.this.m_21224_() || ArcaneSorcerer6.this.m_213877_()) return;
            if (ArcaneSorcerer6.this.m_5448_() != null)
                MobUtil.instaLook(ArcaneSorcerer6.this, ArcaneSorcerer6.this.m_5448_());
            // Stops pathing and strafing every tick so nothing else moves the mob mid-cast.
            ArcaneSorcerer6.this.m_21573_().m_26573_();
            ArcaneSorcerer6.this.m_21566_().m_24988_(0.0f, 0.0f);
        }
        /**
         * Runs every tick rather than at the reduced goal rate.
         */
        public boolean m_183429_() { return true; }
    }

    /**
     * Reactive abilities with their own cooldowns, checked every tick while a target exists or the
     * mob is in lava; it declares no flags, so it runs beside the other goals.
     */
    class AutoAbilityGoal extends Goal {
        public boolean m_8036_() {
            return (ArcaneSorcerer6.this.m_5448_() != null || ArcaneSorcerer6.this.m_20077_())
                    && !ArcaneSorcerer6.this.m_21224_() && !ArcaneSorcerer6.this.m_213877_();
        }
        public void m_8037_() {
            if (ArcaneSorcerer6.this.m_21224_() || ArcaneSorcerer6.this.m_213877_()) return;
            LivingEntity target = ArcaneSorcerer6.this.m_5448_();
            if (!(ArcaneSorcerer6.this.m_9236_() instanceof ServerLevel sl)) return;

            if (target != null) {
                // Target speed is the length of its motion vector in blocks per tick; above 0.25
                // counts as a moving target.
                double speed = target.m_20184_().m_82553_();
                double dist  = ArcaneSorcerer6.this.m_20270_(target);
                int targetHeight = ArcaneSorcerer6.this.heightAboveGround(target);

                // Barricade and Launch share the 3 to 7 block window and the speed test, and are
                // split by target height: up to 3 blocks above ground gets Barricade, higher gets
                // Launch. Each returns early, skipping the remaining checks and the lava escape
                // for that tick.
                if (ArcaneSorcerer6.this.barricadeCD <= 0 && dist >= 3 && dist <= 7 && speed > 0.25 && targetHeight <= 3) {
                    ArcaneSorcerer6.BARRICADE.mobSpellResult(ArcaneSorcerer6.this, ItemStack.f_41583_, WandUtil.getStats(ArcaneSorcerer6.this, ArcaneSorcerer6.BARRICADE));
                    ArcaneSorcerer6.this.barricadeCD = 200; return;
                }
                if (ArcaneSorcerer6.this.launchCD <= 0 && dist >= 3 && dist <= 7 && speed > 0.25 && targetHeight > 3) {
                    ArcaneSorcerer6.LAUNCH.mobSpellResult(ArcaneSorcerer6.this, ItemStack.f_41583_, WandUtil.getStats(ArcaneSorcerer6.this, ArcaneSorcerer6.LAUNCH));
                    ArcaneSorcerer6.this.launchCD = 120; return;
                }
                // Charge checks a box stretched 2 blocks along the look direction and padded by 1,
                // and fires only with more than three hostile entities inside; its cooldown is set
                // only when it fires.
                if (ArcaneSorcerer6.this.chargeCD <= 0) {
                    Vec3 look = ArcaneSorcerer6.this.m_20154_();
                    AABB front = ArcaneSorcerer6.this.m_20191_().m_82369_(look.m_82490_(2)).m_82400_(1.0);
                    List<LivingEntity> inFront = ArcaneSorcerer6.this.m_9236_().m_6443_(LivingEntity.class, front,
                            e -> e != ArcaneSorcerer6.this && e.m_6084_() && (e instanceof Player || (e instanceof Mob m && m.m_5448_() == ArcaneSorcerer6.this)));
                    if (inFront.size() > 3) {
                        ArcaneSorcerer6.CHARGE.mobSpellResult(ArcaneSorcerer6.this, ItemStack.f_41583_, WandUtil.getStats(ArcaneSorcerer6.this, ArcaneSorcerer6.CHARGE));
                        ArcaneSorcerer6.this.chargeCD = 60;
                    }
                }
            }

            // In lava, Launch is cast three times each tick with no cooldown of its own.
            if (ArcaneSorcerer6.this.m_20077_()) {
                for (int i = 0; i < 3; i++) {
                    ArcaneSorcerer6.LAUNCH.mobSpellResult(ArcaneSorcerer6.this, ItemStack.f_41583_, WandUtil.getStats(ArcaneSorcerer6.this, ArcaneSorcerer6.LAUNCH));
                }
            }
        }
        public boolean m_183429_() { return true; }
    }

    /** Whether Void Rift may be chosen in the cycle; subclasses override to allow it. */
    protected boolean canCastUltimate() { return false; }

    /**
     * Picks and warms up one cycle spell at a time. The choice is made inside canUse, which writes
     * chosenSpell and advances cycleStep when it succeeds.
     */
    class CycleSpellGoal extends Goal {
        /**
         * Ticks until the chosen spell fires; the goal stops once this reaches zero.
         */
        private int attackWarmupDelay;
        private Sorcerer6Spell chosenSpell;

        public boolean m_8036_() {
            LivingEntity target = ArcaneSorcerer6.this.m_5448_();
            if (ArcaneSorcerer6.this.m_21224_() || ArcaneSorcerer6.this.m_213877_()
                    || target == null || !target.m_6084_()) return false;
            // No new pick during a warmup, or within the coolDown gap after one.
            if (ArcaneSorcerer6.this.isCastingSpell2() || ArcaneSorcerer6.this.coolDown > 0) return false;
            if (!ArcaneSorcerer6.this.m_142582_(target)) return false;

            // Tries each phase once, starting at cycleStep, so a phase whose spells are all
            // unavailable is skipped rather than waited on.
            int phases = ArcaneSorcerer6.CYCLE.length;
            for (int attempt = 0; attempt < phases; attempt++) {
                int step = (ArcaneSorcerer6.this.cycleStep + attempt) % phases;
                List<Sorcerer6Spell> available = new ArrayList<>();
                for (Sorcerer6Spell sp : ArcaneSorcerer6.CYCLE[step]) {
                    // A spell qualifies when it is off cooldown and its own conditions pass. Iron
                    // Hide also needs health below half and Soul Heal below 80 percent, which at
                    // 125 max health means under 62.5 and under 100. Void Rift needs
                    // canCastUltimate.
                    if (ArcaneSorcerer6.this.spellCoolDown[sp.ordinal()] <= 0
                            && sp.spell.conditionsMet(ArcaneSorcerer6.this.m_9236_(), ArcaneSorcerer6.this)
                            && !(sp == Sorcerer6Spell.IRON_HIDE && ArcaneSorcerer6.this.m_21223_() >= ArcaneSorcerer6.this.m_21233_() * 0.5f)
                            && !(sp == Sorcerer6Spell.SOUL_HEAL && ArcaneSorcerer6.this.m_21223_() >= ArcaneSorcerer6.this.m_21233_() * 0.8f)
                            && !(sp == Sorcerer6Spell.VOID_RIFT && !ArcaneSorcerer6.this.canCastUltimate()))
                        available.add(sp);
                }
                if (!available.isEmpty()) {
                    this.chosenSpell = available.get(ArcaneSorcerer6.this.f_19796_.m_188503_(available.size()));
                    // Advances from the phase that was used, not the one tried first: starting at
                    // 6 with phase 6 empty and a pick from phase 0 leaves cycleStep at 1.
                    ArcaneSorcerer6.this.cycleStep = (step + 1) % phases;
                    return true;
                }
            }
            // No phase had a usable spell, so cycleStep is left as it was.
            this.chosenSpell = null;
            return false;
        }

        public void m_8056_() {
            if (this.chosenSpell == null) return;
            // The warmup length drives both this goal's own countdown and castingTime, which
            // brings up CastingSpellGoal.
            int duration = Math.max(1, ArcaneSorcerer6.this.castWarmupTicks(this.chosenSpell.spell));
            // Because this goal runs every tick, the adjusted delay equals duration.
            this.attackWarmupDelay = this.m_183277_(duration);
            ArcaneSorcerer6.this.castingTime = duration;
            // The per-spell cooldown is 52.5 percent of the table value, truncated, and is paid at
            // the start even if the cast never fires: 60 gives 31, 200 gives 105 and 2400 gives
            // 1260.
            ArcaneSorcerer6.this.spellCoolDown[this.chosenSpell.ordinal()] = (int)(this.chosenSpell.cooldown * 0.525);
            SoundEvent sound = this.chosenSpell.spell.CastingSound(ArcaneSorcerer6.this);
            if (sound != null) ArcaneSorcerer6.this.m_5496_(sound, 1.0f, 1.0f);
            // Ordinal plus one, so the synced value is never 0 while casting.
            ArcaneSorcerer6.this.setIsCastingSpell(this.chosenSpell.ordinal() + 1);
        }

        public void m_8037_() {
            if (ArcaneSorcerer6.this.m_21224_() || ArcaneSorcerer6.this.m_213877_() || this.chosenSpell == null) return;
            this.attackWarmupDelay--;
            // Fires once, on the tick the countdown hits zero, and only if a target still exists;
            // until then each tick shows the spell's particles.
            if (this.attackWarmupDelay == 0 && ArcaneSorcerer6.this.m_5448_() != null) {
                SpellStat stats = WandUtil.getStats(ArcaneSorcerer6.this, this.chosenSpell.spell);
                // Cycle casts get the bonus from spellPotencyBonus on top of the computed stats.
                stats.setPotency(stats.getPotency() + ArcaneSorcerer6.this.spellPotencyBonus());
                stats.setRange(stats.getRange() + 1); // cycle casts get +1 range
                ArcaneSorcerer6.this.castCycle(this.chosenSpell.spell, ArcaneSorcerer6.this,
                        ArcaneSorcerer6.getStaff(this.chosenSpell), stats);
            } else if (this.attackWarmupDelay > 0) {
                this.chosenSpell.spell.useParticle(ArcaneSorcerer6.this.m_9236_(), ArcaneSorcerer6.this, ItemStack.f_41583_);
            }
        }

        /**
         * Ends the goal after the firing tick, or earlier if the target is lost or dies, in which
         * case the warmup ends with no cast.
         */
        public boolean m_8045_() {
            LivingEntity target = ArcaneSorcerer6.this.m_5448_();
            return !ArcaneSorcerer6.this.m_21224_() && !ArcaneSorcerer6.this.m_213877_()
                    && target != null && target.m_6084_() && this.attackWarmupDelay > 0;
        }

        public boolean m_183429_() { return true; }
    }

    /** Route spell casting; Void Rift is started directly, everything else goes through mobSpellResult. */
    protected void castCycle(Spell spell, LivingEntity caster, ItemStack staff, SpellStat stats) {
        // On a server level Void Rift starts through startSpell; all other cases, including Void
        // Rift on a non-server level, go through mobSpellResult.
        if (spell instanceof VoidRiftSpell vr && this.m_9236_() instanceof ServerLevel sl) {
            vr.startSpell(sl, caster, staff, stats);
        } else {
            spell.mobSpellResult(caster, staff, stats);
        }
    }

    // -------------------------------------------------------------------------
    // Sorcerer6Spell enum — includes VoidRiftSpell
    // -------------------------------------------------------------------------

    enum Sorcerer6Spell {
        /**
         * Cooldowns are in ticks at full length; the cycle goal applies 52.5 percent of them,
         * while Cushion uses its 100 directly.
         */
        TEETH(new TeethSpell(), 60), MAGIC_BOLT(new MagicBoltSpell(), 60),
        SWORD(new SwordSpell(), 60), FIREBALL(new FireballSpell(), 60),
        SPIKE(new SpikeSpell(), 200), FANG(new FangSpell(), 200),
        UPDRAFT(new UpdraftSpell(), 200), CYCLONE(new CycloneSpell(), 200),
        ENTANGLING(new EntanglingSpell(), 200),
        ILLUSION(new IllusionSpell(), 1000), VEX(new VexSpell(), 1000),
        LIGHTNING(new LightningSpell(), 1000), HAUNTED_SKULL(new HauntedSkullSpell(), 1000),
        IRON_HIDE(new IronHideSpell(), 400), BULWARK(new BulwarkSpell(), 400),
        SOUL_HEAL(new SoulHealSpell(), 400),
        SONIC_BOOM(new SonicBoomSpell(), 1200), VOID_BOMB(new VoidBombSpell(), 1200),
        HOGGING(new HoggingSpell(), 1200), ERUPTION(new EruptionSpell(), 1200),
        VOID_RIFT(new VoidRiftSpell(), 2400),
        CUSHION(new CushionSpell(), 100);

        /**
         * One spell instance per constant, shared by all sorcerers.
         */
        final Spell spell;
        final int cooldown;

        Sorcerer6Spell(Spell spell, int cooldown) {
            this.spell = spell;
            this.cooldown = cooldown;
        }
    }
}
