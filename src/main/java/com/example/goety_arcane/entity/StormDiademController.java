/*
 * Runs the server-side combat behaviour of a worn storm diadem, keeping one State per entity UUID
 * in a static map. Each tick onWearerTick first handles a pending revive and then the post-revive
 * invulnerability and bolt-rain countdowns, which are kept in persistent data. While the item's
 * auto-combat flag stays set, it then drains souls and calls tickCombat. tickCombat locks the
 * nearest hostile, alternates a 400-tick orbit phase with a 160-tick laser phase, and steps each
 * unit's stomp state machine. It also queues lightning bolts, fires the laser and casts spellbook
 * spells. Unit state changes go to clients through syncAnims, and ring and target data through
 * pushState and pushWholeState.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.api.entities.IOwned;
import com.Polarice3.Goety.client.particles.ShockwaveParticleOption;
import com.Polarice3.Goety.utils.ColorUtil;
import com.Polarice3.Goety.utils.CuriosFinder;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.SEHelper;
import com.example.goety_arcane.effect.PowerMarkSystem;
import com.example.goety_arcane.item.ModItems;
import com.example.goety_arcane.item.StormDiademItem;
import com.example.goety_arcane.magic.spells.PowerStormSpellbook;
import com.example.goety_arcane.network.DiademAnimPacket;
import com.example.goety_arcane.network.DiademStatePacket;
import com.example.goety_arcane.network.ModNetwork;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

public final class StormDiademController {

    /**
     * One soul (SOUL_AMOUNT) is taken every SOUL_INTERVAL ticks while auto-combat runs, so 20
     * ticks per soul.
     */
    public static final int SOUL_INTERVAL = 20;
    public static final int SOUL_AMOUNT = 1;

    public static final int PHASE_ORBIT = 0;          // 环绕
    public static final int PHASE_LASER = 1;          // 收紧护体 + 直线激光（锁定最近目标）
    /**
     * The phase lengths are in ticks: orbit lasts 20 * 20 = 400 ticks and laser lasts 8 * 20 = 160
     * ticks before tickCombat switches back.
     */
    public static final int ORBIT_PHASE_TICKS = 20 * 20;
    public static final int LASER_PHASE_TICKS = 8 * 20;
    /**
     * ringBlend moves 1/RING_SHIFT_TICKS per tick, so a full 0-to-1 shift takes 12 ticks, and the
     * laser cannot fire during that time.
     */
    public static final int RING_SHIFT_TICKS = 12;
    public static final int WINDUP_TICKS = 30;
    public static final int STRIKE_TICKS = 8;
    public static final int SHOCKWAVE_TICK = 6;
    public static final int RETURN_TICKS = 10;
    public static final int GAP_TICKS = 10;
    public static final double LAND_RADIUS = 3.0D;
    public static final double STOMP_RADIUS = 3.2D;
    public static final float STOMP_DAMAGE = 8.0F;
    public static final double LASER_RANGE = 32.0D;
    /**
     * Each laser sample point is grown into a box 0.2 out on each axis, so the beam is about 0.4
     * blocks wide.
     */
    public static final double LASER_HALF_WIDTH = 0.2D;
    public static final float LASER_DAMAGE = 12.0F;
    public static final int LASER_HIT_COOLDOWN = 10;
    public static final int SPELL_INTERVAL = 45;

    /**
     * The revive adds REVIVE_HEALTH - 20 to max health as a flat addition, so a base of 20 reaches
     * exactly 5000.
     */
    public static final float REVIVE_HEALTH = 5000.0F;
    public static final int GOD_TICKS = 40;
    /**
     * RAIN_TICKS is 12000 ticks, and with RAIN_INTERVAL 10 that gives 1200 bolt attempts.
     */
    public static final int RAIN_TICKS = 600 * 20;
    public static final int RAIN_INTERVAL = 10;
    public static final float RAIN_BOLT_EXTRA_DAMAGE = 8.0F;

    /**
     * Each hit lowers the adapt gauge by ADAPT_STEP, but never below the floor, and the floor
     * drops to 0.40 when health is at or below 30% of max.
     */
    public static final float ADAPT_STEP = 0.12F;
    public static final float ADAPT_FLOOR = 0.55F;
    public static final float ADAPT_FLOOR_LOW_HP = 0.40F;
    public static final int ADAPT_RECOVER_DELAY = 40;
    public static final float ADAPT_RECOVER_RATE = 1.0F / 100.0F;

    /**
     * The hostile scan inflates the wearer's bounding box by this amount on every side, so the
     * search area is a box, not a sphere.
     */
    public static final double TARGET_RANGE = 24.0D;

    /**
     * These keys live in the player's persistent data, not in State, so the revive and rain timers
     * are separate from the combat state map.
     */
    private static final String PD_GOD = "ga_diadem_god";
    private static final String PD_RAIN = "ga_diadem_rain";
    private static final String PD_PENDING = "ga_diadem_revive_pending";
    private static final UUID REVIVE_HEALTH_UUID = UUID.fromString("1c9f4d20-8a37-4b61-9e05-73bd2f1ac4e8");

    private StormDiademController() {
    }

    /**
     * Combat state for one wearer: clock counts every combat tick and is the time base for unit
     * animations, while phaseTick restarts at each phase change.
     */
    private static final class State {
        boolean active;
        int phase = PHASE_ORBIT;
        int phaseTick;
        int clock;
        int nextIndex;
        int gapTimer;
        int soulTimer = SOUL_INTERVAL;
        int spellTimer = 22;
        int spellIndex;
        /**
         * -1 means no locked target, and resolveTarget treats any value up to 0 as none.
         */
        int lastTargetId = -1;
        int targetScanTimer;
        float ringBlend;
        float adaptGauge = 1.0F;
        int lastDamagedTick = -1000;
        final GeomBellPose.UnitAnim[] anims = new GeomBellPose.UnitAnim[HoloPose.OCT_COUNT];
        final int[] strikesDone = new int[HoloPose.OCT_COUNT];
        /**
         * Each entry is {unitIndex, dueClock}, and tickIcicleQueue spawns a bolt once clock
         * reaches dueClock.
         */
        final ArrayDeque<int[]> icicleQueue = new ArrayDeque<>();
        /**
         * Laser hit cooldowns keyed by victim UUID, counting down only inside tickLaser.
         */
        final Map<UUID, Integer> laserCooldown = new HashMap<>();

        State() {
            for (int i = 0; i < HoloPose.OCT_COUNT; i++) {
                this.anims[i] = new GeomBellPose.UnitAnim();
            }
        }
    }

    private static final Map<UUID, State> STATES = new HashMap<>();

    /**
     * Creates a State on first use, whereas stateIfPresent and the query methods below never add
     * an entry.
     */
    private static State state(Entity entity) {
        return STATES.computeIfAbsent(entity.m_20148_(), k -> new State());
    }

    @Nullable
    private static State stateIfPresent(Entity entity) {
        return STATES.get(entity.m_20148_());
    }

    /**
     * Returns the empty stack for a null entity, so isWorn(null) is false without a curio lookup.
     */
    public static ItemStack equipped(@Nullable LivingEntity living) {
        if (living == null) {
            return ItemStack.f_41583_;
        }
        return CuriosFinder.findCurio(living, ModItems.STORM_DIADEM.get());
    }

    public static boolean isWorn(@Nullable LivingEntity living) {
        return !equipped(living).m_41619_();
    }

    public static boolean isActive(@Nullable Entity entity) {
        if (entity == null) {
            return false;
        }
        State st = stateIfPresent(entity);
        return st != null && st.active;
    }

    /**
     * Entities with no State read as a full gauge of 1.0.
     */
    public static float adaptGauge(@Nullable Entity entity) {
        State st = entity == null ? null : stateIfPresent(entity);
        return st == null ? 1.0F : st.adaptGauge;
    }

    /**
     * The lower limit is chosen from current health against 30% of max health. Example: starting
     * at 1.0, successive hits give 0.88, 0.76, 0.64 and then 0.55, where the clamp holds.
     * lastDamagedTick records the wearer's tick count so that tickAdaptRecovery waits before
     * refilling.
     */
    public static void tightenAdapt(LivingEntity living, float incoming) {
        State st = state(living);
        float floor = living.m_21223_() <= living.m_21233_() * 0.30F ? ADAPT_FLOOR_LOW_HP : ADAPT_FLOOR;
        st.adaptGauge = Mth.m_14036_(st.adaptGauge - ADAPT_STEP, floor, 1.0F);
        st.lastDamagedTick = living.f_19797_;
    }

    /**
     * Turning on requires SEHelper.getSoulsAmount to pass for SOUL_AMOUNT, but turning off has no
     * check. On success the flag on the stack and State.active are changed together, combat is
     * reset, and clients get a full state push.
     */
    public static void toggle(ServerPlayer player) {
        ItemStack stack = equipped(player);
        if (stack.m_41619_()) {
            player.m_5661_(Component.m_237115_("info.goety_arcane.storm_diadem.not_worn"), true);
            return;
        }
        boolean on = !StormDiademItem.isAutoCombat(stack);
        if (on && !SEHelper.getSoulsAmount(player, SOUL_AMOUNT)) {
            player.m_5661_(Component.m_237115_("info.goety_arcane.storm_diadem.no_soul"), true);
            return;
        }
        StormDiademItem.setAutoCombat(stack, on);
        State st = state(player);
        st.active = on;
        if (on) {
            resetCombat(st);
        } else {
            stopCombat(st);
        }
        player.m_5661_(Component.m_237115_(
                on ? "info.goety_arcane.storm_diadem.on" : "info.goety_arcane.storm_diadem.off"), true);
        pushWholeState(player, st, on);
    }

    /**
     * The stack's flag is always cleared, even with no wearer. A player also loses any remaining
     * invulnerability ticks and the revive health boost.
     */
    public static void onUnequip(@Nullable LivingEntity wearer, ItemStack stack) {
        StormDiademItem.setAutoCombat(stack, false);
        if (wearer == null) {
            return;
        }
        if (wearer instanceof ServerPlayer sp) {
            sp.getPersistentData().m_128405_(PD_GOD, 0);
            removeReviveBoost(sp);
        }
        State st = stateIfPresent(wearer);
        if (st != null) {
            st.active = false;
            stopCombat(st);
            if (wearer instanceof ServerPlayer sp) pushWholeState(sp, st, false);
        }
    }

    /**
     * Only server players in a ServerLevel are handled. The order matters: a pending revive runs
     * first so that its invulnerability ticks apply on this same tick, and the rain and
     * invulnerability countdowns keep running even when auto-combat is off.
     */
    public static void onWearerTick(LivingEntity wearer, ItemStack stack) {
        if (!(wearer instanceof ServerPlayer player) || !(player.m_9236_() instanceof ServerLevel)) {
            return;
        }
        State st = state(player);
        CompoundTag pdata = player.getPersistentData();

        if (pdata.m_128471_(PD_PENDING)) {
            pdata.m_128379_(PD_PENDING, false);
            tryRevive(player);
        }

        // During the invulnerability countdown the player's invulnerable time is held at 20 and
        // health is topped up to the current max each tick. On the last tick (god goes from 1 to
        // 0) the revive boost is removed.
        int god = pdata.m_128451_(PD_GOD);
        if (god > 0) {
            pdata.m_128405_(PD_GOD, god - 1);
            player.f_19802_ = 20;
            AttributeInstance maxHealth = player.m_21051_(Attributes.f_22276_);
            // Falls back to REVIVE_HEALTH only when the player has no max-health attribute
            // instance.
            float cap = maxHealth != null ? (float) maxHealth.m_22135_() : REVIVE_HEALTH;
            if (player.m_21223_() < cap) {
                player.m_21153_(cap);
            }
            if (god - 1 <= 0) {
                removeReviveBoost(player);
            }
        }

        int rain = pdata.m_128451_(PD_RAIN);
        // tickRain is passed the value before the decrement, so it sees 12000 down to 1.
        if (rain > 0) {
            tickRain(player, rain);
            pdata.m_128405_(PD_RAIN, rain - 1);
        }

        // If the flag was cleared elsewhere, the active State is shut down once and clients are
        // told. The adapt gauge still recovers while combat is off.
        if (!StormDiademItem.isAutoCombat(stack)) {
            if (st.active) {
                st.active = false;
                stopCombat(st);
                pushWholeState(player, st, false);
            }
            tickAdaptRecovery(st, player);
            return;
        }

        // soulTimer counts down from 20, so the first soul is taken 20 ticks after activation.
        // Running out of souls turns the flag off and stops combat before tickCombat runs.
        if (--st.soulTimer <= 0) {
            st.soulTimer = SOUL_INTERVAL;
            if (!SEHelper.getSoulsAmount(player, SOUL_AMOUNT)) {
                StormDiademItem.setAutoCombat(stack, false);
                st.active = false;
                stopCombat(st);
                pushWholeState(player, st, false);
                player.m_5661_(Component.m_237115_("info.goety_arcane.storm_diadem.no_soul"), true);
                return;
            }
            SEHelper.decreaseSouls(player, SOUL_AMOUNT);
        }
        st.active = true;
        tickAdaptRecovery(st, player);
        tickCombat(player, st);
        pushState(player, st);
    }

    /**
     * Only sets a flag. The revive itself runs on the next onWearerTick, and the invulnerable time
     * set here covers the gap.
     */
    public static void markRevivePending(ServerPlayer player) {
        player.getPersistentData().m_128379_(PD_PENDING, true);
        player.f_19802_ = 20;
    }

    /**
     * The existing modifier is removed before it is added, so repeated revives replace the boost
     * rather than adding the same UUID twice. Health is then set to the new max value. The method
     * arms 40 invulnerability ticks and 12000 rain ticks, switches auto-combat State off without
     * touching the stack flag, and always returns true.
     */
    public static boolean tryRevive(ServerPlayer player) {
        AttributeInstance maxHealth = player.m_21051_(Attributes.f_22276_);
        float target = REVIVE_HEALTH;
        if (maxHealth != null) {
            maxHealth.m_22120_(REVIVE_HEALTH_UUID);
            maxHealth.m_22118_(new AttributeModifier(REVIVE_HEALTH_UUID,
                    "ga_diadem_revive", REVIVE_HEALTH - 20.0D, AttributeModifier.Operation.ADDITION));
            target = (float) maxHealth.m_22135_();
        }
        player.m_21153_(target);
        player.f_20919_ = 0;
        player.f_20916_ = 0;
        player.f_19802_ = 20;
        player.m_21219_();
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 900, 1, true, true, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 100, 1, true, true, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 800, 0, true, true, true));
        player.m_9236_().m_7605_(player, (byte) 35);
        CompoundTag pdata = player.getPersistentData();
        pdata.m_128405_(PD_GOD, GOD_TICKS);
        pdata.m_128405_(PD_RAIN, RAIN_TICKS);
        State st = state(player);
        st.active = false;
        stopCombat(st);
        pushWholeState(player, st, false);
        player.m_5661_(Component.m_237115_("info.goety_arcane.storm_diadem.revive"), false);
        return true;
    }

    /**
     * Health is clamped down to the reduced max, so a player revived to 5000 drops back to the
     * normal maximum once the boost goes.
     */
    public static void removeReviveBoost(ServerPlayer player) {
        AttributeInstance maxHealth = player.m_21051_(Attributes.f_22276_);
        if (maxHealth != null) {
            maxHealth.m_22120_(REVIVE_HEALTH_UUID);
        }
        float max = player.m_21233_();
        if (player.m_21223_() > max) {
            player.m_21153_(max);
        }
    }

    /**
     * Drops the State entirely, so the next state() call starts from fresh defaults, including a
     * full adapt gauge.
     */
    public static void forget(Entity entity) {
        STATES.remove(entity.m_20148_());
    }

    /**
     * Puts every unit back into orbit with no combo and clears queued bolts and laser cooldowns.
     * The adapt gauge and spellIndex are kept.
     */
    private static void resetCombat(State st) {
        st.phase = PHASE_ORBIT;
        st.phaseTick = 0;
        st.clock = 0;
        st.nextIndex = 0;
        st.gapTimer = 0;
        st.ringBlend = 0.0F;
        st.spellTimer = 22;
        st.lastTargetId = -1;
        st.icicleQueue.clear();
        st.laserCooldown.clear();
        for (int i = 0; i < HoloPose.OCT_COUNT; i++) {
            GeomBellPose.UnitAnim u = st.anims[i];
            u.state = GeomBellPose.UNIT_ORBIT;
            u.startTick = 0;
            u.combo = 0;
            st.strikesDone[i] = 0;
        }
    }

    private static void stopCombat(State st) {
        resetCombat(st);
    }

    /**
     * Refill starts only once more than 40 ticks have passed since the last hit, at 0.01 per tick.
     * Example: going from 0.55 back to 1.0 takes 45 ticks after the delay.
     */
    private static void tickAdaptRecovery(State st, LivingEntity wearer) {
        if (st.adaptGauge < 1.0F && wearer.f_19797_ - st.lastDamagedTick > ADAPT_RECOVER_DELAY) {
            st.adaptGauge = Math.min(1.0F, st.adaptGauge + ADAPT_RECOVER_RATE);
        }
    }

    /**
     * The target is resolved before the counters advance, so all steps below on this tick use the
     * same target. The spell timer counts down even with no target, so a target that appears later
     * may wait up to 45 ticks for a cast.
     */
    private static void tickCombat(ServerPlayer player, State st) {
        ServerLevel level = player.m_284548_();
        LivingEntity target = updateTarget(player, st);

        st.phaseTick++;
        st.clock++;

        if (st.phase == PHASE_ORBIT) {
            if (st.phaseTick >= ORBIT_PHASE_TICKS) {
                enterPhase(st, PHASE_LASER);
            }
        } else {
            if (st.phaseTick >= LASER_PHASE_TICKS) {
                enterPhase(st, PHASE_ORBIT);
            }
        }

        // ringBlend eases toward 1 in the laser phase and toward 0 in the orbit phase, and the
        // laser only fires once it reaches exactly 1.0.
        float want = st.phase == PHASE_LASER ? 1.0F : 0.0F;
        if (st.ringBlend < want) {
            st.ringBlend = Math.min(want, st.ringBlend + 1.0F / RING_SHIFT_TICKS);
        } else if (st.ringBlend > want) {
            st.ringBlend = Math.max(want, st.ringBlend - 1.0F / RING_SHIFT_TICKS);
        }

        tickOctahedrons(player, level, st, target);

        if (st.phase == PHASE_LASER) {
            tickLaser(player, level, st, target);
        }

        if (--st.spellTimer <= 0) {
            st.spellTimer = SPELL_INTERVAL;
            // spellIndex advances only when a spell is actually cast, cycling through
            // PowerStormSpellbook.count() entries.
            if (target != null) {
                PowerStormSpellbook.cast(player, target, st.spellIndex % PowerStormSpellbook.count());
                st.spellIndex++;
            }
        }
    }

    private static void enterPhase(State st, int phase) {
        st.phase = phase;
        st.phaseTick = 0;
    }

    private static void resetOctahedrons(State st) {
        st.nextIndex = 0;
        st.gapTimer = 0;
        st.icicleQueue.clear();
        for (int i = 0; i < HoloPose.OCT_COUNT; i++) {
            GeomBellPose.UnitAnim u = st.anims[i];
            u.state = GeomBellPose.UNIT_ORBIT;
            u.startTick = st.clock;
            u.combo = 0;
            st.strikesDone[i] = 0;
        }
    }

    /**
     * Excludes the owner, dead or removed entities, allies, entities rejected by the vanilla
     * selector, and IOwned entities owned by this owner. Of the rest, only Enemy instances or mobs
     * currently targeting the owner count as hostile.
     */
    public static boolean isHostileTo(LivingEntity owner, LivingEntity target) {
        if (target == owner || !target.m_6084_() || target.m_213877_() || MobUtil.areAllies(owner, target)) {
            return false;
        }
        if (!EntitySelector.f_20406_.test(target)) {
            return false;
        }
        if (target instanceof IOwned owned && owned.getTrueOwner() == owner) {
            return false;
        }
        return target instanceof Enemy || (target instanceof Mob m && m.m_5448_() == owner);
    }

    /**
     * While the 10-tick scan timer runs, the locked target is kept if it is still valid. If it has
     * been lost, a rescan happens at once rather than waiting for the timer. The scan picks the
     * candidate with the smallest squared distance, and ties keep the first one found.
     */
    @Nullable
    private static LivingEntity updateTarget(ServerPlayer player, State st) {
        if (--st.targetScanTimer > 0) {
            LivingEntity cur = resolveTarget(player, st);
            if (cur != null) {
                return cur;
            }
        }
        st.targetScanTimer = 10;
        List<LivingEntity> list = player.m_9236_().m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(TARGET_RANGE), e -> isHostileTo(player, e));
        LivingEntity best = null;
        double bestD = Double.MAX_VALUE;
        for (LivingEntity candidate : list) {
            double d = player.m_20280_(candidate);
            if (d < bestD) {
                bestD = d;
                best = candidate;
            }
        }
        st.lastTargetId = best == null ? -1 : best.m_19879_();
        return best;
    }

    @Nullable
    private static LivingEntity resolveTarget(ServerPlayer player, State st) {
        if (st.lastTargetId <= 0) {
            return null;
        }
        // 1024 is 32 squared, because the comparison uses squared distance. A target can therefore
        // stay locked beyond the 24-block scan range. An invalid target also clears lastTargetId,
        // so later reads see none.
        Entity e = player.m_9236_().m_6815_(st.lastTargetId);
        // keeps an already locked target out to 32 blocks
        if (e instanceof LivingEntity living && isHostileTo(player, living)
                && player.m_20280_(living) <= 1024.0D) {
            return living;
        }
        st.lastTargetId = -1;
        return null;
    }

    private static void tickOctahedrons(ServerPlayer player, ServerLevel level, State st,
                                        @Nullable LivingEntity target) {
        // Units are stepped before dispatch, so a unit that returns to orbit on this tick can be
        // chosen again on the same tick.
        for (int i = 0; i < HoloPose.OCT_COUNT; i++) {
            tickUnit(player, level, st, i);
        }
        tickDispatch(player, level, st, target);
        tickIcicleQueue(player, level, st);
    }

    /**
     * Per-unit state machine keyed on ticks since startTick. WINDUP lasts 30 ticks and leads to a
     * jump. JUMP lasts GeomBellPose.jumpTicks and then stomps on landing. STRIKE shows the
     * shockwave at tick 6 and, at tick 8, either jumps again while strikesDone is below combo or
     * returns. RETURN lasts 10 ticks and then goes back to orbit. Each transition is sent to
     * clients.
     */
    private static void tickUnit(ServerPlayer player, ServerLevel level, State st, int i) {
        GeomBellPose.UnitAnim u = st.anims[i];
        int elapsed = st.clock - u.startTick;
        switch (u.state) {
            case GeomBellPose.UNIT_WINDUP -> {
                if (elapsed >= WINDUP_TICKS) {
                    beginJump(player, level, st, i);
                }
            }
            case GeomBellPose.UNIT_JUMP -> {
                if (elapsed >= GeomBellPose.jumpTicks(u.from(), u.land())) {
                    u.state = GeomBellPose.UNIT_STRIKE;
                    u.startTick = st.clock;
                    syncAnims(player, st);
                    castStomp(player, level, u.land());
                }
            }
            case GeomBellPose.UNIT_STRIKE -> {
                // Equality is used, so the shockwave appears exactly once per strike.
                if (elapsed == SHOCKWAVE_TICK) {
                    shockwaveParticles(level, u.land());
                }
                if (elapsed >= STRIKE_TICKS) {
                    if (st.strikesDone[i] < u.combo) {
                        beginJump(player, level, st, i);
                    } else {
                        u.state = GeomBellPose.UNIT_RETURN;
                        u.startTick = st.clock;
                        syncAnims(player, st);
                    }
                }
            }
            case GeomBellPose.UNIT_RETURN -> {
                if (elapsed >= RETURN_TICKS) {
                    u.state = GeomBellPose.UNIT_ORBIT;
                    u.startTick = st.clock;
                    u.combo = 0;
                    syncAnims(player, st);
                }
            }
            default -> {
            }
        }
    }

    /**
     * Dispatches at most one unit per 10 ticks. It searches round-robin from nextIndex for the
     * first unit in orbit. Example: with nextIndex 2 and unit 2 busy, unit 3 is chosen and
     * nextIndex becomes 4 mod OCT_COUNT. A grounded target gets a stomp windup, while an airborne
     * one gets queued bolts and the chosen unit stays in orbit.
     */
    private static void tickDispatch(ServerPlayer player, ServerLevel level, State st,
                                     @Nullable LivingEntity target) {
        if (st.gapTimer > 0) {
            st.gapTimer--;
        }
        if (st.gapTimer > 0 || target == null) {
            return;
        }
        int chosen = -1;
        for (int k = 0; k < HoloPose.OCT_COUNT; k++) {
            int idx = (st.nextIndex + k) % HoloPose.OCT_COUNT;
            if (st.anims[idx].state == GeomBellPose.UNIT_ORBIT) {
                chosen = idx;
                break;
            }
        }
        if (chosen < 0) {
            return;
        }
        st.nextIndex = (chosen + 1) % HoloPose.OCT_COUNT;
        st.gapTimer = GAP_TICKS;
        if (target.m_20096_()) {
            beginWindup(player, st, chosen);
        } else {
            queueIcicles(st, chosen);
        }
    }

    /**
     * The jump starts from the unit's current orbit point around the player. combo 1 means exactly
     * one strike before the unit returns.
     */
    private static void beginWindup(ServerPlayer player, State st, int i) {
        GeomBellPose.UnitAnim u = st.anims[i];
        Vec3 home = player.m_20182_().m_82549_(HoloPose.orbitPoint(i, HoloPose.orbitPhase(st.clock)));
        u.fromX = u.landX = home.f_82479_;
        u.fromY = u.landY = home.f_82480_;
        u.fromZ = u.landZ = home.f_82481_;
        u.combo = 1;
        u.state = GeomBellPose.UNIT_WINDUP;
        u.startTick = st.clock;
        st.strikesDone[i] = 0;
        syncAnims(player, st);
    }

    /**
     * Follow-up jumps start from the previous landing spot, while the first jump keeps the orbit
     * start set by beginWindup. The landing point is uniform over a disc of radius 3 around the
     * locked target, using the square root of a random value for even area spread, at the target's
     * foot height. If the lock is gone, the disc is centred on the player.
     */
    private static void beginJump(ServerPlayer player, ServerLevel level, State st, int i) {
        GeomBellPose.UnitAnim u = st.anims[i];
        if (st.strikesDone[i] > 0) {
            u.fromX = u.landX;
            u.fromY = u.landY;
            u.fromZ = u.landZ;
        }
        LivingEntity target = resolveTarget(player, st);
        Vec3 center = target != null ? target.m_20182_() : player.m_20182_();
        double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
        double radius = Math.sqrt(level.f_46441_.m_188500_()) * LAND_RADIUS;
        u.landX = center.f_82479_ + Math.cos(angle) * radius;
        u.landY = center.f_82480_;
        u.landZ = center.f_82481_ + Math.sin(angle) * radius;
        u.state = GeomBellPose.UNIT_JUMP;
        u.startTick = st.clock;
        st.strikesDone[i]++;
        syncAnims(player, st);
    }

    /**
     * Six shockwave rings are placed 60 degrees apart, 0.4 blocks out from the landing point.
     * Hostiles inside the 3.2-block box take a power strike. Survivors are marked and pulled
     * toward the centre by 0.15 of their offset. Example: a victim 2 blocks east gets x push -0.3.
     */
    private static void castStomp(ServerPlayer player, ServerLevel level, Vec3 land) {
        for (int k = 0; k < 6; k++) {
            double a = k * (Math.PI / 3.0D);
            level.m_8767_(new ShockwaveParticleOption(0.1F, 0.45F, 1.0F, (float) STOMP_RADIUS, 1, true),
                    land.f_82479_ + Math.cos(a) * 0.4D, land.f_82480_ + 0.2D, land.f_82481_ + Math.sin(a) * 0.4D,
                    0, 0.0D, 0.0D, 0.0D, 0.6F);
        }
        level.m_8767_(ParticleTypes.f_175830_, land.f_82479_, land.f_82480_ + 0.3D, land.f_82481_,
                18, 0.5D, 0.2D, 0.5D, 0.15D);

        List<LivingEntity> list = level.m_6443_(LivingEntity.class,
                new AABB(land, land).m_82400_(STOMP_RADIUS), e -> isHostileTo(player, e));
        for (LivingEntity victim : list) {
            PowerUtil.powerStrike(victim, STOMP_DAMAGE, player);
            if (victim.m_6084_()) {
                PowerMarkSystem.applyMark(victim, PowerMarkSystem.MarkType.DAGGER_MARK, 200, player, 1, true);
                MobUtil.push(victim, (land.f_82479_ - victim.m_20185_()) * 0.15D, 0.15D,
                        (land.f_82481_ - victim.m_20189_()) * 0.15D);
            }
        }
    }

    private static void shockwaveParticles(ServerLevel level, Vec3 land) {
        ColorUtil c = new ColorUtil(0x9A62E7);
        level.m_8767_(new ShockwaveParticleOption(c.red(), c.green(), c.blue(),
                (float) STOMP_RADIUS, 1, true), land.f_82479_, land.f_82480_ + 0.25D, land.f_82481_,
                0, 0.0D, 0.0D, 0.0D, 0.5D);
    }

    /**
     * The three bolts are due at clock, clock + 12 and clock + 24.
     */
    private static void queueIcicles(State st, int unitIndex) {
        for (int k = 0; k < 3; k++) {
            st.icicleQueue.add(new int[]{unitIndex, st.clock + k * (GAP_TICKS + 2)});
        }
    }

    /**
     * Only the head of the queue is checked, and each due entry strikes whatever target is locked
     * at that moment, at its current position. A dead or missing target just consumes the entry.
     */
    private static void tickIcicleQueue(ServerPlayer player, ServerLevel level, State st) {
        while (!st.icicleQueue.isEmpty() && st.icicleQueue.peekFirst()[1] <= st.clock) {
            st.icicleQueue.pollFirst();
            Entity e = st.lastTargetId > 0 ? level.m_6815_(st.lastTargetId) : null;
            if (e instanceof LivingEntity living && living.m_6084_()) {
                PowerLightningBolt bolt = new PowerLightningBolt(ModEntities.POWER_LIGHTNING_BOLT.get(), level);
                bolt.m_6034_(living.m_20185_(), living.m_20186_(), living.m_20189_());
                bolt.setOwner(player);
                level.m_7967_(bolt);
            }
        }
    }

    /**
     * Cooldowns tick down first, so an entry set to 10 blocks that victim for the next 9 laser
     * ticks. The beam runs from the ring centre to the target's eye position and stops at the
     * first colliding block. It is sampled every 1 block, so a wall at 10.5 blocks gives samples
     * at t = 0 to 10.
     */
    private static void tickLaser(ServerPlayer player, ServerLevel level, State st,
                                  @Nullable LivingEntity target) {
        var iter = st.laserCooldown.entrySet().iterator();
        while (iter.hasNext()) {
            var entry = iter.next();
            int left = entry.getValue() - 1;
            if (left <= 0) {
                iter.remove();
            } else {
                entry.setValue(left);
            }
        }
        if (target == null || st.ringBlend < 1.0F) {
            return;
        }
        Vec3 origin = HoloPose.ringCenter(player.m_20182_(), st.ringBlend);
        Vec3 dir = target.m_146892_().m_82546_(origin);
        if (dir.m_82556_() < 1.0E-4D) {
            return;
        }
        dir = dir.m_82541_();
        double len = LASER_RANGE;
        BlockHitResult wall = level.m_45547_(new ClipContext(origin, origin.m_82549_(dir.m_82490_(LASER_RANGE)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (wall.m_6662_() != HitResult.Type.MISS) {
            len = origin.m_82554_(wall.m_82450_());
        }
        // seen stops one victim from being hit once for each overlapping sample box on the same
        // tick.
        Set<UUID> seen = new HashSet<>();
        for (double t = 0.0D; t <= len; t += 1.0D) {
            Vec3 point = origin.m_82549_(dir.m_82490_(t));
            if (t > 0.0D) {
                level.m_8767_(ParticleTypes.f_175830_, point.f_82479_, point.f_82480_, point.f_82481_,
                        1, 0.02D, 0.02D, 0.02D, 0.0D);
            }
            List<LivingEntity> list = level.m_6443_(LivingEntity.class,
                    new AABB(point, point).m_82400_(LASER_HALF_WIDTH), e -> isHostileTo(player, e));
            for (LivingEntity victim : list) {
                if (!seen.add(victim.m_20148_())) {
                    continue;
                }
                Integer cd = st.laserCooldown.get(victim.m_20148_());
                if (cd != null && cd > 0) {
                    continue;
                }
                st.laserCooldown.put(victim.m_20148_(), LASER_HIT_COOLDOWN);
                // The victim's invulnerable time is cleared so that other recent damage does not
                // block the laser. Marks are applied only if the damage was actually taken.
                victim.f_19802_ = 0;
                if (victim.m_6469_(victim.m_269291_().m_269318_(), LASER_DAMAGE)) {
                    PowerMarkSystem.applyMark(victim, PowerMarkSystem.MarkType.FREEZE_MARK, 60, player, 1, false);
                    PowerMarkSystem.applyMark(victim, PowerMarkSystem.MarkType.DAGGER_MARK, 200, player, 1, true);
                }
            }
        }
    }

    /**
     * Acts on every tenth remaining tick. It climbs from the player's feet at a slightly
     * randomised x and z. A bolt is spawned only if the column stops more than 6 blocks above the
     * player, so low ceilings give nothing. Bolts fall at -2 with a random horizontal drift
     * between -1 and 1 per axis.
     */
    private static void tickRain(ServerPlayer player, int remaining) {
        if (remaining % RAIN_INTERVAL != 0) {
            return;
        }
        ServerLevel level = player.m_284548_();
        BlockPos.MutableBlockPos mbp = new BlockPos.MutableBlockPos(
                player.m_20208_(0.4D),
                player.m_20186_(),
                player.m_20262_(0.4D));
        // climb until a solid block or 64 blocks above the player
        while (mbp.m_123342_() < player.m_20186_() + 64.0D
                && !level.m_8055_(mbp).m_60804_(level, mbp)) {
            mbp.m_122173_(Direction.UP);
        }
        if (mbp.m_123342_() <= player.m_20186_() + 6.0D) {
            return;
        }
        WindSoulBolt bolt = new WindSoulBolt(mbp.m_123341_(), mbp.m_123342_(), mbp.m_123343_(),
                (level.f_46441_.m_188500_() - 0.5D) * 2.0D, -2.0D, (level.f_46441_.m_188500_() - 0.5D) * 2.0D, level);
        bolt.setExtraDamage(RAIN_BOLT_EXTRA_DAMAGE);
        bolt.m_5602_(player);
        level.m_7967_(bolt);
    }

    /**
     * Sent every active tick to the player and everyone tracking them. The target position is its
     * mid-height, and has is false when the lock is absent.
     */
    private static void pushState(ServerPlayer player, State st) {
        Entity e = st.lastTargetId > 0 ? player.m_9236_().m_6815_(st.lastTargetId) : null;
        boolean has = e instanceof LivingEntity;
        ModNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new DiademStatePacket(player.m_19879_(), true, st.ringBlend, st.clock,
                        has ? e.m_20185_() : 0.0D, has ? e.m_20186_() + e.m_20206_() * 0.5D : 0.0D,
                        has ? e.m_20189_() : 0.0D, has));
    }

    /**
     * Used when activity changes, with no target and a zero ring when inactive, followed by a full
     * animation sync.
     */
    private static void pushWholeState(ServerPlayer player, State st, boolean active) {
        ModNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new DiademStatePacket(player.m_19879_(), active, active ? st.ringBlend : 0.0F, st.clock,
                        0.0D, 0.0D, 0.0D, false));
        syncAnims(player, st);
    }

    /**
     * Packs every unit under keys u0 to u(OCT_COUNT-1) with state, start tick, combo, landing and
     * start coordinates. The whole set is sent on each change rather than just the changed unit.
     */
    private static void syncAnims(ServerPlayer player, State st) {
        CompoundTag root = new CompoundTag();
        for (int i = 0; i < HoloPose.OCT_COUNT; i++) {
            GeomBellPose.UnitAnim u = st.anims[i];
            CompoundTag t = new CompoundTag();
            t.m_128405_("S", u.state);
            t.m_128405_("T", u.startTick);
            t.m_128405_("C", u.combo);
            t.m_128347_("X", u.landX);
            t.m_128347_("Y", u.landY);
            t.m_128347_("Z", u.landZ);
            t.m_128347_("FX", u.fromX);
            t.m_128347_("FY", u.fromY);
            t.m_128347_("FZ", u.fromZ);
            root.m_128365_("u" + i, t);
        }
        ModNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new DiademAnimPacket(player.m_19879_(), root));
    }
}
