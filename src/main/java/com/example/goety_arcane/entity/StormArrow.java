/*
 * Implements an arrow, built on DeathArrow, whose extra behaviour comes from public fields set
 * before launch: power level, extra weightless ticks, the awakened and long-charge flags, four
 * bolt flags and the Power variant switch. applyBossEmpowerment turns a lit count into those
 * flags, extra flight time and a crit roll. Each tick, the arrow drops gravity for 10 plus
 * durationTicks ticks and removes itself if still flying after 200 ticks. Every 80 ticks it can
 * zap nearby non-allies, and with awakened and longCharge both set it leaves updrafts along the
 * ground. On hit it may heal the shooter, applies spasms or marks, adds damage scaled to the
 * target's health, repairs a held bow and may release a knockback blast; every field is saved to
 * and read back from NBT.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.client.particles.CircleExplodeParticleOption;
import com.Polarice3.Goety.client.particles.SmashParticleOption;
import com.Polarice3.Goety.common.effects.GoetyEffects;
import com.Polarice3.Goety.common.entities.ModEntityType;
import com.Polarice3.Goety.common.entities.projectiles.DeathArrow;
import com.Polarice3.Goety.common.entities.util.UpdraftBlast;
import com.Polarice3.Goety.common.network.ModNetwork;
import com.Polarice3.Goety.common.network.server.SThunderBoltPacket;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.ColorUtil;
import com.Polarice3.Goety.utils.MathHelper;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.ModDamageSource;
import com.example.goety_arcane.effect.ModEffects;
import com.example.goety_arcane.effect.PowerMarkSystem;
import com.example.goety_arcane.item.SufferingBowItem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * 风暴箭实体。
 *
 * <p>支持升级（powerLevel）、4 道雷击标志（Bolt0-3）、
 * 觉醒与长蓄力、雷刻（PowerEvolution）效果。</p>
 */
public class StormArrow extends DeathArrow {

    /** 点亮数 → 速度倍率加成 */
    private static final float[] VEL_BONUSES = SufferingBowItem.VEL_BONUSES;
    /** 点亮数 → 散布缩减 */
    private static final float[] PRECISE_INACCURACY = SufferingBowItem.PRECISE_INACCURACY;
    /** 点亮数 → 暴击概率 */
    private static final float[] PRECISE_CRIT = SufferingBowItem.PRECISE_CRIT;
    /** 点亮数 → 持续时间加成（tick） */
    private static final float[] DUR_BONUSES = SufferingBowItem.DUR_BONUSES_TICK;

    /** 升级等级（0=无升级，每级额外造成目标当前生命 4% 的伤害） */
    public int powerLevel;
    /** 额外的无重力飞行 tick 数 */
    public int durationTicks;

    /** 觉醒：与长蓄力同时生效时，飞行中生成上升气流，命中时释放号角冲击 */
    public boolean awakened;
    /** 长蓄力：需配合觉醒生效 */
    public boolean longCharge;
    /** 雷刻：为 true 时以 Power 系列效果替代普通效果 */
    public boolean powerEvolution;

    /** 点亮数 >11 时置位 */
    public boolean letterA;
    /** 升级加成伤害的倍率 */
    public float letterDamageMult = 1.0f;

    /** 箭矢的 4 道雷击（Bolt0-3）激活标记 */
    public final boolean[] boltFlags = new boolean[4];

    public StormArrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    public StormArrow(Level level, LivingEntity shooter) {
        super(level, shooter);
    }

    public void setPowerLevel(int level) { this.powerLevel = level; }

    /** 设置额外的无重力飞行 tick */
    public void setDurationTicks(int ticks) { this.durationTicks = ticks; }

    public void setAwakened(boolean awakened) { this.awakened = awakened; }

    public void setLongCharge(boolean longCharge) {
        this.longCharge = longCharge;
    }

    public void setBoltFlag(int index, boolean value) {
        // Indices outside 0..3 are silently ignored, so the array always keeps exactly four
        // entries.
        if (index >= 0 && index < 4) boltFlags[index] = value;
    }

    // =========================================================================
    // 点亮数相关加成
    // =========================================================================

    /** 基于点亮数返回速度倍率 */
    public static float velocityMultiplier(int litCount) {
        // Starts at the neutral multiplier, so an empty table or a low lit count leaves speed
        // unchanged.
        float bonus = 1.0F;
        for (int i = 0; i < VEL_BONUSES.length; i++) {
            // Entry i counts once litCount exceeds 16 - i, so later entries unlock first: litCount
            // 15 adds entries from index 2 on, and 17 or more adds every entry.
            if (litCount > 16 - i) bonus += VEL_BONUSES[i];
        }
        return bonus;
    }

    /**
     * 基于点亮数计算散布缩减。
     */
    public static float inaccuracyReduction(int litCount) {
        float reduction = 0.0f;
        for (int i = 0; i < PRECISE_INACCURACY.length; i++) {
            // Same scheme with a threshold of 6: litCount 5 adds entries from index 2 on, and 7 or
            // more adds all of them; 0 lit gives no reduction.
            if (litCount > 6 - i) reduction += PRECISE_INACCURACY[i];
        }
        return reduction;
    }

    /**
     * 对箭矢施加 Boss 专属增强：
     * 根据点亮数设置觉醒、各 Bolt 标志、持续时间加成及暴击。
     */
    public void applyBossEmpowerment(int litCount, RandomSource random) {
        // A zero or negative count leaves the arrow untouched, including no crit roll.
        if (litCount <= 0) return;
        // >11: 觉醒
        if (litCount > 11) { awakened = true; letterA = true;
        }
        // Bolt 标志：>10 → Bolt0，>9 → Bolt1，>8 → Bolt2，>7 → Bolt3
        for (int i = 0; i < 4; i++) {
            // Thresholds drop by one per flag, so litCount 9 sets Bolt2 (9 > 8) and Bolt3 (9 > 7)
            // but not Bolt0 or Bolt1.
            if (litCount > 10 - i) boltFlags[i] = true;
        }

        // 持续时间加成
        int dur = 0;
        for (int i = 0; i < DUR_BONUSES.length; i++) {
            // The compound assignment narrows each sum back to int, so any fractional tick bonus
            // is truncated at every step; litCount 4 or more adds every entry.
            if (litCount > 3 - i) dur += DUR_BONUSES[i];
        }
        // Adds to the existing durationTicks rather than replacing it, plus 16 ticks for each lit
        // step clamped to 0..4; litCount 9 contributes 64 extra ticks here.
        durationTicks += dur + 16 * Mth.m_14045_(litCount, 0, 4);

        // 暴击概率
        float critChance = 0.0f;
        for (int i = 0; i < PRECISE_CRIT.length; i++) {
            if (litCount > 6 - i) critChance += PRECISE_CRIT[i];
        }
        // The roll is a float in [0, 1), so a summed chance of 1 or more always makes the arrow
        // critical.
        if (critChance > 0 && random.m_188501_() < critChance) {
            this.m_36762_(true);
        }
    }

    /**
     * Gates the zap block in tick; Bolt1 and Bolt3 count here too, even though only Bolt0 and
     * Bolt2 trigger zaps there.
     */
    private boolean anyBoltActive() {
        for (boolean f : boltFlags) if (f) return true;
        return false;
    }

    private void zapNearby(ServerLevel world) {
        // Null when the owner is missing or not living; damage then falls back to a generic source
        // and PowerUtil gets the arrow itself.
        LivingEntity shooter = this.m_19749_() instanceof LivingEntity le ? le : null;
        // Searches the arrow's box grown by 4 blocks on every side, keeping only living non-allies
        // of the shooter.
        List<Entity> nearby = world.m_6249_(this,
                this.m_20191_().m_82400_(4.0),
                e -> e instanceof LivingEntity le && !MobUtil.areAllies(shooter, le));
        float zapDamage = 4.0f;
        // Bolt3 doubles the zap to 8 only alongside Bolt0 or Bolt2, the two flags that actually
        // fire zaps.
        if (this.boltFlags[3] && (this.boltFlags[0] || this.boltFlags[2])) zapDamage += 4.0f;
        Vec3 start = this.m_146892_();
        int zapped = 0;
        for (Entity e : nearby) {
            // At most two targets are hit per zap, taken in the order the level returned them.
            if (zapped >= 2) break;
            if (e instanceof LivingEntity living) {
                // The bolt ends at the target's mid-height, not at its feet.
                Vec3 end = new Vec3(living.m_20185_(),
                        living.m_20186_() + (living.m_20206_() / 2.0f),
                        living.m_20189_());
                ModNetwork.sendToALL(new SThunderBoltPacket(start, end, 10));
                if (this.powerEvolution) {
                    // The Power variant sends damage through PowerUtil instead of a direct shock
                    // damage source.
                    PowerUtil.powerStrike(living, zapDamage, shooter != null ? shooter : this);
                } else {
                    living.m_6469_(shooter != null
                            ? ModDamageSource.directShock(shooter)
                            : this.m_269291_().m_269548_(), zapDamage);
                }
                // One zap sound plays per target struck, always from the arrow's position.
                world.m_6263_(null,
                        this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        ModSounds.ZAP.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
                ++zapped;
            }
        }
    }

    // =========================================================================
    // Tick
    // =========================================================================
    private Vec3 lastUpdraftPos = Vec3.f_82478_;

    @Override
    public void m_8119_() {
        // The parent tick runs first so position, age and the landed state are current before the
        // checks below.
        super.m_8119_();
        int noGravityTicks = 10 + durationTicks;
        // Gravity stays off while the age is below 10 + durationTicks; durationTicks 64 gives 74
        // weightless ticks.
        this.m_20242_(this.f_19797_ < noGravityTicks);

        // Only arrows still in flight expire here; a landed arrow past 200 ticks is left alone.
        if (this.f_19797_ > 200 && !this.f_36703_) {
            this.m_146870_();
            return;
        }

        // ===== Bolt 标志：每 80 tick 电击周围敌人 =====
        if (anyBoltActive() && !this.m_9236_().f_46443_) {
            // In flight the arrow is gone soon after tick 200, so Bolt0 can fire at most at ticks
            // 80 and 160; Bolt2 keeps firing every 80 ticks after landing.
            if (this.f_19797_ % 80 == 0) {
                ServerLevel world = (ServerLevel) this.m_9236_();
                // Bolt0: 飞行中（未落地时）电击周围
                if (!this.f_36703_ && this.boltFlags[0]) {
                    zapNearby(world);
                }
                // Bolt2: 落地后电击周围
                if (this.f_36703_ && this.boltFlags[2]) {
                    zapNearby(world);
                }
            }
        }

        // ===== 觉醒+长蓄力：飞行中每移动 3 格在地面生成一个上升气流 =====
        if (awakened && longCharge && !this.m_9236_().f_46443_ && !this.f_36703_) {
            Vec3 pos = this.m_20182_();
            BlockPos groundPos = BlockPos.m_274561_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
            // Walks down from the arrow while the block beneath is air, stopping at the world's
            // minimum height, so groundPos ends resting on the first solid block below.
            while (groundPos.m_123342_() > this.m_9236_().m_141937_()
                    && this.m_9236_().m_8055_(groundPos.m_7495_()).m_60795_()) {
                groundPos = groundPos.m_7495_();
            }
            // Moves one block up from the resting position before spawning the updraft.
            groundPos = groundPos.m_7494_();
            // Squared distance 9 means a new updraft at least 3 blocks from the last; the initial
            // zero vector lets the first one spawn anywhere not within 3 blocks of the world
            // origin.
            if (lastUpdraftPos.m_82557_(Vec3.m_82512_(groundPos)) >= 9.0) {
                UpdraftBlast updraft = new UpdraftBlast((EntityType<UpdraftBlast>)ModEntityType.UPDRAFT_BLAST.get(), (net.minecraft.server.level.ServerLevel)this.m_9236_());
                updraft.setOwner((LivingEntity)this.m_19749_());
                // Centred on the block horizontally, at the block's floor height.
                updraft.m_6034_(groundPos.m_123341_() + 0.5f, (float)groundPos.m_123342_(), groundPos.m_123343_() + 0.5f);
                this.m_9236_().m_7967_(updraft);
                lastUpdraftPos = Vec3.m_82512_(groundPos);
            }
        }
    }

    // =========================================================================
    // 命中效果
    // =========================================================================

    @Override
    protected void m_7761_(LivingEntity target) {
        // Base DeathArrow hit effects run before anything here.
        super.m_7761_(target);

        // ===== Bolt1 / Bolt3: 提升痉挛等级 =====
        int spasmsBonus = 0;
        if (this.boltFlags[1]) spasmsBonus++;                                  // Bolt1: 痉挛 +1
        // Bolt3 alone adds nothing; Bolt1 with Bolt3 gives +2.
        if (this.boltFlags[1] && this.boltFlags[3]) spasmsBonus++;            // Bolt1+Bolt3: 痉挛再 +1

        // ===== 发射者为风暴 Boss =====
        if (this.m_19749_() instanceof StormBoss boss) {

            // 未被惩击时命中回血
            if (!boss.isSmited()) {
                float finLifesteal = 0.0F;
                if (boss.isBoosted() && boss.isRightWeather()) {
                    // Lit letters beyond 4, clamped to 0..3, give 0.35 each: 6 lit letters give 2
                    // × 0.35 = 0.7 extra healing.
                    int litFin = Mth.m_14045_(boss.getLitLetterCount() - 4, 0, 3);
                    finLifesteal = 0.35F * litFin;
                }
                // Heals 4 plus the bonus while the boss's health is halved, otherwise 1 plus the
                // bonus.
                if (MobUtil.healthIsHalved(boss)) {
                    boss.m_5634_(4.0F + finLifesteal);
                } else {
                    boss.m_5634_(1.0F + finLifesteal);
                }
            }

            // 第一阶段强化时施加痉挛
            if (!boss.isSecondPhase() && boss.isBoosted()) {
                // The last two flags make the effect non-ambient and hide its particles; the same
                // holds for every effect applied in this method.
                target.m_7292_(new MobEffectInstance(GoetyEffects.SPASMS.get(), 100, 1 + spasmsBonus, false, false));
            }
            // 第二阶段：痉挛及眩晕
            if (boss.isSecondPhase()) {
                if (boss.isBoosted()) {
                    // Boosted second phase raises spasms one level above the first-phase value and
                    // stuns for 30 ticks instead of 20.
                    target.m_7292_(new MobEffectInstance(GoetyEffects.SPASMS.get(), 100, 2 + spasmsBonus, false, false));
                    if (boss.isMonolithPower()) {
                        target.m_7292_(new MobEffectInstance(GoetyEffects.STUNNED.get(), 30, 0, false, false));
                    }
                } else {
                    target.m_7292_(new MobEffectInstance(GoetyEffects.SPASMS.get(), 100, 1 + spasmsBonus, false, false));
                    if (boss.isMonolithPower()) {
                        target.m_7292_(new MobEffectInstance(GoetyEffects.STUNNED.get(), 20, 0, false, false));
                    }
                }
            }
        } else if (this.m_19749_() instanceof LivingEntity caster) {
            // For any other living shooter, second phase means health at or below half of max
            // health.
            boolean isSecondPhase = caster.m_21223_() <= caster.m_21233_() * 0.5F;

            // 未着火时回复发射者
            if (!caster.m_6060_()) {
                // The caster is healed only when not on fire.
                caster.m_5634_(isSecondPhase ? 4.0F : 1.0F);

            }
            boolean isBoosted = caster.m_21023_(GoetyEffects.ELECTRIFIED.get());
            // Unlike the boss branch, this stun condition depends on the target (armour value 10
            // or less), not on the shooter.
            boolean isMonolithPower = target.m_21230_() <= 10;
            int spasmsAmp;
            if (isSecondPhase) {
                spasmsAmp = isBoosted ? 2 + spasmsBonus : 1 + spasmsBonus;
                if (isMonolithPower) {
                target.m_7292_(new MobEffectInstance(GoetyEffects.STUNNED.get(), isBoosted? 30 : 20, 0, false, false));
                }
            } else {
                // First phase, unboosted and with no bolts, gives amplifier 0, the weakest spasms
                // level.
                spasmsAmp = isBoosted ? 1 + spasmsBonus : spasmsBonus;
            }

            if (powerEvolution) {
                // The Power variant places a dagger mark one level above the spasms amplifier in
                // place of the spasms effect.
                PowerMarkSystem.applyMark(target, PowerMarkSystem.MarkType.DAGGER_MARK, 100, caster, spasmsAmp + 1, true);
            } else {
                target.m_7292_(new MobEffectInstance(GoetyEffects.SPASMS.get(), 100, spasmsAmp, false, false));
            }
        }


        // ===== 升级伤害加成：每级 4%×letterDamageMult 当前生命 =====
        if (this.powerLevel > 0 && this.m_19749_() instanceof LivingEntity) {
            // Uses the target's health after the base hit: 20 health, level 2 and multiplier 1
            // give 20 × 0.04 × 2 = 1.6 extra damage.
            float bonus = target.m_21223_() * 0.04f * this.powerLevel * this.letterDamageMult;
            if (bonus > 0) {
                // 先重置无敌帧，否则追加伤害会被挡住
                target.f_19802_ = 0;
                // The bonus is dealt as arrow damage from this arrow with the owner as attacker.
                target.m_6469_(this.m_269291_().m_269418_((Entity)this, (LivingEntity)this.m_19749_()), bonus);
            }
        }

        // ===== 玩家命中时修复手中的 SufferingBow（损耗过半修复 4，否则 1） =====
        if (this.m_19749_() instanceof Player shooter) {
            ItemStack mainHand = shooter.m_21205_();
            // The main hand takes priority; the off hand is checked only when the main hand holds
            // no SufferingBowItem.
            ItemStack bowStack = mainHand.m_41720_() instanceof SufferingBowItem ? mainHand : shooter.m_21206_();
            if (bowStack.m_41720_() instanceof SufferingBowItem) {
                int dmg = bowStack.m_41773_();
                int max = bowStack.m_41776_();
                int repair = dmg < max / 2 ? 1 : 4;
                // The result is clamped at 0: a bow with 3 damage and a large max drops to 0, not
                // -1.
                bowStack.m_41721_(Math.max(0, dmg - repair));
            }
        }

        // ===== 觉醒+长蓄力：命中时释放号角冲击 =====
        if (this.awakened && this.longCharge && this.m_19749_() instanceof LivingEntity e) {
            ServerLevel world = (ServerLevel)target.m_9236_();
            float radius = 12.0f;
            int level = 3;
            int duration = 3;
            ColorUtil WHITE = new ColorUtil(0xFFFFFF);
            world.m_8767_(new CircleExplodeParticleOption(WHITE.red(), WHITE.green(), WHITE.blue(), radius * 2.0f, (int)radius),
                    target.m_20185_(), target.m_20186_() + 0.5, target.m_20189_(),
                    0, 0.0, 0.0, 0.0, 0.0);
            world.m_8767_(new SmashParticleOption(WHITE, (int)radius, 10),
                    target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(),
                    1, 0.0, 0.0, 0.0, 0.0);
            // Collects every living entity within 12 blocks of the target's box, the target
            // included.
            List<LivingEntity> nearby = world.m_45976_(LivingEntity.class, target.m_20191_().m_82400_(radius));
            for (LivingEntity le : nearby) {
                if (MobUtil.areAllies(e, le)) continue;
                double power = 4.0;
                // Push strength is 4 + 3 = 7.
                power += level;
                double dx = le.m_20185_() - target.m_20185_();
                double dz = le.m_20189_() - target.m_20189_();
                // Dividing by squared distance makes closer targets fly farther; the floor of 1
                // avoids division by zero and keeps the push at most power within 1 block,
                // including for the target itself.
                double dist = Math.max(dx * dx + dz * dz, 1.0);
                // An entity 2 blocks east gets 2 / 4 × 7 = 3.5 horizontal push, one 4 blocks away
                // gets 4 / 16 × 7 = 1.75, each with a 0.2 upward push.
                MobUtil.push(le, dx / dist * power, 0.2, dz / dist * power);
                // Each pushed entity also gets the horn debuffs for 3 seconds at level 3.
                applyHornDebuff(le, e, duration, level);
            }
            world.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                    ModSounds.WIND_HORN.get(), SoundSource.PLAYERS, 3.0F, 1.0F);

            int SHOCK_FIRE_COUNT = 3;
            for (int i = 0; i < SHOCK_FIRE_COUNT; i++) {
                double angle = this.f_19796_.m_188500_() * 3.141592653589793 * 2.0;
                // Three fires land at random angles 2 to 4 blocks from the target, at the target's
                // height.
                double dist = 2.0 + this.f_19796_.m_188500_() * 2.0;
                double x = target.m_20185_() + Math.cos(angle) * dist;
                double z = target.m_20189_() + Math.sin(angle) * dist;
                ShockFire sf;
                if (this.powerEvolution) {
                    sf = new PowerShockFire(world, new Vec3(x, target.m_20186_(), z), e);
                } else {
                    sf = new ShockFire(world, x, target.m_20186_(), z, e);
                }
                world.m_7967_(sf);
            }
            // Marks the target for 1540 ticks and applies doom at amplifier 6 for 140 ticks.
            target.m_7292_(new MobEffectInstance(ModEffects.LIGHTNING_MARK.get(), 1540, 0, false, false));
            target.m_7292_(new MobEffectInstance(GoetyEffects.DOOM.get(), 140, 6, false, false));
        }
    }

    /** 号角冲击时施加减速与挖掘疲劳。 */
    protected void applyHornDebuff(LivingEntity target, LivingEntity shooter, int duration, int level) {
        // The Power variant applies the marks one level above the requested level with the last
        // flag false; otherwise vanilla slowness and mining fatigue are applied at the given
        // level.
        if (this.powerEvolution) {
            // PowerEvolution: 改用 Mark 系统
            PowerMarkSystem.applyMark(target, PowerMarkSystem.MarkType.HORN_SLOWNESS,
                    MathHelper.secondsToTicks(duration), shooter, level + 1, false);
            PowerMarkSystem.applyMark(target, PowerMarkSystem.MarkType.HORN_FATIGUE,
                    MathHelper.secondsToTicks(duration), shooter, level + 1, false);
        } else {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, MathHelper.secondsToTicks(duration), level));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, MathHelper.secondsToTicks(duration), level));
        }
    }

    // =========================================================================
    // NBT 序列化
    // =========================================================================

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Keys written here must match those read in the load method below; the bolt flags are
        // saved as Bolt0 to Bolt3.
        tag.m_128405_("PowerLevel", this.powerLevel);
        tag.m_128405_("DurationTicks", this.durationTicks);
        tag.m_128379_("Awakened", this.awakened);
        tag.m_128379_("LongCharge", this.longCharge);
        tag.m_128379_("PowerEvolution", this.powerEvolution);
        tag.m_128379_("LetterA", this.letterA);
        tag.m_128350_("LetterDamageMult", this.letterDamageMult);
        for (int i = 0; i < this.boltFlags.length; i++) {
            tag.m_128379_("Bolt" + i, this.boltFlags[i]);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Missing keys read back as 0 or false, so a tag without them yields a plain arrow.
        this.powerLevel = tag.m_128451_("PowerLevel");
        this.durationTicks = tag.m_128451_("DurationTicks");
        this.awakened = tag.m_128471_("Awakened");
        this.longCharge = tag.m_128471_("LongCharge");
        this.powerEvolution = tag.m_128471_("PowerEvolution");
        this.letterA = tag.m_128471_("LetterA");
        this.letterDamageMult = tag.m_128457_("LetterDamageMult");
        // A missing key reads as 0 and would wipe out the level bonus damage, so any value that is
        // not positive falls back to 1.
        if (this.letterDamageMult <= 0) this.letterDamageMult = 1.0F;
        for (int i = 0; i < this.boltFlags.length; i++) {
            this.boltFlags[i] = tag.m_128471_("Bolt" + i);
        }
    }
}
