/*
 * Stores a graph of spell and control nodes in an item's NBT and estimates the soul cost and
 * charge time of running it. readSeq and write convert between the GASeq compound and the node
 * map, and each write raises a revision counter. totals() starts a recursive walk from the root
 * that follows next links. It sums the lanes of concurrency nodes, takes the costlier branch of a
 * condition, unrolls each loop once per nesting level and descends into subgraphs read from a
 * node's item. One shared Ctx carries loop tracking, subgraph cycle detection and an entry counter
 * through the walk, and validateNested checks the same nesting limits plus serialized size without
 * walking.
 */
package com.example.goety_arcane.focus;

import com.Polarice3.Goety.api.items.magic.IFocus;
import com.Polarice3.Goety.api.magic.IChargingSpell;
import com.Polarice3.Goety.api.magic.ISpell;
import com.example.goety_arcane.entity.CustomWizardServant;
import com.example.goety_arcane.item.AccompanyingRingItem;
import com.example.goety_arcane.item.CustomFocusItem;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * 逻辑信号图：节点存于物品 NBT，并可统计灵魂消耗与蓄力时长（循环只展开一次，子图按嵌套展开）。
 */
public final class FocusGraph {

    /**
     * isFull reports the graph full once the node map holds this many entries.
     */
    public static final int MAX_NODES = 96;
    public static final int MAX_DEPTH = 8;
    /**
     * readSeq copies at most this many Children entries, matching the five-slot children array.
     */
    public static final int CONCURRENCY_COL = 5;
    public static final int ROOT_CELLS = 5;
    /**
     * Cap applied after the ring reduction in totals; 400 ticks is 20 seconds in chargeSeconds.
     */
    public static final int MAX_CHARGE_TICKS = 400;

    // 节点类型
    public static final int TYPE_SPELL = 0;
    public static final int TYPE_CONCURRENCY = 1;
    public static final int TYPE_PAUSE = 2;
    public static final int TYPE_ENHANCE = 3;
    public static final int TYPE_STAFF = 4;
    public static final int TYPE_EXTEND = 5;
    public static final int TYPE_LOOP = 6;
    public static final int TYPE_CONDITION = 7;
    public static final int TYPE_SUBGRAPH = 8;

    /**
     * Subgraphs may sit at most two levels below the host; entering level 3 is rejected both in
     * enterSubGraph and checkEmbedded.
     */
    public static final int MAX_NEST_DEPTH = 2;
    public static final String TAG_ID = "Id";

    // 序列化字节上限与展开上限。
    public static final int MAX_SEQ_BYTES = 200_000;
    /**
     * In totals this bounds the number of subgraph entries; in validateNested it bounds the summed
     * node count of the host and every embedded graph.
     */
    public static final int MAX_EXPANDED_NODES = 1024;
    /**
     * Soul charged for each enhance node and each staff node holding an item.
     */
    public static final int CONTROL_COST = 32;
    public static final int CAST_INTERVAL = 10;

    // 条件节点的 {@link Node#condKind} 取值。
    public static final int COND_HP = 0;
    public static final int COND_DIST = 1;
    public static final int COND_SERVANT = 2;

    // 唤魔 sus 三态：{@link Node#sus}。
    // AUTO（默认）：IChargingSpell.everCharge 为真即视为持续。
    // ON = 强制持续。
    // OFF = 强制瞬时。
    public static final int SUS_AUTO = 0;
    public static final int SUS_ON = 1;
    public static final int SUS_OFF = 2;

    public static final String TAG_SEQ = "GASeq";
    public static final String TAG_REV = "SeqRev";

    /**
     * Links between nodes are node ids, with -1 meaning none; which fields are read depends on
     * type.
     */
    public static final class Node {
        public int id;
        public int type = TYPE_SPELL;
        public ItemStack item = ItemStack.f_41583_;
        public int next = -1;
        /**
         * Join point for condition and concurrency nodes; mergeOf falls back to next when this is
         * negative.
         */
        public int merge = -1;
        public int loopTo = -1;
        public int branchA = -1;
        public int branchB = -1;
        /**
         * Concurrency lanes; walkChildren skips negative entries and entries equal to the node's
         * own id.
         */
        public final int[] children = {-1, -1, -1, -1, -1};
        /** 停顿秒数（TYPE_PAUSE）。 */
        public int pauseSeconds = 1;
        /** 咏唱灵魂配额（0 = 用法术默认咏唱配额 {@link CustomWizardServant#defaultQuota}）。 */
        public int quota = 0;
        /** 唤魔 sus 三态：{@link #SUS_AUTO} 随性质 / {@link #SUS_ON} 持续 / {@link #SUS_OFF} 瞬时。 */
        public int sus = SUS_AUTO;
        /** 锚点模式，随图持久化。 */
        public int anchorMode = 0;
        /** 绑定的锚点 id。 */
        public int anchorId = -1;
        /** 条件节点的条件种类，取值 {@link #COND_HP}/{@link #COND_DIST}/{@link #COND_SERVANT}。 */
        public int condKind = COND_HP;
        /** 条件下限。 */
        public int condMin = 0;
        /** 条件上限。 */
        public int condMax = 100;
        /** 存放的权杖物品。 */
        public ItemStack storedStaff = ItemStack.f_41583_;
        public Node(int id) { this.id = id; }

        /** 法术节点且物品为非自定义聚焦时返回其法术，否则为 null。 */
        public ISpell spellOrNull() {
            // Custom focus items are excluded here because they carry a graph and are counted as
            // subgraph nodes instead.
            if (this.type == TYPE_SPELL
                    && this.item.m_41720_() instanceof IFocus f
                    && !(this.item.m_41720_() instanceof CustomFocusItem)) {
                return f.getSpell();
            }
            return null;
        }

        @Nullable
        public FocusGraph subGraphOrNull() {
            if (this.type != TYPE_SUBGRAPH || !(this.item.m_41720_() instanceof CustomFocusItem)) return null;
            // Parses the NBT on every call, so each call yields a separate graph object.
            FocusGraph g = FocusGraph.read(this.item);
            // An item without a GASeq tag reads as an empty graph with root -1 and is treated as
            // no subgraph.
            return g.root >= 0 ? g : null;
        }
    }

    /** 图的灵魂消耗与蓄力统计。 */
    public static final class Totals {
        public int soul;
        public int chargeTicks;
        /**
         * Charge time before the ring reduction and cap; chargeTicks holds the value after both.
         */
        public int chargeTicksRaw;
        /**
         * Counts every spell node with a resolvable spell, including those inside subgraphs,
         * because the Totals object is shared through Ctx.
         */
        public int spellNodes;

        /**
         * Rounds up: 21 ticks gives (21 + 19) / 20 = 2 seconds, 0 gives 0.
         */
        public int chargeSeconds() { return (this.chargeTicks + 19) / 20; }

        public int chargeSecondsRaw() { return (this.chargeTicksRaw + 19) / 20; }
    }

    public final Map<Integer, Node> nodes = new LinkedHashMap<>();
    public int root = -1;
    public int id;
    /** 统计时遇到环路、超深或超出展开上限时置位。 */
    public boolean truncated;
    /** 线性图标记，随图持久化。 */
    public boolean straight;

    public static boolean hasGraph(@Nullable ItemStack stack) {
        return stack != null && stack.m_41782_() && stack.m_41783_().m_128441_(TAG_SEQ);
    }

    public static FocusGraph read(@Nullable ItemStack stack) {
        // A missing tag gives an empty graph with root -1 and id 0.
        if (stack == null || !stack.m_41782_() || !stack.m_41783_().m_128441_(TAG_SEQ)) return new FocusGraph();
        return readSeq(stack.m_41783_().m_128469_(TAG_SEQ));
    }

    public static FocusGraph readSeq(@Nullable CompoundTag seq) {
        FocusGraph g = new FocusGraph();
        if (seq == null || seq.m_128456_()) return g;
        // Missing integer keys read as 0, so an absent link becomes node 0 rather than -1 and an
        // absent Pause becomes 0 rather than 1; write stores every one of these keys.
        g.id = seq.m_128451_(TAG_ID);
        g.root = seq.m_128451_("Root");
        g.straight = seq.m_128471_("Straight");
        // 10 is the compound tag type, so non-compound list entries are ignored.
        ListTag list = seq.m_128437_("Nodes", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag nt = list.m_128728_(i);
            Node n = new Node(nt.m_128451_("Id"));
            // The mask reads the stored byte as unsigned so types up to 255 round-trip; Sus below
            // is read signed, which leaves 0–2 unchanged.
            n.type = nt.m_128445_("Type") & 0xFF;
            n.next = nt.m_128451_("Next");
            n.merge = nt.m_128451_("Merge");
            n.loopTo = nt.m_128451_("LoopTo");
            n.branchA = nt.m_128451_("BranchA");
            n.branchB = nt.m_128451_("BranchB");
            // 11 is the int-array tag type; a shorter array leaves the remaining lanes at -1, and
            // a longer one is cut to five.
            if (nt.m_128425_("Children", 11)) {
                int[] ch = nt.m_128465_("Children");
                for (int c = 0; c < Math.min(CONCURRENCY_COL, ch.length); c++) {
                    n.children[c] = ch[c];
                }
            }
            n.pauseSeconds = nt.m_128451_("Pause");
            n.quota = nt.m_128451_("Quota");
            n.sus = nt.m_128445_("Sus");
            n.anchorMode = nt.m_128451_("AnchorMode");
            n.anchorId = nt.m_128451_("AnchorId");
            n.condKind = nt.m_128451_("CondKind");
            n.condMin = nt.m_128451_("CondMin");
            n.condMax = nt.m_128451_("CondMax");
            if (nt.m_128425_("Item", 10)) n.item = ItemStack.m_41712_(nt.m_128469_("Item"));
            if (nt.m_128425_("StoredStaff", 10)) n.storedStaff = ItemStack.m_41712_(nt.m_128469_("StoredStaff"));
            // A repeated id replaces the earlier node in the map.
            g.nodes.put(n.id, n);
        }
        return g;
    }

    public void write(ItemStack stack) {
        CompoundTag seq = new CompoundTag();
        // Assigns a random id first if the graph has none, so a written graph always stores a
        // positive id.
        ensureId();
        seq.m_128405_(TAG_ID, this.id);
        seq.m_128405_("Root", this.root);
        // Only written when true; readSeq reads a missing key as false.
        if (this.straight) seq.m_128379_("Straight", true);
        ListTag list = new ListTag();
        for (Node n : this.nodes.values()) {
            CompoundTag nt = new CompoundTag();
            nt.m_128405_("Id", n.id);
            nt.m_128344_("Type", (byte) n.type);
            nt.m_128405_("Next", n.next);
            nt.m_128405_("Merge", n.merge);
            nt.m_128405_("LoopTo", n.loopTo);
            nt.m_128405_("BranchA", n.branchA);
            nt.m_128405_("BranchB", n.branchB);
            // Cloned so the tag does not share the node's live array.
            nt.m_128365_("Children", new IntArrayTag(n.children.clone()));
            nt.m_128405_("Pause", n.pauseSeconds);
            nt.m_128405_("Quota", n.quota);
            nt.m_128344_("Sus", (byte) n.sus);
            nt.m_128405_("AnchorMode", n.anchorMode);
            nt.m_128405_("AnchorId", n.anchorId);
            nt.m_128405_("CondKind", n.condKind);
            nt.m_128405_("CondMin", n.condMin);
            nt.m_128405_("CondMax", n.condMax);
            // Empty items are omitted, and readSeq then keeps the empty default.
            if (!n.item.m_41619_()) nt.m_128365_("Item", n.item.m_41739_(new CompoundTag()));
            if (!n.storedStaff.m_41619_()) nt.m_128365_("StoredStaff", n.storedStaff.m_41739_(new CompoundTag()));
            list.add(nt);
        }
        seq.m_128365_("Nodes", list);

        CompoundTag tag = stack.m_41784_();
        tag.m_128365_(TAG_SEQ, seq);
        // The revision starts from 0 when absent, so the first write stores 1.
        tag.m_128405_(TAG_REV, tag.m_128451_(TAG_REV) + 1);
    }

    public void ensureId() {
        if (this.id <= 0) {
            // Upper bound is exclusive, giving 1 to MAX_VALUE - 1; a positive id is what lets the
            // cycle checks track this graph.
            this.id = ThreadLocalRandom.current().nextInt(1, Integer.MAX_VALUE);
        }
    }

    public static FocusGraph createDefault() {
        FocusGraph g = new FocusGraph();
        g.root = 0;
        for (int i = 0; i < ROOT_CELLS; i++) {
            Node n = new Node(i);
            g.nodes.put(i, n);
            // Builds the chain 0→1→2→3→4→-1 of empty spell nodes.
            n.next = i + 1 < ROOT_CELLS ? i + 1 : -1;
        }
        return g;
    }

    public Node node(int id) {
        return this.nodes.get(id);
    }

    public int newNodeId() {
        int id = 0;
        while (this.nodes.containsKey(id)) id++;
        return id;
    }

    public boolean isFull() {
        return this.nodes.size() >= MAX_NODES;
    }

    /** walk 的累计结果：灵魂、节拍，以及链尾尚未消耗的增幅。 */
    private static final class Acc {
        int soul;
        int ticks;
        boolean enhancePending;
    }

    /** 沿链计数状态：循环「同嵌套层」触发追踪 + 递归环（子图）路径 + 子图进入计数。 */
    private static final class Ctx {
        @Nullable final LivingEntity caster;
        @Nullable final ItemStack staff;
        final Totals sink;
        /** 循环解环：同嵌套层同一循环节点只展开一次（用 loopKey(nest,id) 编码）。 */
        final Set<Long> firedLoops = new HashSet<>();
        /** 子图递归环检测：当前嵌套链上的子图 id。 */
        final Set<Integer> inStack = new HashSet<>();
        int nest;
        int calls;
        boolean bad;

        Ctx(@Nullable LivingEntity caster, @Nullable ItemStack staff, Totals sink) {
            this.caster = caster;
            this.staff = staff;
            this.sink = sink;
        }
    }

    /** 循环展开键：(嵌套层, 循环节点 id)。 */
    private static long loopKey(int nest, int id) {
        // Nest goes in the high 32 bits and the id in the low 32; the mask stops a negative id
        // from sign-extending over the nest bits. Nest 1, id 3 gives 0x1_00000003.
        return (((long) nest) << 32) | (id & 0xFFFFFFFFL);
    }

    public Totals totals(@Nullable LivingEntity caster, @Nullable ItemStack staff) {
        return totals(caster, staff, AccompanyingRingItem.bestTier(caster));
    }

    public Totals totals(@Nullable LivingEntity caster, @Nullable ItemStack staff, int ringTier) {
        Totals t = new Totals();
        Ctx ctx = new Ctx(caster, staff, t);
        // Seeding the host id makes a subgraph carrying the host's own id count as a cycle.
        if (this.id > 0) ctx.inStack.add(this.id);
        Acc result = walk(this.root, -1, false, 0, new HashSet<>(), false, ctx);
        // Only ever set here, so a truncated flag from an earlier call stays set.
        if (ctx.bad) this.truncated = true;
        t.soul = result.soul;
        // A flat 20 ticks is added once if any spell node was counted at any level.
        if (t.spellNodes > 0) result.ticks += 20;
        t.chargeTicksRaw = result.ticks;
        // Example: if the ring reduction leaves 520 ticks, the stored value is 400.
        t.chargeTicks = Math.min(AccompanyingRingItem.reduceTicks(result.ticks, ringTier), MAX_CHARGE_TICKS);
        return t;
    }

    /**
     * 从 start 沿 next 链累计到 stopBefore（不含）为止；并发、条件、循环与子图递归展开。
     * 链上重复访问或超过 {@link #MAX_DEPTH} 时停下并置 ctx.bad。
     */
    private Acc walk(int start, int stopBefore, boolean loopsDisabled, int depth, Set<Integer> chainVisited, boolean enhancePending, Ctx ctx) {
        // Branches and lanes get fresh visited sets, so one node can be counted in several
        // branches; only a repeat within one chain is treated as a cycle.
        Acc acc = new Acc();
        int id = start;
        boolean pendingEnhance = enhancePending;
        while (id != -1 && id != stopBefore) {
            // Depth grows by one per loop, condition or concurrency level and restarts at 0 inside
            // each subgraph.
            if (depth > MAX_DEPTH || !chainVisited.add(id)) {
                ctx.bad = true;
                break;
            }
            Node n = this.nodes.get(id);
            // A dangling id ends the chain without marking it bad.
            if (n == null) break;
            switch (n.type) {
                case TYPE_SPELL -> {
                    ISpell spell = n.spellOrNull();
                    if (spell != null) {
                        ctx.sink.spellNodes++;
                        // 施放次数 = 配额 / 单次消耗（至少 1 次）。
                        int cost = CustomWizardServant.costOf(spell);
                        int quota = n.quota > 0 ? n.quota : CustomWizardServant.defaultQuota(spell);
                        // Quota 100 with cost 30 gives 3 casts; a cost of 0 counts as 1, and a
                        // quota below the cost still gives 1 cast.
                        int casts = Math.max(1, quota / Math.max(1, cost));
                        // Soul counts the whole quota, not casts times cost.
                        acc.soul += quota;
                        if (FocusGraph.isSustained(spell, n.sus)) {
                            // A sustained spell costs a flat 30 ticks whatever its quota.
                            acc.ticks += 30;
                        } else {
                            // 集气法术每次 20 tick，其余按施法时长限幅。
                            int per;
                            if (spell instanceof IChargingSpell) {
                                per = 20;
                            } else {
                                int castDur = ctx.caster != null
                                        ? spell.castDuration(ctx.caster, ctx.staff)
                                        : spell.defaultCastDuration();
                                // Duration is clamped to 5–40, then raised to at least 10: 3
                                // becomes 10 and 60 becomes 40.
                                per = Math.max(10, clamp(castDur, 5, 40));
                            }
                            // With 3 casts at 10 ticks each this adds 3 × 10 + 10 = 40 ticks.
                            acc.ticks += casts * per + 10;
                        }
                        // A pending enhance is consumed only when the node actually resolves to a
                        // spell.
                        pendingEnhance = false;
                    }
                }
                case TYPE_CONCURRENCY -> {
                    Acc block = walkChildren(n, id, loopsDisabled, depth, ctx);
                    acc.soul += block.soul;
                    acc.ticks += block.ticks;
                    // A concurrency block consumes a pending enhance without changing its cost.
                    if (pendingEnhance) pendingEnhance = false;
                }
                case TYPE_PAUSE -> {
                    int ticks = Math.max(0, n.pauseSeconds) * 20;
                    // An enhanced pause lasts half again as long: 3 seconds is 60 ticks, which
                    // becomes 90.
                    if (pendingEnhance) { ticks = ticks * 3 / 2; pendingEnhance = false; }
                    acc.ticks += ticks;
                }
                case TYPE_ENHANCE -> {
                    // Carried forward to the next spell, pause, concurrency, condition or
                    // subgraph; if the chain ends first, it is returned in Acc.enhancePending.
                    pendingEnhance = true;
                    acc.soul += CONTROL_COST;
                }
                case TYPE_EXTEND -> acc.ticks += 20;
                case TYPE_STAFF -> {
                    if (!n.item.m_41619_()) acc.soul += CONTROL_COST;
                }
                case TYPE_SUBGRAPH -> {
                    // The pending enhance is passed into the subgraph, and whatever remains at its
                    // end comes back out.
                    Acc inner = enterSubGraph(n, ctx, pendingEnhance);
                    acc.soul += inner.soul;
                    acc.ticks += inner.ticks;
                    pendingEnhance = inner.enhancePending;
                }
                case TYPE_LOOP -> {
                    // 同嵌套层同循环节点只展开一次。
                    if (!loopsDisabled && n.loopTo >= 0 && n.loopTo != id
                            && ctx.firedLoops.add(loopKey(ctx.nest, id))) {
                        acc.ticks += 20;
                        Acc seg = walk(n.loopTo, id, true, depth + 1, new HashSet<>(), false, ctx);
                        acc.soul += seg.soul;
                        acc.ticks += seg.ticks;
                    }
                }
                case TYPE_CONDITION -> {
                    int merge = mergeOf(n);
                    // Both branches start with no pending enhance and stop at the merge node.
                    Acc branchAAcc = walk(n.branchA, merge, loopsDisabled, depth + 1, new HashSet<>(), false, ctx);
                    Acc branchBAcc = walk(n.branchB, merge, loopsDisabled, depth + 1, new HashSet<>(), false, ctx);
                    // 条件分支按较贵一侧计：灵魂与 tick 各取 max。
                    acc.soul += Math.max(branchAAcc.soul, branchBAcc.soul);
                    acc.ticks += Math.max(branchAAcc.ticks, branchBAcc.ticks);
                    if (pendingEnhance) pendingEnhance = false;
                    // Jumps straight to the merge node, skipping next, and continue avoids the
                    // next assignment at the bottom of the loop.
                    id = merge;
                    continue;
                }
                default -> {}
            }
            id = n.next;
        }
        acc.enhancePending = pendingEnhance;
        return acc;
    }

    /**
     * Each lane walks to the merge point; soul is summed and ticks take the longest lane, so lanes
     * of 30 and 50 ticks count 50.
     */
    private Acc walkChildren(Node conc, int selfId, boolean loopsDisabled, int depth, Ctx ctx) {
        Acc total = new Acc();
        int merge = mergeOf(conc);
        for (int child : conc.children) {
            if (child < 0 || child == selfId) continue;
            Acc sub = walk(child, merge, loopsDisabled, depth + 1, new HashSet<>(), false, ctx);
            total.soul += sub.soul;
            total.ticks = Math.max(total.ticks, sub.ticks);
        }
        return total;
    }

    /** 进入子图：递归环（inStack）/深度（nest）/进入次数超限时停算并置 bad；待消耗的增幅随之传入子图。 */
    private Acc enterSubGraph(Node n, Ctx ctx, boolean enhancePending) {
        Acc out = new Acc();
        out.enhancePending = enhancePending;
        FocusGraph sub = n.subGraphOrNull();
        if (sub == null) return out;
        // Short-circuit means a nesting rejection does not increment the entry counter.
        boolean rejected = ctx.nest + 1 > MAX_NEST_DEPTH || ++ctx.calls > MAX_EXPANDED_NODES;
        boolean pushed = false;
        // A subgraph with id 0 skips the cycle check and is bounded only by nesting depth and the
        // entry counter.
        if (!rejected && sub.id > 0) {
            pushed = ctx.inStack.add(sub.id);
            rejected = !pushed;
        }
        if (rejected) {
            ctx.bad = true;
            // On rejection the pending enhance is dropped, not passed on.
            out.enhancePending = false;
            return out;
        }
        int savedNest = ctx.nest;
        ctx.nest = savedNest + 1;
        Acc inner = sub.walk(sub.root, -1, false, 0, new HashSet<>(), enhancePending, ctx);
        // Nest is restored and the id popped after the walk, so sibling uses of the same subgraph
        // are still allowed.
        ctx.nest = savedNest;
        if (pushed) ctx.inStack.remove(sub.id);
        inner.ticks += 10; // 进入子图额外 10 tick
        return inner;
    }

    public static int mergeOf(Node n) {
        return n.merge >= 0 ? n.merge : n.next;
    }

    /**
     * Measures the whole item NBT written uncompressed; an IOException yields MAX_VALUE, which
     * fails the byte limit.
     */
    public static int serializedBytes(ItemStack stack) {
        try (ByteArrayOutputStream o = new ByteArrayOutputStream();
             DataOutputStream out = new DataOutputStream(o)) {
            NbtIo.m_128941_(stack.m_41739_(new CompoundTag()), out);
            return o.size();
        } catch (IOException e) {
            return Integer.MAX_VALUE;
        }
    }

    /** 校验宿主图的嵌套子图与序列化大小；通过返回 null，否则返回原因键（depth / cycle / nodes / bytes）。 */
    @Nullable
    public static String validateNested(FocusGraph host, @Nullable ItemStack hostStack) {
        Set<Integer> chain = new HashSet<>();
        if (host.id > 0) chain.add(host.id);
        // Starts the shared count at the host's own node count.
        int[] expanded = {host.nodes.size()};
        String bad = checkEmbedded(host, chain, 0, expanded);
        if (bad != null) return bad;
        if (hostStack != null && !hostStack.m_41619_()) {
            // Writes to a copy so the probe's revision bump stays off the real stack; write may
            // still assign an id to the host graph itself.
            ItemStack probe = hostStack.m_41777_();
            host.write(probe);
            if (serializedBytes(probe) > MAX_SEQ_BYTES) return "bytes";
        }
        return null;
    }

    /** 静态检查嵌套子图的深度、环路与展开节点数；返回失败原因键或 null。 */
    @Nullable
    private static String checkEmbedded(FocusGraph g, Set<Integer> chain, int nest, int[] expanded) {
        // Depth-first over subgraph nodes; the chain is popped after each child, but the expanded
        // count keeps growing across siblings. The first failure found is returned.
        for (Node n : g.nodes.values()) {
            if (n.type != TYPE_SUBGRAPH) continue;
            FocusGraph nested = n.subGraphOrNull();
            if (nested == null) continue;
            // A subgraph met at nest 2 would sit at level 3, which returns "depth".
            if (nest + 1 > MAX_NEST_DEPTH) return "depth";
            boolean pushed = false;
            if (nested.id > 0) {
                pushed = chain.add(nested.id);
                if (!pushed) return "cycle";
            }
            expanded[0] += nested.nodes.size();
            String bad = expanded[0] > MAX_EXPANDED_NODES ? "nodes" : checkEmbedded(nested, chain, nest + 1, expanded);
            if (pushed) chain.remove(nested.id);
            if (bad != null) return bad;
        }
        return null;
    }

    /**
     * Any sus value other than ON or OFF behaves like AUTO.
     */
    public static boolean isSustained(ISpell spell, int sus) {
        if (sus == SUS_ON) return true;
        if (sus == SUS_OFF) return false;
        // SUS_AUTO：everCharge 的集气法术视为持续
        return spell instanceof IChargingSpell cs && cs.everCharge();
    }

    public static int graphId(@Nullable ItemStack stack) {
        // With no GASeq tag the lookup yields an empty compound, so the result is 0.
        return stack != null && stack.m_41782_()
                ? stack.m_41783_().m_128469_(TAG_SEQ).m_128451_(TAG_ID)
                : 0;
    }

    public List<Node> nodeList() {
        // The list is a new one in insertion order, but it holds the same Node objects as the map.
        return new ArrayList<>(this.nodes.values());
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }
}
