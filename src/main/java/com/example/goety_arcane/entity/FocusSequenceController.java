package com.example.goety_arcane.entity;

import com.Polarice3.Goety.api.items.magic.IWand;
import com.Polarice3.Goety.api.magic.IChargingSpell;
import com.Polarice3.Goety.api.magic.ISpell;
import com.Polarice3.Goety.common.items.handler.SoulUsingItemHandler;
import com.Polarice3.Goety.common.magic.Spell;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.SEHelper;
import com.Polarice3.Goety.utils.WandUtil;
import com.example.goety_arcane.focus.AnchorDef;
import com.example.goety_arcane.focus.FocusGraph;
import com.example.goety_arcane.item.AccompanyingRingItem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Runs a snapshot of a focus graph ({@link FocusGraph}) as a per-caster coroutine.
 * The run owns the budget, cooldown, rotation save/restore, anchor proxies and cleanup.
 * <p>
 * The caster is a {@link Host}: either a player ({@link PlayerHost}) or a custom wizard
 * servant ({@link ServantHost}). The coroutine is written once and the caster-shaped
 * decisions (budget, payment, cooldown, validity, view restore) are delegated to the host.
 */
public final class FocusSequenceController {

    private FocusSequenceController() {
    }

    /**
     * The caster seam. Implementations differ only in decisions; shared mechanics
     * (lanes, blocks, conditions, channel coroutines, proxies) live once below.
     */
    interface Host {
        /** The living caster — owner of state (finished check) and proxies. */
        LivingEntity entity();

        /** The player to sync / notify, or {@code null} for non-player hosts. */
        @Nullable ServerPlayer player();

        /** The wand the coroutine treats as "the held wand". */
        ItemStack wand();

        /**
         * Budget snapshot at run start. Player: the staff's pre-deducted soul use, or a
         * large value in creative. Servant: the current soul pool.
         */
        int budget();

        /** Whether the live pool may top the budget back up (servant) or only shrink it. */
        boolean livePool();

        /** Free runs bill nothing (player creative). */
        boolean free();

        /** Pay {@code cost} out of the host pool. False = pool empty. */
        boolean pay(int cost);

        /**
         * Post-run reconciliation, called once with the remaining budget (0 for free
         * runs). Player hosts refund it and sync; servants do nothing.
         */
        void settle(int unspent);

        /** Arm the focus cooldown once the run settles. */
        void applyCooldown(ItemStack focus, int ticks);

        /** Tune the caster's built {@link SpellStat}. */
        SpellStat tune(SpellStat stats);

        /** The host's own preferred target, or {@code null}. */
        @Nullable LivingEntity preferredTarget();

        /** Play a cast sound audible from the caster (player: self-sound; servant: world). */
        void playCastSound(SoundEvent sound);

        /** Notify the caster that the run was aborted. */
        void notifyAborted();

        /** Whether the caster is still standing / still holds the wand. */
        boolean stillValid();

        /** Whether the caster's view is saved while aiming and restored on finish. */
        boolean restoresView();
    }

    /** Player host — budget is the wand's pre-deducted soul use. */
    static final class PlayerHost implements Host {
        private final ServerPlayer sp;
        private final ItemStack wand;
        private final boolean free;
        private final int preDeducted;

        PlayerHost(ServerPlayer sp, ItemStack wand) {
            this.sp = sp;
            this.wand = wand;
            // Creative players run free.
            this.free = sp.m_7500_();
            // Budget is the wand's "Soul Use" tag taken before the run; with no tag it is 0.
            this.preDeducted = wand.m_41782_() ? wand.m_41783_().m_128451_("Soul Use") : 0;
        }

        @Override
        public LivingEntity entity() {
            return sp;
        }

        @Override
        @Nullable
        public ServerPlayer player() {
            return sp;
        }

        @Override
        public ItemStack wand() {
            return wand;
        }

        @Override
        public int budget() {
            // A quarter of the int range stands in for no limit and stays far from overflow when
            // costs are subtracted.
            return free ? Integer.MAX_VALUE / 4 : Math.max(0, preDeducted);
        }

        @Override
        public boolean livePool() {
            return false;
        }

        @Override
        public boolean free() {
            return free;
        }

        @Override
        public boolean pay(int cost) {
            return true; // The single pre-deduction already covers this cast.
        }

        @Override
        public void settle(int unspent) {
            // Free runs refund nothing, but the soul update packet is still sent.
            if (!free && unspent > 0) {
                SEHelper.increaseSouls(sp, unspent);
            }
            SEHelper.sendSEUpdatePacket(sp);
        }

        @Override
        public void applyCooldown(ItemStack focus, int ticks) {
            if (!focus.m_41619_()) {
                SEHelper.addCooldown(sp, focus.m_41720_(), ticks);
            }
        }

        @Override
        public SpellStat tune(SpellStat stats) {
            return stats; // Player stats are used as built.
        }

        @Override
        @Nullable
        public LivingEntity preferredTarget() {
            return null;
        }

        @Override
        public void playCastSound(SoundEvent sound) {
            sp.m_5496_(sound, 1.0f, 1.0f);
        }

        @Override
        public void notifyAborted() {
            sp.m_5661_(Component.m_237115_("message.goety_arcane.sequence.aborted"), true);
        }

        @Override
        public boolean stillValid() {
            return stillHeldWand(sp, wand);
        }

        @Override
        public boolean restoresView() {
            return true;
        }
    }

    /** Custom wizard servant host — pays every cast from its own soul pool. */
    static final class ServantHost implements Host {
        private final CustomWizardServant servant;
        private final ItemStack wand;

        ServantHost(CustomWizardServant servant, ItemStack wand) {
            this.servant = servant;
            this.wand = wand;
        }

        @Override
        public LivingEntity entity() {
            return servant;
        }

        @Override
        @Nullable
        public ServerPlayer player() {
            return null;
        }

        @Override
        public ItemStack wand() {
            return wand;
        }

        @Override
        public int budget() {
            return Math.max(0, servant.getSoul());
        }

        @Override
        public boolean livePool() {
            return true;
        }

        @Override
        public boolean free() {
            return false;
        }

        @Override
        public boolean pay(int cost) {
            return servant.spendSoul(cost);
        }

        @Override
        public void settle(int unspent) {
            // Servants hold no refund — the pool is mutated in place by pay().
        }

        @Override
        public void applyCooldown(ItemStack focus, int ticks) {
            // Servants book no focus cooldown.
        }

        @Override
        public SpellStat tune(SpellStat stats) {
            stats.setPotency(stats.getPotency() + servant.sequencePotencyBonus());
            int rangeBonus = servant.sequenceRangeBonus();
            if (rangeBonus > 0) {
                stats.setRange(stats.getRange() + rangeBonus);
            }
            return stats;
        }

        @Override
        @Nullable
        public LivingEntity preferredTarget() {
            LivingEntity lock = servant.m_5448_();
            // A dead attack target counts as none.
            return lock != null && lock.m_6084_() ? lock : null;
        }

        @Override
        public void playCastSound(SoundEvent sound) {
            if (servant.m_9236_() instanceof ServerLevel sl) {
                sl.m_6269_(null, servant, sound, SoundSource.HOSTILE, 1.0f, 1.0f);
            }
        }

        @Override
        public void notifyAborted() {
            // Servants are not notified.
        }

        @Override
        public boolean stillValid() {
            // A servant stays valid until it is removed or dies.
            return !servant.m_213877_() && !servant.m_21224_();
        }

        @Override
        public boolean restoresView() {
            return false;
        }
    }

    // =================================================================================
    // Run registry
    // =================================================================================

    /** Hard watchdog for one run (ticks). */
    public static final int MAX_RUN_TICKS = 2400;
    /** Default cooldown applied when a run finishes (ticks). */
    public static final int RUN_COOLDOWN = 40;
    /** Target search radius (blocks). */
    public static final double TARGET_RANGE = 32.0;
    /** Steps per tick guard against pathological graphs. */
    private static final int STEP_GUARD = 2112;

    private static final Logger LOGGER = LogManager.getLogger("GA/FocusSequence");
    private static final Map<UUID, SequenceRun> RUNS = new HashMap<>();

    /**
     * Start a run for a player. If the run does not start, the pre-deducted budget is
     * refunded.
     */
    public static void beginRun(Player player, ServerLevel level, ItemStack wand, ItemStack focusStack, FocusGraph graph) {
        if (!(player instanceof ServerPlayer sp)) {
            return;
        }
        PlayerHost host = new PlayerHost(sp, wand);
        if (start(host, level, focusStack, graph) == null) {
            if (!host.free()) {
                // A refused start refunds the whole pre-deduction, because no cost was billed.
                host.settle(host.budget());
            }
            LOGGER.warn("Focus sequence did not start for {} (leftover run or bad graph) - pre-deduction refunded", sp.m_20148_());
        }
    }

    /**
     * Start a run for a custom wizard servant.
     *
     * @return the live run on a clean start, {@code null} when the start was refused
     *         (no server level, bad graph, dead caster or a run already in flight).
     */
    @Nullable
    public static SequenceRun beginRun(CustomWizardServant servant, ItemStack wand, ItemStack focusStack, FocusGraph graph) {
        return start(new ServantHost(servant, wand),
                servant.m_9236_() instanceof ServerLevel sl ? sl : null, focusStack, graph);
    }

    /**
     * Shared start-up: registry guard, run construction and begin. Returns the run on a
     * clean start, or {@code null} on refusal.
     */
    @Nullable
    private static SequenceRun start(Host host, @Nullable ServerLevel level, ItemStack focusStack, FocusGraph graph) {
        LivingEntity host_entity = host.entity();
        // A negative root means the graph has no start node.
        if (level == null || graph == null || graph.root < 0
                || host_entity.m_213877_() || host_entity.m_21224_()) {
            return null;
        }
        // One run per caster UUID; a second start is refused while one is registered.
        if (RUNS.containsKey(host_entity.m_20148_())) {
            return null;
        }
        SequenceRun run = new SequenceRun(host, level, focusStack, graph);
        RUNS.put(host_entity.m_20148_(), run);
        // Registration precedes begin, so the run is visible to isRunning before its first tick.
        run.begin();
        return run;
    }

    /** Drop a registered run that has not begun yet. */
    public static void cancelIfPending(UUID playerId) {
        SequenceRun run = RUNS.get(playerId);
        // A run that has begun must end through finish, which refunds, restores the view and arms
        // the cooldown.
        if (run != null && !run.startedFlag) {
            RUNS.remove(playerId);
        }
    }

    public static boolean isRunning(UUID playerId) {
        return RUNS.containsKey(playerId);
    }

    @Nullable
    public static SequenceRun runOf(UUID playerId) {
        return RUNS.get(playerId);
    }

    /** Advance every live run one tick; runs whose caster is gone or invalid are aborted. */
    public static void tickAll() {
        if (RUNS.isEmpty()) {
            return;
        }
        // Snapshot: a run may finish (and leave the registry) mid-iteration.
        List<SequenceRun> snapshot = new ArrayList<>(RUNS.values());
        for (SequenceRun run : snapshot) {
            // Removed, dead or invalid casters abort before stepping, so their lanes never run
            // again.
            if (run.caster().m_213877_() || run.caster().m_21224_() || !run.host.stillValid()) {
                run.finish(true);
            } else {
                run.tick();
            }
        }
    }

    /** Whether the player still carries this exact wand stack in the main inventory or offhand. */
    private static boolean stillHeldWand(ServerPlayer sp, ItemStack wand) {
        Inventory inv = sp.m_150109_();
        for (ItemStack s : inv.f_35974_) {
            // Identity comparison: only this exact stack counts, not an equal copy.
            if (s == wand) {
                return true;
            }
        }
        for (ItemStack s : inv.f_35976_) {
            if (s == wand) {
                return true;
            }
        }
        return false;
    }

    /** External abort. */
    public static void abort(UUID playerId, String reason) {
        SequenceRun run = RUNS.get(playerId);
        if (run != null) {
            LOGGER.debug("Focus sequence aborted ({}): {}", reason, playerId);
            run.finish(true);
        }
    }

    // =================================================================================
    // SequenceRun — one caster's coroutine
    // =================================================================================

    public static final class SequenceRun {
        final Host host;
        final ServerLevel level;
        final ItemStack focusStack;
        final FocusGraph graph;

        final List<Lane> lanes = new ArrayList<>();
        /**
         * Loop edges already fired, keyed {@code (nestDepth << 32) | loopNodeId} so that
         * ids of different nested layers cannot collide. At most once per layer.
         */
        final Set<Long> loopFired = new HashSet<>();

        int budget;          // Budget left for this run
        int spent;           // Total paid so far
        final boolean free;
        boolean startedFlag;
        boolean finishedFlag;
        int ticks;
        int cooldownTicks = RUN_COOLDOWN;
        // View lock
        float savedXRot, savedYRot, savedBodyRot, savedHeadRot;
        boolean rotationsSaved;
        /** Anchor proxy per (nesting depth, anchor id), reused for the whole run. */
        final Map<Long, FocusAnchorProxy> proxies = new HashMap<>();

        SequenceRun(Host host, ServerLevel level, ItemStack focusStack, FocusGraph graph) {
            this.host = host;
            this.level = level;
            this.focusStack = focusStack;
            this.graph = graph;
            this.free = host.free();
            this.budget = host.budget();
        }

        LivingEntity caster() {
            return host.entity();
        }

        ItemStack wand() {
            return host.wand();
        }

        public boolean isFinished() {
            return finishedFlag;
        }

        /** Key for one (nesting depth, id) pair. */
        static long layerKey(int nest, int id) {
            // The id is masked to its unsigned 32 bits so a negative id cannot sign-extend over
            // the nest bits; for example nest 1, id 5 gives 0x1_00000005.
            return ((long) nest << 32) | (id & 0xFFFFFFFFL);
        }

        void begin() {
            startedFlag = true;
            this.cooldownTicks = scaledCooldown();
            // Root lane starts at the graph root with the run's wand.
            Lane root = new Lane(this, null, graph.root, -1, false, null);
            // The root lane casts with the run's wand until a Staff node changes it.
            root.staff = wand();
            lanes.add(root);
        }

        /**
         * The default cooldown, scaled by the accompanying ring's reduction of the
         * graph's raw charge time. Non-player hosts and graphs without charge time keep
         * the default.
         */
        int scaledCooldown() {
            try {
                int raw = graph.totals(null, wand()).chargeTicksRaw;
                ServerPlayer player = host.player();
                // Without charge time or a player to read the ring from, the default applies.
                if (raw <= 0 || player == null) {
                    return RUN_COOLDOWN;
                }
                int reduced = AccompanyingRingItem.reduce(raw, player);
                if (reduced >= raw) {
                    return RUN_COOLDOWN;
                }
                // The cooldown scales by the ring's ratio, rounded up and at least 1; raw 100
                // reduced to 50 gives 20 ticks.
                return Math.max(1, (int) Math.ceil(RUN_COOLDOWN * (double) reduced / raw));
            } catch (RuntimeException e) {
                LOGGER.warn("GASeq cooldown scaling failed, using default cooldown", e);
                return RUN_COOLDOWN;
            }
        }

        void tick() {
            // A run hits its hard watchdog after 2400 ticks and aborts.
            if (++ticks > MAX_RUN_TICKS) {
                finish(true);
                return;
            }
            List<Lane> snapshot = new ArrayList<>(lanes);
            for (Lane lane : snapshot) {
                // A child can be removed during this loop when it completes, and a completing
                // parent can remove itself too.
                if (!lanes.contains(lane)) {
                    continue; // child already merged and dropped
                }
                try {
                    lane.step();
                } catch (Throwable t) {
                    LOGGER.warn("Focus sequence node crashed, aborting run (caster={}, nodes={})",
                            caster().m_7755_().getString(), graph.nodes.size(), t);
                    finish(true);
                    return;
                }
            }
            if (lanes.isEmpty()) {
                // The run ends normally once every lane has completed.
                finish(false);
            }
        }

        /** Single shared cleanup path: every normal, crash and abort exit lands here once. */
        void finish(boolean aborted) {
            // Finish is idempotent; tickAll, abort and tick can all reach it.
            if (finishedFlag) {
                return;
            }
            finishedFlag = true;
            // Deregistering first lets the caster start a new run even if a later cleanup step
            // throws.
            RUNS.remove(caster().m_20148_());
            for (Lane lane : new ArrayList<>(lanes)) {
                lane.endChannel(false);
            }
            lanes.clear();
            restoreView();
            releaseProxies();
            // Leftover budget goes to settle before zeroing, so player hosts are refunded exactly
            // once.
            host.settle(free ? 0 : budget);
            budget = 0;
            host.applyCooldown(focusStack, cooldownTicks);
            // Aborts in the first 20 ticks are not reported to the caster.
            if (aborted && ticks > 20) {
                host.notifyAborted();
            }
        }

        /** Spend {@code cost} from the budget. False = budget exhausted or payment refused. */
        boolean spend(int cost) {
            if (free) {
                return true;
            }
            if (host.livePool()) {
                // Live pools may have grown since the last check.
                budget = Math.max(budget, host.budget());
            }
            if (budget < cost) {
                return false;
            }
            // The budget is reduced only after the host accepts payment, so a refused payment
            // costs nothing.
            if (!host.pay(cost)) {
                return false;
            }
            budget -= cost;
            spent += cost;
            return true;
        }

        // ---- view lock ---------------------------------------------------------------
        // Only hosts that restore their view have it saved before aiming.

        void saveRotations() {
            // Only the first save counts, and hosts that don't restore their view are never saved.
            if (rotationsSaved || !host.restoresView()) {
                return;
            }
            LivingEntity e = caster();

            rotationsSaved = true;
            savedXRot = e.m_146909_();
            savedYRot = e.m_146908_();
            savedBodyRot = e.f_20883_;
            savedHeadRot = e.f_20885_;
        }

        void restoreView() {
            if (!rotationsSaved) {
                return;
            }
            LivingEntity e = caster();
            e.m_146926_(savedXRot);
            e.m_146922_(savedYRot);
            e.f_20883_ = savedBodyRot;
            e.f_20885_ = savedHeadRot;
            rotationsSaved = false;
        }

        /**
         * The run-scoped proxy for one anchor on one nesting layer, shared by every lane
         * and re-visit. Returns {@code null} if a new proxy fails to spawn.
         */
        @Nullable
        FocusAnchorProxy proxyFor(int nest, AnchorDef anchor, @Nullable LivingEntity target) {
            LivingEntity e = caster();

            long key = layerKey(nest, anchor.id);
            Vec3 at = anchor.worldPos(e);

            FocusAnchorProxy existing = proxies.get(key);
            // A removed proxy is replaced with a fresh one under the same key.
            if (existing != null && !existing.m_213877_()) {
                existing.placeAt(level, at, target);
                return existing;
            }
            FocusAnchorProxy proxy = new FocusAnchorProxy(ModEntities.FOCUS_ANCHOR_PROXY.get(), level);
            proxy.setHost(e);
            try {
                proxy.placeAt(level, at, target);
            } catch (RuntimeException ex) {
                LOGGER.warn("Focus anchor proxy failed to spawn (anchor={}), falling back to host caster",
                        anchor.id, ex);
                // A failed spawn is not stored, so the next visit tries again.
                return null;
            }

            proxies.put(key, proxy);
            return proxy;
        }

        /** Dedicated channel body for a lane that has no anchor proxy. */
        @Nullable
        FocusAnchorProxy laneProxy(Vec3 origin, @Nullable LivingEntity target) {
            LivingEntity e = caster();

            FocusAnchorProxy proxy = new FocusAnchorProxy(ModEntities.FOCUS_ANCHOR_PROXY.get(), level);
            proxy.setHost(e);
            try {
                proxy.placeAt(level, origin, target);
                return proxy;
            } catch (RuntimeException ex) {
                LOGGER.warn("Focus channel proxy failed to spawn (caster={})", e.m_7755_().getString(), ex);
                return null;
            }
        }

        /** Retire every anchor proxy at run end. */
        void releaseProxies() {
            for (FocusAnchorProxy p : proxies.values()) {
                p.sayGoodbye();
            }
            proxies.clear();
        }

        @Override
        public String toString() {
            return "SequenceRun{" + graph.nodes.size() + " nodes, " + ticks + "t, lanes=" + lanes.size() + "}";
        }
    }

    // =================================================================================
    // Lane — one coroutine thread (main path or a Fork branch)
    // =================================================================================

    /**
     * One coroutine thread. Fork children inherit the parent's staff. Join is AND — a
     * counter of unfinished children; the parent resumes after its LAST child.
     */
    static final class Lane {
        final Lane parent;
        final boolean loopsDisabled;
        /** The Fork node that spawned this lane. */
        @Nullable
        final FocusGraph.Node block;

        // ---- current graph layer · fork lanes inherit the layer they were spawned in;
        //      each Sub-Graph step swaps these and pushes a frame --
        FocusGraph graph;          // graph this lane walks
        ItemStack layerFocus;      // focus whose anchors belong to this layer
        int nest;                  // nesting depth (0 = top)

        /** Sub-Graph return frame. */
        static final class Frame {
            final FocusGraph graph;
            final ItemStack focusStack;
            final int stopBefore;
            final int resume;

            Frame(FocusGraph graph, ItemStack focusStack, int stopBefore, int resume) {
                this.graph = graph;
                this.focusStack = focusStack;
                this.stopBefore = stopBefore;
                this.resume = resume;
            }
        }

        /** Return stack — bounded by the nesting cap. */
        final ArrayDeque<Frame> frames = new ArrayDeque<>();

        int at;
        int stopBefore;
        ItemStack staff;
        int phase = PHASE_NORMAL;
        int waitTicks;
        int childrenLeft;
        int resumeAt = -1;

        static final int PHASE_NORMAL = 0;
        static final int PHASE_WAIT = 1;
        static final int PHASE_CHANNEL = 2;
        static final int PHASE_CHILDREN = 3;

        // ---- spell unit state ---------------------------------------------------------
        static final int M_NONE = 0, M_INSTANT = 1, M_CHARGE = 2, M_SUSTAIN = 3;
        int mode = M_NONE;
        FocusGraph.Node node;
        ISpell spell;
        SpellStat stats;
        int castCost;
        int castsLeft;
        int channelTicks;
        int channelLen;
        int warmTicks;
        boolean started;
        boolean pendingEnhance;
        @Nullable AnchorDef anchor;
        @Nullable FocusAnchorProxy proxy;
        boolean proxyOwned;

        final SequenceRun run;

        Lane(SequenceRun run, @Nullable Lane parent, int at, int stopBefore, boolean loopsDisabled, @Nullable FocusGraph.Node block) {
            this.parent = parent;
            this.at = at;
            this.stopBefore = stopBefore;
            this.loopsDisabled = loopsDisabled;
            this.block = block;
            this.staff = parent != null ? parent.staff : ItemStack.f_41583_;
            this.run = run;
            // A parallel lane walks the layer it was spawned in.
            this.graph = parent != null ? parent.graph : run.graph;
            this.layerFocus = parent != null ? parent.layerFocus : run.focusStack;
            this.nest = parent != null ? parent.nest : 0;
        }

        /** Advance as many nodes as this tick allows. */
        void step() {
            if (phase == PHASE_CHILDREN) {
                return;
            }
            if (phase == PHASE_CHANNEL) {
                runChannel();
                return;
            }
            if (waitTicks > 0) {
                waitTicks--;
                if (waitTicks > 0) {
                    return;
                }
                // Wait elapsed: an instant spell with casts left fires its next shot.
                if (mode != M_NONE && mode == M_INSTANT) {
                    fireInstant();
                    return;
                }
                // After any other wait the walk continues in the same tick.
                phase = PHASE_NORMAL;
            }
            // Zero-delay chain continuation.
            for (int guard = 0; guard < STEP_GUARD; guard++) {
                int layerStop = stopBefore;
                // A fork child stops at its parent's merge node instead of running it, so the
                // parent alone continues from there after the join.
                if (at < 0 || (layerStop >= 0 && at == layerStop)) {
                    // End of this layer: pop back one layer; empty stack = lane ends.
                    if (!popFrame()) {
                        complete();
                        return;
                    }
                    continue;
                }
                FocusGraph.Node n = graph.node(at);
                if (n == null) {
                    if (!popFrame()) {
                        complete();
                        return;
                    }
                    continue;
                }
                // Returning true means the node left the lane waiting, charging, channelling or
                // forked; the rest of the walk resumes next tick.
                if (enter(n)) {
                    return; // wait/charge/channel: continue next tick
                }
                if (phase != PHASE_NORMAL) {
                    return;
                }
            }
            // Reaching STEP_GUARD zero-delay nodes in one tick ends the lane, which keeps a graph
            // made of loops and arrows from stalling the server tick.
            complete(); // runaway guard
        }

        /**
         * Execute the node at {@code at}.
         *
         * @return true when the lane must stop stepping for this tick.
         */
        boolean enter(FocusGraph.Node n) {
            switch (n.type) {
                case FocusGraph.TYPE_SPELL: // spell
                    return enterSpell(n);
                case FocusGraph.TYPE_CONCURRENCY: // fork
                    fork(n);
                    return true;
                case FocusGraph.TYPE_PAUSE: { // pause
                    int ticks = Math.max(0, n.pauseSeconds) * 20;
                    if (pendingEnhance) {
                        // A pending Enhancement lengthens the next pause by half, for example 2 s
                        // gives 40 ticks, then 60.
                        ticks = (ticks * 3) / 2;
                        pendingEnhance = false;
                    }
                    at = n.next;
                    if (ticks > 0) {
                        phase = PHASE_WAIT;
                        waitTicks = ticks;
                        return true;
                    }
                    return false;
                }
                case FocusGraph.TYPE_ENHANCE: // enhancement
                    pendingEnhance = true;
                    at = n.next;
                    return false;
                case FocusGraph.TYPE_STAFF: // staff
                    // A Staff node costs 32 from the budget; when payment fails or the node holds
                    // no item, the lane keeps its current staff.
                    if (!n.item.m_41619_() && run.spend(FocusGraph.CONTROL_COST)) {
                        // An empty stored staff resets the lane to the run's own wand; otherwise
                        // the lane casts with a copy of the stored staff.
                        this.staff = n.storedStaff.m_41619_() ? run.wand() : n.storedStaff.m_41777_();
                    }
                    at = n.next;
                    return false;
                case FocusGraph.TYPE_EXTEND: // arrow
                    at = n.next;
                    return false;
                case FocusGraph.TYPE_LOOP: // loop
                    // Once per (layer, loop node).
                    if (loopsDisabled || n.loopTo < 0 || n.loopTo == n.id || graph.node(n.loopTo) == null
                            || !run.loopFired.add(SequenceRun.layerKey(nest, n.id))) {
                        at = n.next;
                    } else {
                        at = n.loopTo;
                    }
                    return false;
                case FocusGraph.TYPE_CONDITION: { // condition
                    int merge = FocusGraph.mergeOf(n);
                    boolean chosen = evaluate(n.condKind, n.condMin, n.condMax);
                    int branch = chosen ? n.branchA : n.branchB;
                    if (branch < 0 || graph.node(branch) == null) {
                        // Missing branch: fall back to branch B, else the merge point.
                        branch = (chosen && n.branchB >= 0 && graph.node(n.branchB) != null)
                                ? n.branchB : merge;
                    }
                    at = branch;
                    // With no merge point either, the lane ends; returning true stops the step
                    // loop here, so complete runs only once for this lane.
                    if (at < 0) {
                        complete();
                        return true;
                    }
                    return false;
                }
                case FocusGraph.TYPE_SUBGRAPH: // sub-graph
                    return enterSubGraph(n);
                default:
                    at = n.next;
                    return false;
            }
        }

        /**
         * Enter a Sub-Graph: push a return frame, swap to the sub-graph and its focus,
         * and walk from its root. A missing sub-graph or one beyond the nesting cap is
         * passed through to the node's successor.
         */
        boolean enterSubGraph(FocusGraph.Node n) {
            FocusGraph sub = n.subGraphOrNull();
            // Nesting is capped at two Sub-Graph layers below the top, which also bounds the frame
            // stack to two frames.
            if (sub == null || nest + 1 > FocusGraph.MAX_NEST_DEPTH) {
                at = n.next;
                return false;
            }
            // The frame keeps the caller's graph, focus and stop point, so a Sub-Graph entered
            // from a fork lane still stops at that fork's merge point after returning.
            frames.push(new Frame(graph, layerFocus, stopBefore, n.next));
            graph = sub;
            layerFocus = n.item;
            // Inside the Sub-Graph the walk runs to its end; the caller's stop point only applies
            // again after popFrame.
            stopBefore = -1;
            nest++;
            at = sub.root;
            return false;
        }

        /** Return one layer. @return false when the stack is empty. */
        boolean popFrame() {
            Frame f = frames.poll();
            if (f == null) {
                return false;
            }
            graph = f.graph;
            layerFocus = f.focusStack;
            stopBefore = f.stopBefore;
            nest--;
            at = f.resume;
            return true;
        }

        /** Fork: this lane resumes at the merge point only after the LAST child ends. */
        void fork(FocusGraph.Node n) {
            phase = PHASE_CHILDREN;
            resumeAt = FocusGraph.mergeOf(n);
            childrenLeft = 0;
            for (int child : n.children) {
                if (child >= 0 && graph.node(child) != null) {
                    childrenLeft++;
                }
            }
            if (childrenLeft == 0) {
                phase = PHASE_NORMAL;
                at = resumeAt;
                if (at < 0) {
                    complete();
                }
                return;
            }
            for (int child : n.children) {
                if (child >= 0 && graph.node(child) != null) {
                    Lane lane = new Lane(run, this, child, resumeAt, loopsDisabled, n);
                    lane.staff = this.staff; // fork lanes inherit the current staff
                    // Each child receives its own copy of a pending Enhancement, which the parent
                    // then drops so the boost is not applied twice.
                    lane.pendingEnhance = this.pendingEnhance;
                    run.lanes.add(lane);
                }
            }
            this.pendingEnhance = false;
        }

        // ---- spells --------------------------------------------------------------------

        boolean enterSpell(FocusGraph.Node n) {
            ISpell sp = n.spellOrNull();
            if (sp == null) {
                at = n.next;
                return false;
            }
            LivingEntity caster = run.caster();
            if (sp instanceof Spell conditioned && !conditioned.conditionsMet(run.level, caster)) {
                at = n.next;
                return false; // failed conditions silently pass
            }
            int cost = CustomWizardServant.costOf(sp);
            int quota = n.quota > 0 ? n.quota : CustomWizardServant.defaultQuota(sp);
            node = n;
            spell = sp;
            castCost = cost;
            // Casts are the quota divided by cost, never fewer than one; for example quota 100 and
            // cost 30 give 3 casts, and a zero cost counts as 1.
            castsLeft = Math.max(1, quota / Math.max(1, cost));
            this.stats = statsFor(sp);
            at = n.next;

            ItemStack wand = staff();
            anchor = anchorOf(n);
            proxy = null;
            if (anchor != null) {
                FocusAnchorProxy p = run.proxyFor(nest, anchor, pickTarget());
                if (p != null) {
                    // The anchor proxy is given a copy of the lane's staff so spells cast through
                    // it read that staff's state.
                    p.m_8061_(EquipmentSlot.MAINHAND, wand.m_41777_());
                    proxy = p;
                } else {
                    // With no proxy the spell is cast and aimed from the host, as if the node had
                    // no anchor.
                    anchor = null; // fall back to the host caster
                }
            }
            // Sustained spells channel one second per cast that fits the quota.
            if (FocusGraph.isSustained(sp, n.sus)) {
                mode = M_SUSTAIN;
                // One cast is billed per 20 ticks of channel, with at least one second; 3 casts
                // give 60 ticks.
                channelLen = Math.max(20, castsLeft * 20);
                channelTicks = 0;
                warmTicks = 1;
                started = false;
                phase = PHASE_CHANNEL;
                return true;
            }
            if (sp instanceof IChargingSpell cs && !cs.everCharge()) {
                mode = M_CHARGE;
                int shots = cs.shotsNumber(caster, wand);
                // The charge lasts the spell's shot count in ticks, but never less than 20.
                channelLen = Math.max(20, shots);
                channelTicks = 0;
                warmTicks = Math.max(1, cs.castUp(caster, wand));
                started = false;
                phase = PHASE_CHANNEL;
                return true;
            }
            mode = M_INSTANT;
            fireInstant();
            return true;
        }

        /** Builds a lane spell's {@link SpellStat}, consuming a pending Enhancement. */
        private SpellStat statsFor(ISpell sp) {
            SpellStat st = run.host.tune(WandUtil.getStats(run.caster(), sp));
            if (pendingEnhance) {
                // A pending Enhancement raises this cast's Potency by 1.
                st.setPotency(st.getPotency() + 1);
                pendingEnhance = false;
            }
            return st;
        }

        private void fireInstant() {
            mode = M_INSTANT;
            if (castsLeft <= 0 || !run.spend(castCost) || spell == null) {
                endUnit();
                return;
            }
            castsLeft--;
            aim();
            spell.SpellResult(run.level, caster(), staff(), stats);
            // The gap between instant casts is the spell's default duration clamped to 10..40
            // ticks.
            int gap = Math.max(10, Math.min(spell.defaultCastDuration(), 40));
            if (castsLeft <= 0) {
                endUnit();
                return;
            }
            phase = PHASE_WAIT;
            waitTicks = gap;
            return;
        }

        private void runChannel() {
            if (spell == null) {
                endChannel(true);
                return;
            }
            FocusAnchorProxy p = proxy;
            if (p != null && !p.m_213877_()) {
                p.renew();
            }
            if (warmTicks > 0) {
                warmTicks--;
                if (warmTicks > 0) {
                    return;
                }
            }
            if (!started) {
                // The first cast of a channel is paid when it starts; an unpaid start ends the
                // unit without calling startSpell.
                if (castsLeft <= 0 || !run.spend(castCost)) {
                    endChannel(false);
                    return;
                }
                castsLeft--;
                // Sustained spells channel through a staff held in a proxy's offhand.
                if (mode == M_SUSTAIN) {
                    beginChannelStaff();
                }
                spell.startSpell(run.level, caster(), staff(), stats);
                started = true;
                channelTicks = 0;
                playCastSound();
            }
            ItemStack wand = staff();
            if (mode == M_SUSTAIN) {
                refreshChannelStaff();
                aim();
                channelTicks++;
                spell.useSpell(run.level, caster(), wand, channelTicks, stats);
                spell.SpellResult(run.level, caster(), wand, stats);
                spell.useParticle(run.level, caster(), wand);
                // Every further 20 ticks of sustain bills one more cast, so a 60-tick channel pays
                // three times including the start.
                if (channelTicks % 20 == 0) {
                    if (castsLeft <= 0 || !run.spend(castCost)) {
                        endChannel(false);
                        return;
                    }
                    castsLeft--;
                }
                if (channelTicks >= channelLen) {
                    endChannel(false);
                }
                return;
            }
            // M_CHARGE
            channelTicks++;
            spell.useSpell(run.level, caster(), wand, channelTicks, stats);
            spell.useParticle(run.level, caster(), wand);
            if (channelTicks >= channelLen) {
                aim();
                spell.stopSpell(run.level, caster(), wand, focusOf(wand), channelTicks, stats);
                started = false;
                channelTicks = 0;
                // The next charged shot is only checked against the budget here; it is paid when
                // the shot starts after the warmup.
                if (castsLeft <= 0 || run.budget < castCost) {
                    endChannel(false);
                    return;
                }
                warmTicks = chargeWarm();
                started = false;
            }
        }

        /** Warmup before the next charged shot. */
        private int chargeWarm() {
            if (spell instanceof IChargingSpell cs) {
                ItemStack wand = staff();
                int up = cs.castUp(run.caster(), wand);
                // Warmup is the spell's castUp, or the clamped default duration when that is zero
                // or less, and never under 10 ticks.
                return Math.max(10, up > 0 ? up : Math.min(spell.defaultCastDuration(), 40));
            }
            return 10;
        }

        /** Play the spell's casting sound through the host, if it has one. */
        private void playCastSound() {
            if (spell == null) {
                return;
            }
            SoundEvent sound = spell.CastingSound(run.caster());
            if (sound != null) {
                run.host.playCastSound(sound);
            }
        }

        /** Reset the spell unit state and resume the walk after a short pause. */
        private void endUnit() {
            mode = M_NONE;
            spell = null;
            node = null;
            anchor = null;
            proxy = null;
            proxyOwned = false;
            started = false;
            castsLeft = 0;
            channelTicks = 0;
            // Ten ticks pass after every spell unit before the lane walks on.
            waitTicks = 10;
            phase = PHASE_NORMAL;
        }

        /** Stop this lane's spell unit; an interrupted started spell is stopped explicitly. */
        void endChannel(boolean interrupted) {
            // Treats a unit as started if it ever ticked a channel, so a charge unit reset to
            // started=false between shots still counts and still gets its offhand staff cleared.
            boolean wasStarted = started || channelTicks > 0;
            if (wasStarted && spell != null) {
                // Only an interrupted unit is stopped here; a normally ending charge unit already
                // ran stopSpell when its last shot completed, and sustained units end without
                // stopSpell.
                if (interrupted) {
                    ItemStack wand = staff();
                    spell.stopSpell(run.level, caster(), wand, focusOf(wand), channelTicks, stats);
                }
            }
            if (mode == M_SUSTAIN || wasStarted) {
                stopChannelStaff();
            }
            endUnit();
        }

        /** This lane has no more nodes: decrement the parent's AND-join counter. */
        void complete() {
            // Ending the channel as interrupted means a lane completing mid-unit stops its running
            // spell before it leaves the run.
            endChannel(true);
            // Removal must precede the parent update, because the parent may complete recursively
            // and the run's lane loop skips lanes no longer in the list.
            run.lanes.remove(this);
            if (parent != null) {
                parent.childrenLeft--;
                // AND-join: the parent resumes only when its last live child ends; the counter is
                // clamped back to zero so an extra decrement cannot leave it negative.
                if (parent.childrenLeft <= 0) {
                    parent.phase = PHASE_NORMAL;
                    parent.at = parent.resumeAt;
                    parent.childrenLeft = 0;
                    // The resumed parent waits 10 ticks before walking on from the merge point.
                    parent.waitTicks = 10; // the merge pause
                    // A fork with no merge point ends the parent as well, which can cascade up the
                    // lane tree.
                    if (parent.at < 0) {
                        parent.complete();
                    }
                }
            }
        }

        ItemStack staff() {
            if (staff.m_41619_() || !(staff.m_41720_() instanceof IWand)) {
                // Empty or non-wand staffs fall back to the run's wand, so callers always get a
                // wand stack.
                return run.wand(); // no usable staff: fall back to the run's wand
            }
            return staff;
        }

        LivingEntity caster() {
            FocusAnchorProxy p = proxy;
            // A live proxy casts in place of the host; once it is removed, casting falls back to
            // the host.
            return p != null && !p.m_213877_() ? p : run.caster();
        }

        /** The focus inside a staff, or an empty stack. */
        @Nullable
        private static ItemStack focusOf(ItemStack wand) {
            try {
                ItemStack f = IWand.getFocus(wand);
                return f == null ? ItemStack.f_41583_ : f;
            } catch (Throwable t) {
                return ItemStack.f_41583_;
            }
        }

        // ---- aiming ----------------------------------------------------------------------

        /**
         * Turn the casting body toward the target: the proxy if there is one, otherwise
         * the host itself (view saved first). Straight graphs do not aim.
         */
        void aim() {
            AnchorDef a = this.anchor;
            FocusAnchorProxy p = proxy;
            LivingEntity host = run.caster();
            // With a proxy only the proxy turns; the host's own view is never touched, so nothing
            // needs saving.
            if (p != null && !p.m_213877_()) {
                Vec3 origin = a != null ? a.worldPos(host) : host.m_146892_();
                if (run.graph.straight) {
                    p.placeAt(run.level, origin, null);
                    p.m_6710_(null);
                    p.faceLike(host);
                    return;
                }
                LivingEntity target = pickTarget();
                p.placeAt(run.level, origin, target);
                if (target == null) {
                    p.m_6710_(null);
                    p.faceLike(host);
                } else {
                    double ty = a != null ? target.m_20186_() + a.partHeight(target)
                            : target.m_20186_() + target.m_20206_() * 0.5;
                    p.aimAt(target, ty);
                }
                return;
            }
            if (run.graph.straight) {
                return;
            }
            // Saving happens before the first turn; later calls keep the first saved rotation
            // until the run restores it.
            run.saveRotations();
            LivingEntity target = pickTarget();
            if (target == null) {
                return;
            }
            double ox = host.m_20185_();
            double oy = host.m_20188_();
            double oz = host.m_20189_();
            double ty = target.m_20186_() + target.m_20206_() * 0.5;
            if (a != null) {
                Vec3 origin = a.worldPos(host);
                ox = origin.f_82479_;
                oy = origin.f_82480_;
                oz = origin.f_82481_;
                ty = target.m_20186_() + a.partHeight(target);
            }
            double dx = target.m_20185_() - ox;
            double dy = ty - oy;
            double dz = target.m_20189_() - oz;
            // Straight above or below the target, yaw is undefined, so only pitch is set: -90
            // looks up and 90 looks down.
            if (dx == 0 && dz == 0) {
                host.m_146926_(dy > 0 ? -90f : 90f);
                return;
            }
            double xz = Math.sqrt(dx * dx + dz * dz);
            float pitch = (float) -Math.toDegrees(Math.atan2(dy, xz));
            // Subtracting 90 degrees turns the atan2 angle, measured from +X, into Minecraft yaw,
            // where 0 faces +Z.
            float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
            host.m_146926_(Mth.m_14036_(pitch, -90f, 90f));
            host.m_146922_(yaw);
            host.f_20885_ = yaw;
            // Body rotation is only forced for players; other casters keep their own body turning.
            if (host instanceof Player) {
                host.f_20883_ = yaw;
            }
        }

        /** The shared target policy; straight graphs have no target. */
        @Nullable
        private LivingEntity pickTarget() {
            if (run.graph.straight) {
                return null;
            }
            return SequenceTargeting.pick(run.caster());
        }

        /** The node's specified anchor on the current layer's focus, or null. */
        @Nullable
        private AnchorDef anchorOf(@Nullable FocusGraph.Node n) {
            if (n == null || n.anchorMode != 1 || n.anchorId < 0) {
                return null;
            }
            return AnchorDef.find(AnchorDef.readList(layerFocus.m_41783_()), n.anchorId);
        }

        // ---- channel staff ---------------------------------------------------------------

        private void beginChannelStaff() {
            ItemStack authored = staff();
            if (authored.m_41619_() || !(authored.m_41720_() instanceof IWand)) {
                return;
            }
            LivingEntity host = run.caster();

            FocusAnchorProxy p = proxy;
            // A removed proxy is dropped together with its anchor, so the channel continues from a
            // fresh proxy at the host's eyes.
            if (p != null && p.m_213877_()) {
                p = null;
                anchor = null;
            }
            if (p == null) {
                p = run.laneProxy(host.m_146892_(), null);
                if (p == null) {
                    return;
                }
                p.faceLike(host);
                proxy = p;
                // A lane-made proxy belongs to this lane and is retired in stopChannelStaff,
                // unlike shared anchor proxies, which live until run end.
                proxyOwned = true;
            }
            // The proxy holds a copy of the staff in its main hand and, in its offhand,
            // a second copy with the focus inserted and a long cast time, kept in use.
            ItemStack hand = authored.m_41777_();
            // The node's item is used as the focus, or the run's focus when the node has none.
            ItemStack focus = node != null && !node.item.m_41619_() ? node.item : run.focusStack;
            if (!focus.m_41619_()) {
                try {
                    SoulUsingItemHandler.get(hand).insertItem(focus.m_41777_());
                } catch (IllegalArgumentException e) {
                    // The staff keeps its current focus state.
                }
            }
            // A very long cast time keeps the offhand staff in use for the whole channel.
            hand.m_41784_().m_128405_("Cast Time", 20_000_000);
            p.m_8061_(EquipmentSlot.MAINHAND, authored.m_41777_());
            p.m_8061_(EquipmentSlot.OFFHAND, hand);
            // Use starts only when the proxy is not already using an item, so an ongoing channel
            // is not restarted.
            if (!p.m_6117_()) {
                p.m_6672_(InteractionHand.OFF_HAND);
            }
        }

        private void refreshChannelStaff() {
            LivingEntity e = caster();
            ItemStack use = e.m_21211_();
            // The channel staff is rebuilt when the casting body stopped using it, or its in-use
            // wand lost its focus.
            boolean valid = e.m_6117_() && !use.m_41619_() && use.m_41720_() instanceof IWand
                    && !focusOf(use).m_41619_();
            if (!valid) {
                beginChannelStaff();
            }
        }

        /** Stop using the channel staff, clear the offhand and release an owned proxy. */
        private void stopChannelStaff() {
            FocusAnchorProxy p = proxy;
            if (p == null) {
                return;
            }
            if (p.m_6117_()) {
                p.m_5810_();
            }
            p.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            if (proxyOwned) {
                p.sayGoodbye();
                proxy = null;
                proxyOwned = false;
            }
        }

        /**
         * Evaluate a Condition Node against the run's caster: 1 = distance to the nearest
         * hostile, 2 = servants nearby not targeting the caster, otherwise health percent.
         */
        boolean evaluate(int kind, int min, int max) {
            LivingEntity e = run.caster();
            switch (kind) {
                case FocusGraph.COND_DIST: {
                    LivingEntity t = SequenceTargeting.nearest(e);
                    // With no hostile in range the distance counts as infinite, so only a max of
                    // Integer.MAX_VALUE or more can match.
                    double d = t == null ? Double.MAX_VALUE : e.m_20270_(t);
                    return d >= min && d <= max;
                }
                case FocusGraph.COND_SERVANT: {
                    // Servants are counted within half the target range, 16 blocks.
                    int n = run.level.m_6443_(CustomWizardServant.class,
                            e.m_20191_().m_82400_(TARGET_RANGE / 2), s -> s.m_6084_() && s.m_5448_() != e).size();
                    return n >= min && n <= max;
                }
                default: {
                    // Health percent is rounded down, and max health under 1 counts as 1, keeping
                    // the division finite.
                    int pct = (int) Math.floor(e.m_21223_() / Math.max(1, e.m_21233_()) * 100.0f);
                    return pct >= min && pct <= max;
                }
            }
        }
    }

    // =================================================================================
    // SequenceTargeting — nearest hostile
    // =================================================================================

    static final class SequenceTargeting {
        private SequenceTargeting() {
        }

        /**
         * A servant's live attack target if it has one, else the nearest hostile within
         * {@link #TARGET_RANGE}, else {@link MobUtil}'s nearby target.
         */
        @Nullable
        static LivingEntity pick(LivingEntity caster) {
            // A servant's own live attack target wins over distance.
            if (caster instanceof CustomWizardServant servant) {
                LivingEntity lock = servant.m_5448_();
                if (lock != null && lock.m_6084_()) {
                    return lock;
                }
            }
            LivingEntity nearest = nearest(caster);
            if (nearest == null) {
                Entity nearby = MobUtil.getNearbyTarget(caster.m_9236_(), caster, TARGET_RANGE, 2.0);
                nearest = MobUtil.getLivingTarget(nearby);
            }
            return nearest;
        }

        @Nullable
        static LivingEntity nearest(LivingEntity caster) {
            LivingEntity best = null;
            double bestD = Double.MAX_VALUE;
            for (LivingEntity e : caster.m_9236_().m_6443_(LivingEntity.class,
                    caster.m_20191_().m_82400_(TARGET_RANGE),
                    candidate -> StormDiademController.isHostileTo(caster, candidate))) {
                // Squared distance is enough to order candidates.
                double d = caster.m_20280_(e);
                if (d < bestD) {
                    bestD = d;
                    best = e;
                }
            }
            return best;
        }
    }
}
