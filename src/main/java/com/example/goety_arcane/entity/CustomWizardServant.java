/*
 * Runs an allied illager spellcaster that casts foci loaded from a 34-slot book, paying for each
 * cast from a synced soul pool that refills a little each server tick. loadFromBookInventory
 * copies the book, picks up to three staves and turns each focus into a slot spell or a sequence
 * graph; applyBookConfiguration then works out per-slot soul quotas, interruptibility, sustained
 * flags and staff bindings from the tier and an optional config tag. Three goals share the
 * entity's state. ServantSoulSpellGoal walks a seven-column rotation and casts one affordable slot
 * per visit. ServantAbilityGoal fires the updraft, burst and reactive foci on their own timers and
 * breaks channels through activeChannelSlot and channelBreakRequest. CastingSpellGoal keeps the
 * mob still while castingTime is above zero. Saving writes the timers, soul and book copy; loading
 * rebuilds everything through loadFromBookInventory and then restores the saved rotation and soul.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.api.items.magic.IFocus;
import com.Polarice3.Goety.api.items.magic.IWand;
import com.Polarice3.Goety.api.magic.IBreathingSpell;
import com.Polarice3.Goety.api.magic.IChargingSpell;
import com.Polarice3.Goety.api.magic.ISpell;
import com.Polarice3.Goety.common.entities.ModEntityType;
import com.Polarice3.Goety.common.entities.ally.illager.AbstractIllagerServant;
import com.Polarice3.Goety.common.entities.ally.illager.SpellcasterIllagerServant;
import com.Polarice3.Goety.common.entities.util.UpdraftBlast;
import com.Polarice3.Goety.common.magic.Spell;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.common.magic.spells.wind.LaunchSpell;
import com.Polarice3.Goety.utils.WandUtil;
import com.example.goety_arcane.focus.FocusGraph;
import com.example.goety_arcane.item.CustomFocusItem;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class CustomWizardServant extends SpellcasterIllagerServant {

    /**
     * Client-visible casting flag. isCastingSpell2 reads it only on the client side; the server
     * goes by castingTime instead.
     */
    private static final EntityDataAccessor<Byte> IS_CASTING_SPELL2 = SynchedEntityData.m_135353_(CustomWizardServant.class, EntityDataSerializers.f_135027_);
    /**
     * Synced tier, registered with 1 as its default in m_8097_. setTier writes it and applies the
     * matching stats.
     */
    private static final EntityDataAccessor<Integer> TIER = SynchedEntityData.m_135353_(CustomWizardServant.class, EntityDataSerializers.f_135028_);
    /**
     * Synced current soul. Every change goes through setSoul, and regeneration never raises it
     * above soulMax.
     */
    private static final EntityDataAccessor<Integer> SOUL = SynchedEntityData.m_135353_(CustomWizardServant.class, EntityDataSerializers.f_135028_);

    // Book layout: slots 0-2 hold staves, 3-30 a 7x4 focus grid, 31-33 the updraft, burst and reactive foci.
    public static final int SLOT_COUNT = 34;
    public static final int FIRST_FOCUS = 3;
    public static final int LAST_FOCUS = 30;
    public static final int SLOT_UPDRAFT = 31;
    public static final int SLOT_BURST = 32;
    public static final int SLOT_REACTIVE = 33;
    public static final int COLS = 7;
    public static final int ROWS = 4;

    /**
     * Maps a grid cell to its book slot in row-major order: column 2, row 1 gives 3 + 7 + 2 = 12,
     * and column 6, row 3 gives 30, which is LAST_FOCUS. Columns and rows are not range-checked
     * here.
     */
    public static int focusSlot(int col, int row) { return FIRST_FOCUS + row * COLS + col; }

    /**
     * Ticks left before the soul-spell goal may start a new visit. endVisit sets it to 10, or to
     * 40 after a sequence, and m_8119_ counts it down.
     */
    protected int coolDown;
    /**
     * Rotation column, from 0 to 6, that the soul-spell goal draws its next slot from. Every write
     * wraps it with floorMod or a modulo of COLS.
     */
    protected int rotationCol;

    protected int soulMax = 100;
    protected int soulRegen = 1;
    /**
     * Fractional soul carried between ticks, so that regen rates below 20 per second still add
     * whole points over time.
     */
    private double soulAccum;
    /**
     * Per-slot arrays indexed by book slot number. Indices 0 to 2 hold staves, so those entries
     * stay at their defaults.
     */
    protected final ISpell[] slotSpells = new ISpell[SLOT_COUNT];
    /**
     * Soul each slot may draw per visit. applyBookConfiguration shares soulMax among the slots,
     * and a quota of zero makes a non-sequence slot unusable.
     */
    protected final int[] slotQuota = new int[SLOT_COUNT];
    protected final boolean[] slotInterruptible = new boolean[SLOT_COUNT];
    protected final boolean[] slotSustained = new boolean[SLOT_COUNT];
    /**
     * Marks the slots whose sustained flag came from a Sus_ key in the config rather than from
     * autoSustained.
     */
    protected final boolean[] slotSustainedSet = new boolean[SLOT_COUNT];
    /**
     * Index (0 to 2) of the staff each slot casts with. getStaffForSpell clamps it and falls back
     * when that staff is missing.
     */
    protected final int[] slotStaffIndex = new int[SLOT_COUNT];

    /**
     * Sequence data for slots holding a custom focus: the graph, a copy of the focus stack, and
     * the soul cost and charge ticks cached by readSequenceTotals.
     */
    protected final FocusGraph[] slotSequence = new FocusGraph[SLOT_COUNT];
    protected final ItemStack[] slotSequenceStack = new ItemStack[SLOT_COUNT];
    protected final int[] slotSequenceCost = new int[SLOT_COUNT];
    protected final int[] slotSequenceCharge = new int[SLOT_COUNT];

    /**
     * Spells of the three ability slots, also mirrored into slotSpells. Each is null when its slot
     * is empty or holds a custom focus.
     */
    protected ISpell updraftSpell, burstSpell, reactiveSpell;
    /**
     * Ability timers in ticks. m_8119_ counts each one down to zero on the server.
     */
    protected int autoUpdraftTimer, burstCD, reactiveCD, cushionCD;

    /**
     * Copies of the book stacks, padded to SLOT_COUNT. They are written back on save, and
     * beginChannelStaff inserts focus copies from them into the channel staff.
     */
    protected final List<ItemStack> storedBookSlots = new ArrayList<>(SLOT_COUNT);
    protected ItemStack[] staves = new ItemStack[]{
            ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_};
    /**
     * Private copy of the book config. null means every slot uses tier defaults for soul, quotas
     * and flags.
     */
    @Nullable protected CompoundTag bookConfig;

    /**
     * One LaunchSpell instance, shared by all servants, cast when the servant keeps taking damage.
     */
    private static final LaunchSpell LAUNCH = new LaunchSpell();
    /**
     * Counts consecutive ticks whose last qualifying hit was under 20 ticks ago. lastHurtTimestamp
     * holds the f_19797_ value at that hit.
     */
    private int sustainedDamageTicks;
    private int lastHurtTimestamp;

    /**
     * Slot of the charge, sustain or sequence run now in progress, or -1 when none is running.
     * Both goals and the public accessors read it.
     */
    private volatile int activeChannelSlot = -1;
    /**
     * Set by interruptChannel. tickCharge and tickSustain consume it on their next tick to stop
     * the channel early.
     */
    private boolean channelBreakRequest;

    /**
     * Remaining casting-pose ticks. CastingSpellGoal runs while it is positive and counts it down,
     * and the soul-spell goal keeps topping it up.
     */
    private int castingTime;

    public CustomWizardServant(EntityType<? extends CustomWizardServant> type, Level level) {
        super(type, level);
        this.f_21364_ = 10;
        // Every slot starts out interruptible; applyBookConfiguration later resets this and
        // applies config overrides.
        java.util.Arrays.fill(slotInterruptible, true);
        // Random starting delays so that new servants do not act in step: the updraft waits 120 to
        // 240 ticks, the burst 30 to 100, and the reactive focus 40 to 79.
        this.autoUpdraftTimer = 120 + this.f_19796_.m_188503_(121);
        this.burstCD = 30 + this.f_19796_.m_188503_(71);
        this.reactiveCD = 40 + this.f_19796_.m_188503_(40);
    }

    /**
     * Base attribute values for the entity type. applyTierStats overwrites the first two for tiers
     * 1 to 6.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 30.0D)
                .m_22268_(Attributes.f_22284_, 3.0D)
                .m_22268_(Attributes.f_22279_, 0.35D)
                .m_22268_(Attributes.f_22277_, 32.0D)
                .m_22268_(Attributes.f_22281_, 4.0D);
    }

    /**
     * Writes the synced tier first so that applyTierStats, and the soul defaults it reads, match
     * the new value. m_7378_ calls this with the saved tier.
     */
    public void setTier(int tier) {
        this.f_19804_.m_135381_(TIER, tier);
        this.applyTierStats(tier);
    }

    public int getTier() { return this.f_19804_.m_135370_(TIER); }

    /**
     * Tiers outside 1 to 6 leave the attributes unchanged. Soul max and regen are only reset here
     * when no book config is present; applyBookConfiguration resets them anyway with the tier
     * clamped.
     */
    private void applyTierStats(int tier) {
        switch (tier) {
            case 1: setBase(Attributes.f_22276_, 30.0D); setBase(Attributes.f_22284_, 3.0D); break;
            case 2: setBase(Attributes.f_22276_, 30.0D); setBase(Attributes.f_22284_, 3.0D); break;
            case 3: setBase(Attributes.f_22276_, 40.0D); setBase(Attributes.f_22284_, 6.0D); break;
            case 4: setBase(Attributes.f_22276_, 50.0D); setBase(Attributes.f_22284_, 6.0D); break;
            case 5: setBase(Attributes.f_22276_, 60.0D); setBase(Attributes.f_22284_, 7.0D); break;
            case 6: setBase(Attributes.f_22276_, 125.0D); setBase(Attributes.f_22284_, 10.0D); break;
            default: break;
        }
        if (this.bookConfig == null) {
            this.soulMax = com.example.goety_arcane.item.TestBookItem.defaultSoulMax(tier);
            this.soulRegen = com.example.goety_arcane.item.TestBookItem.defaultSoulRegen(tier);
        }
    }

    /**
     * Skips the attribute quietly when the entity has no instance of it.
     */
    private void setBase(net.minecraft.world.entity.ai.attributes.Attribute attr, double val) {
        AttributeInstance inst = this.m_21051_(attr);
        if (inst != null) inst.m_22100_(val);
    }

    public int getSoul() { return this.f_19804_.m_135370_(SOUL); }
    public int getSoulMax() { return this.soulMax; }
    public int getSoulRegen() { return this.soulRegen; }

    private void setSoul(int value) { this.f_19804_.m_135381_(SOUL, value); }
    /**
     * All-or-nothing payment: when soul is below cost, nothing is taken and false is returned. A
     * cost equal to the current soul succeeds and leaves 0.
     */
    public boolean spendSoul(int cost) {
        int cur = getSoul();
        if (cur < cost) return false;
        setSoul(cur - cost);
        return true;
    }
    /**
     * Converts soul per second into soul per tick. With regen 3, 0.15 builds up each tick and the
     * 7th tick reaches 1.05, which adds 1 point and keeps 0.05. The whole points are used up even
     * when soul is already at soulMax.
     */
    private void tickSoulRegen() {
        if (this.soulRegen <= 0) return;
        this.soulAccum += this.soulRegen / 20.0;
        int whole = (int) this.soulAccum;
        if (whole > 0) {
            this.soulAccum -= whole;
            setSoul(Math.min(this.soulMax, getSoul() + whole));
        }
    }

    /**
     * Null means no spell and costs 0. Any real spell costs at least 1, even one whose default
     * soul cost is 0.
     */
    public static int costOf(@Nullable ISpell spell) {
        if (spell == null) return 0;
        return Math.max(1, spell.defaultSoulCost());
    }

    public static final int CHARGE_QUOTA_MULT = 4;

    /**
     * Charging spells get four casts' worth of soul per visit: a charging spell costing 5 gets a
     * quota of 20, while an instant one costing 5 gets 5.
     */
    public static int defaultQuota(@Nullable ISpell spell) {
        if (spell == null) return 0;
        int cost = costOf(spell);
        return spell instanceof IChargingSpell ? cost * CHARGE_QUOTA_MULT : cost;
    }

    /**
     * A charging spell counts as sustained when it charges forever, or when it has neither a
     * cast-up time nor a shot count for the primary staff. Other spells never count as sustained.
     */
    public boolean autoSustained(@Nullable ISpell spell) {
        if (spell instanceof IChargingSpell cs) {
            if (cs.everCharge()) return true;
            return cs.castUp(this, primaryStaff()) <= 0 && cs.shotsNumber(this, primaryStaff()) <= 0;
        }
        return false;
    }

    /**
     * Sequence slots need only a spell and a graph. Other slots also need a positive quota, so
     * those cut off by the soul budget are skipped.
     */
    private boolean slotUsable(int slot) {
        if (this.slotSpells[slot] == null) return false;
        return this.slotSequence[slot] != null || this.slotQuota[slot] > 0;
    }

    /**
     * Cheapest slotCost among usable slots in the column whose spell conditions are met. Current
     * soul is not checked here, which lets callers choose to wait. Returns -1 for a column out of
     * range or with no candidates.
     */
    private int minCostOfColumn(int col) {
        if (col < 0 || col >= COLS) return -1;
        int min = Integer.MAX_VALUE;
        for (int row = 0; row < ROWS; row++) {
            int slot = focusSlot(col, row);
            ISpell s = this.slotSpells[slot];
            if (!slotUsable(slot)) continue;
            if (s instanceof Spell sp
                    && !sp.conditionsMet(this.m_9236_(), this)) continue;
            min = Math.min(min, slotCost(slot));
        }
        return min == Integer.MAX_VALUE ? -1 : min;
    }

    public void loadFromBookInventory(List<ItemStack> allSlots) {
        loadFromBookInventory(allSlots, null);
    }

    /**
     * Rebuilds the whole casting setup from a book inventory, replacing the previous contents and
     * config.
     */
    public void loadFromBookInventory(List<ItemStack> allSlots, @Nullable CompoundTag cfg) {
        this.storedBookSlots.clear();
        for (ItemStack s : allSlots) this.storedBookSlots.add(s.m_41777_());
        while (this.storedBookSlots.size() < SLOT_COUNT) this.storedBookSlots.add(ItemStack.f_41583_);

        this.bookConfig = cfg == null ? null : cfg.m_6426_();

        ItemStack[] newStaves = new ItemStack[]{
                ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_};
        // Only wand items count as staves; anything else in slots 0 to 2 becomes an empty staff.
        for (int i = 0; i < 3 && i < allSlots.size(); i++) {
            ItemStack s = allSlots.get(i);
            newStaves[i] = !s.m_41619_() && s.m_41720_() instanceof IWand
                    ? s.m_41777_() : ItemStack.f_41583_;
        }
        this.staves = newStaves;
        // Main hand gets the tier's default sword, and the off hand gets a copy of the primary
        // staff, which is empty when slot 0 holds no wand.
        this.m_8061_(EquipmentSlot.MAINHAND, defaultSwordForTier(getTier()));
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
        this.m_8061_(EquipmentSlot.OFFHAND, primaryStaff().m_41777_());
        this.m_21409_(EquipmentSlot.OFFHAND, 0.0F);

        // All slot spells and sequences are cleared first, so that slots emptied in the new book
        // do not keep old spells.
        java.util.Arrays.fill(this.slotSpells, null);
        java.util.Arrays.fill(this.slotSequence, null);
        java.util.Arrays.fill(this.slotSequenceStack, null);
        for (int i = FIRST_FOCUS; i <= LAST_FOCUS && i < allSlots.size(); i++) {
            ItemStack stack = allSlots.get(i);
            if (stack.m_41619_() || !(stack.m_41720_() instanceof IFocus focus)) continue;
            // A custom focus becomes a sequence slot only when its graph has a root (root ≥ 0).
            // Without one, the slot stays empty.
            if (focus instanceof CustomFocusItem) {
                FocusGraph graph = FocusGraph.read(stack);
                if (graph.root >= 0) {
                    this.slotSpells[i] = com.example.goety_arcane.magic.spells.SequenceSpell.INSTANCE;
                    this.slotSequence[i] = graph;
                    this.slotSequenceStack[i] = stack.m_41777_();
                }
            } else {
                this.slotSpells[i] = focus.getSpell();
            }
        }
        // The chained assignment stores each ability spell both in its field and in slotSpells, so
        // that slot lookups see it too. A custom focus in these slots yields null.
        this.updraftSpell = this.slotSpells[SLOT_UPDRAFT] = getSpellFromSlot(allSlots, SLOT_UPDRAFT);
        this.burstSpell = this.slotSpells[SLOT_BURST] = getSpellFromSlot(allSlots, SLOT_BURST);
        this.reactiveSpell = this.slotSpells[SLOT_REACTIVE] = getSpellFromSlot(allSlots, SLOT_REACTIVE);

        // Must run after the spells and staves are in place, because sustained defaults, quotas
        // and sequence totals are all derived from them.
        applyBookConfiguration();
    }

    private ISpell getSpellFromSlot(List<ItemStack> slots, int idx) {
        if (idx >= slots.size()) return null;
        ItemStack s = slots.get(idx);
        if (s.m_41619_() || !(s.m_41720_() instanceof IFocus f)) return null;
        // Custom foci are not accepted in the ability slots; only a plain focus's spell is
        // returned.
        if (f instanceof CustomFocusItem) return null;
        return f.getSpell();
    }

    /**
     * Set true at the end of m_7378_. The next applyBookConfiguration call then keeps the current
     * soul instead of refilling it, and clears the flag.
     */
    private boolean loadedFromDisk;

    public void applyBookConfiguration() {
        // Tier is clamped to 1 to 6 here, so a tier of 0 still gets tier-1 soul values.
        int tier = Math.min(Math.max(getTier(), 1), 6);
        CompoundTag cfg = this.bookConfig;
        this.soulMax = com.example.goety_arcane.item.TestBookItem.defaultSoulMax(tier);
        this.soulRegen = com.example.goety_arcane.item.TestBookItem.defaultSoulRegen(tier);
        java.util.Arrays.fill(this.slotQuota, 0);
        java.util.Arrays.fill(this.slotInterruptible, true);
        java.util.Arrays.fill(this.slotSustained, false);
        java.util.Arrays.fill(this.slotSustainedSet, false);
        java.util.Arrays.fill(this.slotStaffIndex, 0);

        // Automatic sustained flags for the grid come first, so that config Sus_ keys can override
        // them.
        for (int i = FIRST_FOCUS; i <= LAST_FOCUS; i++) {
            slotSustained[i] = autoSustained(slotSpells[i]);
        }

        if (cfg != null) {
            // The Int_ and Staff_ loops cover slots 3 to 33, including the three ability slots.
            // Sus_ keys are read only for grid slots. Staff indices are clamped to 0 to 2.
            for (int i = FIRST_FOCUS; i < SLOT_COUNT; i++) {
                if (cfg.m_128441_("Int_" + i)) slotInterruptible[i] = cfg.m_128445_("Int_" + i) > 0;
            }
            for (int i = FIRST_FOCUS; i < SLOT_COUNT; i++) {
                if (cfg.m_128441_("Staff_" + i)) {
                    slotStaffIndex[i] = Math.max(0, Math.min(cfg.m_128445_("Staff_" + i), 2));
                }
                if (i <= LAST_FOCUS && cfg.m_128441_("Sus_" + i)) {
                    slotSustained[i] = cfg.m_128445_("Sus_" + i) > 0;
                    slotSustainedSet[i] = true;
                }
            }
        }

        // Grid slots share soulMax in slot order, so earlier slots claim first. With soulMax 100
        // and slots 3 and 4 each wanting 60, they get 60 and 40, and every later slot gets 0. Cap_
        // values are clamped to 0 and the remaining budget.
        int budget = this.soulMax;
        for (int i = FIRST_FOCUS; i <= LAST_FOCUS; i++) {
            if (slotSpells[i] == null) continue;
            // Sequence slots skip the quota budget. They are never sustained or interruptible, and
            // their cost and charge come from readSequenceTotals.
            if (slotSequence[i] != null) {
                slotQuota[i] = 0;
                slotSustained[i] = false;
                slotSustainedSet[i] = false;
                slotInterruptible[i] = false;
                readSequenceTotals(i);
                continue;
            }
            int want;
            String capKey = "Cap_" + i;
            if (cfg != null && cfg.m_128441_(capKey)) want = cfg.m_128451_(capKey);
            else want = defaultQuota(slotSpells[i]);
            want = Math.max(0, Math.min(want, budget));
            slotQuota[i] = want;
            budget -= want;
        }
        // Keeps a rotation column from older data in range after the grid changes.
        rotationCol = Math.floorMod(rotationCol, COLS);
        // Refills soul to max on a fresh load. After a disk load, saved soul is only clamped down
        // to the new max.
        if (!loadedFromDisk || getSoul() > soulMax) setSoul(this.soulMax);
        loadedFromDisk = false;
    }

    /**
     * Caches a sequence slot's cost and charge. The cost is clamped to 1 through soulMax, so a
     * graph total of 250 with soulMax 100 gives 100 and a total of 0 gives 1. Charge is at least
     * 1. Any runtime exception from the graph falls back to cost 1 and charge 1.
     */
    private void readSequenceTotals(int slot) {
        FocusGraph graph = slotSequence[slot];
        if (graph == null) {
            slotSequenceCost[slot] = slotSequenceCharge[slot] = 0;
            return;
        }
        try {
            FocusGraph.Totals t = graph.totals(this, getStaffForSpell(slot));
            slotSequenceCost[slot] = Math.max(1, Math.min(t.soul, Math.max(1, this.soulMax)));
            slotSequenceCharge[slot] = Math.max(1, t.chargeTicks);
        } catch (RuntimeException e) {
            slotSequenceCost[slot] = 1;
            slotSequenceCharge[slot] = 1;
        }
    }

    public boolean isSequenceSlot(int slot) {
        return slot >= 0 && slot < SLOT_COUNT && slotSequence[slot] != null;
    }

    /**
     * Sequence slots use their cached total (at least 1); others use costOf. No bounds check, so
     * callers must pass a valid slot.
     */
    public int slotCost(int slot) {
        return slotSequence[slot] != null
                ? Math.max(1, slotSequenceCost[slot]) : costOf(slotSpells[slot]);
    }

    /**
     * Turns the servant toward a point halfway up the target's m_20206_ before a cast. Yaw is
     * atan2(dz, dx) in degrees minus 90, so a target straight along +z gives yaw 0. When the
     * target is directly above or below, pitch is set to -90 or 90 and yaw is left unchanged. The
     * same yaw is also written to f_20885_.
     */
    protected void faceTargetDirectly(LivingEntity target) {
        double dx = target.m_20185_() - this.m_20185_();
        double dy = target.m_20186_() + target.m_20206_() * 0.5 - this.m_20188_();
        double dz = target.m_20189_() - this.m_20189_();
        if (dx == 0 && dz == 0) {
            this.m_146926_(dy > 0 ? -90.0F : 90.0F);
            return;
        }
        double xz = Math.sqrt(dx * dx + dz * dz);
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, xz));
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        this.m_146926_(Mth.m_14036_(pitch, -90.0F, 90.0F));
        this.m_146922_(yaw);
        this.f_20885_ = yaw;
    }

    /**
     * Only staves[0] counts as the primary staff; when it is not a wand, the result is empty and
     * does not fall back to the other staves.
     */
    public net.minecraft.world.item.ItemStack primaryStaff() {
        ItemStack s = staves.length > 0 ? staves[0] : ItemStack.f_41583_;
        return !s.m_41619_() && s.m_41720_() instanceof IWand
                ? s : ItemStack.f_41583_;
    }

    /**
     * With no wand equipped at all, every spell counts as covered. Otherwise at least one wand's
     * spell-type list must contain the spell's type; wands with a null list are skipped.
     */
    public boolean staffCovers(ISpell spell) {
        boolean anyStaff = false;
        for (ItemStack staff : staves) {
            if (staff.m_41619_() || !(staff.m_41720_() instanceof IWand wand)) continue;
            anyStaff = true;
            if (wand.getSpellTypes() != null && wand.getSpellTypes().contains(spell.getSpellType())) return true;
        }
        return !anyStaff;
    }

    /**
     * Fallback chain: the slot's bound staff, then the primary staff, then any wand, then a fresh
     * DARK_WAND stack. The result is therefore never empty.
     */
    private ItemStack getStaffForSpell(int slot) {
        if (slot >= 0 && slot < SLOT_COUNT) {
            int idx = Math.max(0, Math.min(slotStaffIndex[slot], 2));
            if (idx < staves.length) {
                ItemStack s = staves[idx];
                if (!s.m_41619_() && s.m_41720_() instanceof IWand) return s;
            }
        }
        ItemStack primary = primaryStaff();
        if (!primary.m_41619_()) return primary;
        for (ItemStack s : staves) {
            if (!s.m_41619_() && s.m_41720_() instanceof IWand) return s;
        }
        return com.Polarice3.Goety.common.items.ModItems.DARK_WAND.get().m_7968_();
    }

    /**
     * Tier is clamped to 1 to 6, and tier 6 maps to the mod's cursing sword.
     */
    public static ItemStack defaultSwordForTier(int tier) {
        return switch (Math.min(Math.max(tier, 1), 6)) {
            case 1 -> new ItemStack(net.minecraft.world.item.Items.f_42420_);
            case 2 -> new ItemStack(net.minecraft.world.item.Items.f_42425_);
            case 3 -> new ItemStack(net.minecraft.world.item.Items.f_42383_);
            case 4 -> new ItemStack(net.minecraft.world.item.Items.f_42388_);
            case 5 -> new ItemStack(net.minecraft.world.item.Items.f_42393_);
            default -> new ItemStack(com.example.goety_arcane.item.ModItems.CURSE_CURSING_SWORD.get());
        };
    }

    /**
     * Builds an off-hand copy of the slot's staff holding a copy of the slot's focus, stamps a
     * "Cast Time" of 20,000,000 on it and starts using the off hand. When the handler rejects the
     * focus with IllegalArgumentException, the staff is used without it.
     */
    private void beginChannelStaff(int focusSlot) {
        ItemStack staff = getStaffForSpell(focusSlot);
        if (staff.m_41619_()) return;
        ItemStack hand = staff.m_41777_();
        if (focusSlot >= 0 && focusSlot < storedBookSlots.size()) {
            ItemStack focus = storedBookSlots.get(focusSlot);
            if (!focus.m_41619_()) {
                try {
                    com.Polarice3.Goety.common.items.handler.SoulUsingItemHandler.get(hand)
                            .insertItem(focus.m_41777_());
                } catch (IllegalArgumentException ignored) {}
            }
        }
        hand.m_41784_().m_128405_("Cast Time", 20_000_000);
        this.m_8061_(EquipmentSlot.OFFHAND, hand);
        this.m_6672_(InteractionHand.OFF_HAND);
    }

    /**
     * Rebuilds the channel staff when the servant is no longer using an item, or when the item in
     * use is not a wand holding a focus.
     */
    private void refreshChannelStaff(int focusSlot) {
        ItemStack use = this.m_21211_();
        boolean ok = this.m_6117_() && !use.m_41619_()
                && use.m_41720_() instanceof IWand
                && !IWand.getFocus(use).m_41619_();
        if (!ok) beginChannelStaff(focusSlot);
    }

    /**
     * Stops any item use, then puts a fresh copy of the primary staff back in the off hand.
     * endVisit and stopChannel both call it.
     */
    private void endChannelStaff() {
        if (this.m_6117_()) this.m_5810_();
        this.m_8061_(EquipmentSlot.OFFHAND, primaryStaff().m_41777_());
    }

    /**
     * Registers the three synced values with defaults: not casting, tier 1, soul 0.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(IS_CASTING_SPELL2, (byte) 0);
        this.f_19804_.m_135372_(TIER, 1);
        this.f_19804_.m_135372_(SOUL, 0);
    }

    /**
     * The order of steps matters. setTier runs before the book load so that quotas use the saved
     * tier. The book load refills soul and wraps the rotation. The rotation and soul are then
     * restored from the saved data, with soul clamped to the new max.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.coolDown = tag.m_128451_("CoolDown2");
        int savedRotation = Math.floorMod(tag.m_128451_("RotationPos"), COLS);
        this.autoUpdraftTimer = tag.m_128451_("AutoUpdraft");
        this.burstCD = tag.m_128451_("BurstCD");
        this.reactiveCD = tag.m_128451_("ReactiveCD");
        this.cushionCD = tag.m_128451_("CushionCD");
        this.sustainedDamageTicks = tag.m_128451_("SustDmg");
        this.lastHurtTimestamp = tag.m_128451_("LastHurt");
        setTier(tag.m_128451_("Tier2"));
        this.soulAccum = tag.m_128459_("SoulAccum");

        List<ItemStack> slots = new ArrayList<>();
        // Only compound entries (type id 10) are read from BookSlots; an empty or missing list
        // gives a book with all 34 slots empty.
        ListTag items = tag.m_128437_("BookSlots", 10);
        for (Tag t : items) slots.add(ItemStack.m_41712_((net.minecraft.nbt.CompoundTag) t));
        loadFromBookInventory(slots,
                tag.m_128441_("BookConfig2") ? tag.m_128469_("BookConfig2") : null);
        this.loadedFromDisk = true;
        this.rotationCol = savedRotation;
        if (tag.m_128441_("Soul")) setSoul(Math.min(this.soulMax, tag.m_128451_("Soul")));
    }

    /**
     * Keys must match those read in m_7378_. The book config is written as a copy.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("CoolDown2", this.coolDown);
        tag.m_128405_("RotationPos", this.rotationCol);
        tag.m_128405_("AutoUpdraft", this.autoUpdraftTimer);
        tag.m_128405_("BurstCD", this.burstCD);
        tag.m_128405_("ReactiveCD", this.reactiveCD);
        tag.m_128405_("CushionCD", this.cushionCD);
        tag.m_128405_("SustDmg", this.sustainedDamageTicks);
        tag.m_128405_("LastHurt", this.lastHurtTimestamp);
        tag.m_128405_("Tier2", getTier());
        tag.m_128405_("Soul", getSoul());
        tag.m_128347_("SoulAccum", this.soulAccum);
        net.minecraft.nbt.ListTag items = new net.minecraft.nbt.ListTag();
        for (ItemStack s : this.storedBookSlots) items.add(s.m_41739_(new net.minecraft.nbt.CompoundTag()));
        tag.m_128365_("BookSlots", items);
        if (this.bookConfig != null) tag.m_128365_("BookConfig2", this.bookConfig.m_6426_());
    }

    /**
     * Priorities: the casting hold (1) comes before the ability goal (3) and the soul-spell goal
     * (4).
     */
    @Override
    protected void m_8099_() {
        super.m_8099_();
        this.f_21345_.m_25352_(1, new CastingSpellGoal());
        this.f_21345_.m_25352_(3, new ServantAbilityGoal());
        this.f_21345_.m_25352_(4, new ServantSoulSpellGoal());
    }

    @Override
    public void m_8119_() {
        // On the server, when the cushion cooldown is zero and the servant is off the ground,
        // moving downward and over air, it looks for ground below. A Cushion is spawned on top of
        // that block with a 100-tick cooldown.
        if (!this.m_9236_().f_46443_ && this.cushionCD <= 0
                && !this.m_20096_() && this.m_20184_().f_82480_ < 0
                && this.m_9236_().m_8055_(this.m_20183_().m_7495_()).m_60795_()) {
            BlockPos g = findGround(this.m_20183_());
            if (g != null && this.m_9236_() instanceof ServerLevel sl) {
                com.Polarice3.Goety.common.entities.util.Cushion c =
                        new com.Polarice3.Goety.common.entities.util.Cushion(
                                ModEntityType.CUSHION.get(), sl);
                c.m_6034_(g.m_123341_() + 0.5, g.m_123342_() + 1.0, g.m_123343_() + 0.5);
                sl.m_7967_(c);
                this.cushionCD = 100;
            }
        }

        super.m_8119_();

        if (!this.m_9236_().f_46443_) {
            // A hit in the previous 20 ticks extends the streak. After 80 such ticks, for example
            // being hit at least once a second for four seconds, LAUNCH fires unless a channel is
            // running. The ≥ 0 check ignores a timestamp ahead of the current counter.
            if (this.f_19797_ - this.lastHurtTimestamp >= 0 && this.f_19797_ - this.lastHurtTimestamp < 20) this.sustainedDamageTicks++;
            else this.sustainedDamageTicks = 0;
            if (this.sustainedDamageTicks >= 80 && this.activeChannelSlot < 0
                    && this.m_9236_() instanceof ServerLevel sl) {
                LAUNCH.mobSpellResult(this, ItemStack.f_41583_, WandUtil.getStats(this, LAUNCH));
                this.sustainedDamageTicks = 0;
            }
            tickSoulRegen();

            if (this.coolDown > 0) this.coolDown--;
            if (this.autoUpdraftTimer > 0) this.autoUpdraftTimer--;
            if (this.burstCD > 0) this.burstCD--;
            if (this.reactiveCD > 0) this.reactiveCD--;
            if (this.cushionCD > 0) this.cushionCD--;
        }
    }

    /**
     * Scans down at most 30 blocks, stopping at the level's minimum height. Returns an immutable
     * copy of the first non-air block that passes the m_280555_ check, or null.
     */
    private BlockPos findGround(BlockPos from) {
        BlockPos.MutableBlockPos p = from.m_122032_();
        for (int i = 0; i < 30 && p.m_123342_() > this.m_9236_().m_141937_(); i++) {
            p.m_122184_(0, -1, 0);
            if (!this.m_9236_().m_46859_(p) && this.m_9236_().m_8055_(p).m_280555_()) return p.m_7949_();
        }
        return null;
    }

    /**
     * Scales warmups by tier. A tier-3 instant spell with a default duration of 20 warms up for
     * (20 + 5) × 0.6 = 15 ticks.
     */
    private double castTimeMultiplier() {
        return switch (getTier()) {
            case 2 -> 0.8;
            case 3 -> 0.6;
            case 4, 5, 6 -> 0.5;
            default -> 1.0;
        };
    }

    /**
     * Flat potency added to every grid cast, burst and reactive cast: +1 at tiers 2 and 3, +2 from
     * tier 4.
     */
    private int potencyBonus() {
        return switch (getTier()) {
            case 2, 3 -> 1;
            case 4, 5, 6 -> 2;
            default -> 0;
        };
    }

    private double cooldownMultiplier() {
        return switch (getTier()) {
            case 5 -> 0.7;
            case 6 -> 0.525;
            default -> 1.0;
        };
    }

    /**
     * Tier 6 adds one to the range of grid casts.
     */
    private int rangeBonus() { return getTier() == 6 ? 1 : 0; }

    /**
     * Package-level access to the tier bonuses for code outside this class.
     */
    int sequencePotencyBonus() { return potencyBonus(); }
    int sequenceRangeBonus() { return rangeBonus(); }

    @Override protected SoundEvent getCastingSoundEvent() { return SoundEvents.f_11862_; }
    @Override protected SoundEvent m_7515_() { return SoundEvents.f_11861_; }
    @Override protected SoundEvent m_5592_() { return SoundEvents.f_11864_; }
    @Override protected SoundEvent m_7975_(DamageSource dmg) { return SoundEvents.f_11866_; }
    @Override public SoundEvent getCelebrateSound() { return SoundEvents.f_11863_; }

    /**
     * Always false, so the inherited casting logic stays idle; casting state comes from
     * isCastingSpell2.
     */
    @Override
    public boolean isCastingSpell() { return false; }

    /**
     * Clients read the synced byte, while the server checks castingTime directly.
     */
    public boolean isCastingSpell2() {
        return this.m_9236_().f_46443_
                ? this.f_19804_.m_135370_(IS_CASTING_SPELL2) > 0
                : this.castingTime > 0;
    }

    void setIsCastingSpell2(int id) { this.f_19804_.m_135381_(IS_CASTING_SPELL2, (byte) id); }
    protected int getSpellCastingTime2() { return this.castingTime; }

    public int getActiveChannelSlot() { return this.activeChannelSlot; }
    /**
     * True when no channel is running. Sequence slots are never interruptible, so
     * ServantAbilityGoal does nothing while a sequence runs.
     */
    public boolean isChannelInterruptible() {
        int slot = this.activeChannelSlot;
        return slot < 0 || this.slotInterruptible[slot];
    }
    /**
     * Only requests a stop; tickCharge or tickSustain acts on it on its next tick. Sequence runs
     * never read it.
     */
    public void interruptChannel() { if (this.activeChannelSlot >= 0) this.channelBreakRequest = true; }

    @Override
    public AbstractIllagerServant.IllagerServantArmPose getArmPose() {
        if (this.isCastingSpell2()) {
            return AbstractIllagerServant.IllagerServantArmPose.SPELLCASTING;
        }
        return this.isCelebrating()
                ? AbstractIllagerServant.IllagerServantArmPose.CELEBRATING
                : AbstractIllagerServant.IllagerServantArmPose.CROSSED;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Hits whose source carries the DamageTypeTags.f_268745_ tag do not extend the
        // sustained-damage streak.
        if (!source.m_269533_(DamageTypeTags.f_268745_)) this.lastHurtTimestamp = this.f_19797_;
        return super.m_6469_(source, amount);
    }

    /**
     * Holds the servant in place while castingTime is positive: it stops navigation, zeroes
     * movement, keeps looking at the target and counts castingTime down. Stopping clears the
     * synced casting flag.
     */
    class CastingSpellGoal extends Goal {
        CastingSpellGoal() { this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK)); }
        @Override public boolean m_8036_() {
            return !CustomWizardServant.this.m_21224_() && !CustomWizardServant.this.m_213877_()
                    && CustomWizardServant.this.getSpellCastingTime2() > 0;
        }
        @Override public void m_8056_() { super.m_8056_(); CustomWizardServant.this.f_21344_.m_26573_(); }
        @Override public void m_8041_() { super.m_8041_(); CustomWizardServant.this.setIsCastingSpell2(0); }
        @Override public void m_8037_() {
            if (CustomWizardServant.this.m_5448_() != null)
                CustomWizardServant.this.m_21563_().m_24960_(CustomWizardServant.this.m_5448_(),
                        CustomWizardServant.this.m_8085_(), CustomWizardServant.this.m_8132_());
            CustomWizardServant.this.m_21573_().m_26573_();
            CustomWizardServant.this.m_21566_().m_24988_(0, 0);
            if (CustomWizardServant.this.castingTime > 0) CustomWizardServant.this.castingTime--;
        }
        @Override public boolean m_183429_() { return true; }
    }

    /**
     * Fires the three ability foci when the servant has a target or m_20077_ is true. The checks
     * run in order: updraft, burst, reactive, then the m_20077_ reaction. Each successful cast
     * calls interruptChannel.
     */
    class ServantAbilityGoal extends Goal {
        @Override public boolean m_8036_() {
            return !CustomWizardServant.this.m_21224_() && !CustomWizardServant.this.m_213877_()
                    && (CustomWizardServant.this.m_5448_() != null || CustomWizardServant.this.m_20077_());
        }

        @Override
        public void m_8037_() {
            if (!(CustomWizardServant.this.m_9236_() instanceof ServerLevel sl)) return;

            // Nothing fires while a channel that cannot be interrupted is running.
            if (!CustomWizardServant.this.isChannelInterruptible()) return;

            LivingEntity target = CustomWizardServant.this.m_5448_();

            // Updraft: pays once, spawns three blasts spread up to 6 blocks on either side of the
            // servant on both horizontal axes, then rerolls a 120–240 tick delay.
            if (CustomWizardServant.this.updraftSpell != null && target != null
                    && CustomWizardServant.this.autoUpdraftTimer <= 0
                    && CustomWizardServant.this.getSoul() >= costOf(CustomWizardServant.this.updraftSpell)
                    && CustomWizardServant.this.spendSoul(costOf(CustomWizardServant.this.updraftSpell))) {
                for (int i = 0; i < 3; i++) {
                    UpdraftBlast blast = new UpdraftBlast(ModEntityType.UPDRAFT_BLAST.get(), sl);
                    blast.setOwner(CustomWizardServant.this);
                    blast.m_6034_(CustomWizardServant.this.m_20185_()
                                    + (CustomWizardServant.this.f_19796_.m_188500_() - 0.5) * 12.0,
                            CustomWizardServant.this.m_20186_(),
                            CustomWizardServant.this.m_20189_()
                                    + (CustomWizardServant.this.f_19796_.m_188500_() - 0.5) * 12.0);
                    sl.m_7967_(blast);
                }
                CustomWizardServant.this.autoUpdraftTimer = 120 + CustomWizardServant.this.f_19796_.m_188503_(121);
                CustomWizardServant.this.interruptChannel();
            }

            // Burst fires only when a live player, or a mob targeting this servant, is inside the
            // servant's box grown by 3. Its 30–100 tick cooldown is rerolled even when the soul
            // payment fails.
            if (CustomWizardServant.this.burstSpell != null && CustomWizardServant.this.burstCD <= 0
                    && target != null
                    && CustomWizardServant.this.getSoul() >= costOf(CustomWizardServant.this.burstSpell)) {
                AABB box = CustomWizardServant.this.m_20191_().m_82400_(3.0);
                List<LivingEntity> near = CustomWizardServant.this.m_9236_().m_6443_(LivingEntity.class,
                        box, e -> e != CustomWizardServant.this && e.m_6084_()
                                && (e instanceof Player || (e instanceof Mob m && m.m_5448_() == CustomWizardServant.this)));
                if (!near.isEmpty()) {
                    if (CustomWizardServant.this.spendSoul(costOf(CustomWizardServant.this.burstSpell))) {
                        CustomWizardServant.this.faceTargetDirectly(target);
                        com.Polarice3.Goety.common.magic.SpellStat stats = WandUtil.getStats(
                                CustomWizardServant.this, CustomWizardServant.this.burstSpell);
                        stats.setPotency(stats.getPotency() + potencyBonus());
                        CustomWizardServant.this.burstSpell.SpellResult(sl, CustomWizardServant.this,
                                getStaffForSpell(SLOT_BURST), stats);
                        CustomWizardServant.this.interruptChannel();
                    }
                    CustomWizardServant.this.burstCD = 30 + CustomWizardServant.this.f_19796_.m_188503_(71);
                }
            }

            // Reactive fires at a target 3 to 7 blocks away whose movement length is above 0.25.
            // The 120–200 tick cooldown is rerolled once these checks pass, whether or not the
            // payment succeeds.
            if (CustomWizardServant.this.reactiveSpell != null && CustomWizardServant.this.reactiveCD <= 0
                    && target != null
                    && CustomWizardServant.this.getSoul() >= costOf(CustomWizardServant.this.reactiveSpell)) {
                double speed = target.m_20184_().m_82553_();
                double dist = CustomWizardServant.this.m_20270_(target);
                if (dist >= 3 && dist <= 7 && speed > 0.25) {
                    if (CustomWizardServant.this.spendSoul(costOf(CustomWizardServant.this.reactiveSpell))) {
                        CustomWizardServant.this.faceTargetDirectly(target);
                        com.Polarice3.Goety.common.magic.SpellStat stats = WandUtil.getStats(
                                CustomWizardServant.this, CustomWizardServant.this.reactiveSpell);
                        stats.setPotency(stats.getPotency() + potencyBonus());
                        CustomWizardServant.this.reactiveSpell.SpellResult(sl, CustomWizardServant.this,
                                getStaffForSpell(SLOT_REACTIVE), stats);
                        CustomWizardServant.this.interruptChannel();
                    }
                    CustomWizardServant.this.reactiveCD = 120 + CustomWizardServant.this.f_19796_.m_188503_(81);
                }
            }

            // While m_20077_ is true, one payment casts the reactive spell three times with no
            // staff. reactiveCD is set to 120, but this branch does not wait for it.
            if (CustomWizardServant.this.m_20077_() && CustomWizardServant.this.reactiveSpell != null
                    && CustomWizardServant.this.getSoul() >= costOf(CustomWizardServant.this.reactiveSpell)
                    && CustomWizardServant.this.spendSoul(costOf(CustomWizardServant.this.reactiveSpell))) {
                for (int i = 0; i < 3; i++)
                    CustomWizardServant.this.reactiveSpell.SpellResult(sl, CustomWizardServant.this,
                            ItemStack.f_41583_, WandUtil.getStats(CustomWizardServant.this, CustomWizardServant.this.reactiveSpell));
                CustomWizardServant.this.reactiveCD = 120;
            }
        }

        @Override public boolean m_183429_() { return true; }
    }

    /**
     * Runs one visit at a time. canUse picks a column with a usable slot, start picks an
     * affordable slot, and tick carries out that slot's mode: instant, charge, sustain or
     * sequence. MODE_WAIT holds the visit until soul covers the cheapest slot in the column.
     */
    class ServantSoulSpellGoal extends Goal {
        private static final int MODE_NONE = 0;
        private static final int MODE_WAIT = 1;
        private static final int MODE_INSTANT = 2;
        private static final int MODE_CHARGE = 3;
        private static final int MODE_SUSTAIN = 4;
        private static final int MODE_SEQUENCE = 5;

        private int mode = MODE_NONE;
        private int chosenSlot = -1;
        /**
         * castCost is soul per cast or per 20 sustained ticks. remainingCasts is what the slot's
         * quota allows this visit. attackWarmupDelay counts ticks to the next cast. channelLen is
         * the length of one channel in ticks.
         */
        private int castCost;
        private int remainingCasts;
        private int attackWarmupDelay;
        private boolean channeling;
        private int channelTicks;
        private int channelLen;
        /**
         * The running sequence, or null before it starts and after endVisit.
         */
        @Nullable private FocusSequenceController.SequenceRun activeSequence;

        /**
         * Upper limit on sequence warmup. A 300-tick charge at tier 4 becomes 150 ticks, which is
         * then capped to 100.
         */
        private static final int SEQUENCE_WARMUP_CAP = 100;

        /**
         * Same filters as minCostOfColumn, but it keeps only the slots the current soul can
         * already pay for.
         */
        private List<Integer> affordablePool(int col) {
            List<Integer> pool = new ArrayList<>();
            if (col < 0 || col >= COLS) return pool;
            for (int row = 0; row < ROWS; row++) {
                int slot = focusSlot(col, row);
                ISpell s = CustomWizardServant.this.slotSpells[slot];
                if (!slotUsable(slot)) continue;
                if (s instanceof Spell sp
                        && !sp.conditionsMet(CustomWizardServant.this.m_9236_(), CustomWizardServant.this)) continue;
                if (CustomWizardServant.this.getSoul() >= slotCost(slot)) pool.add(slot);
            }
            return pool;
        }

        @Override
        public boolean m_8036_() {
            LivingEntity t = CustomWizardServant.this.m_5448_();
            if (t == null || !t.m_6084_()) return false;
            if (mode != MODE_NONE || CustomWizardServant.this.isCastingSpell2()
                    || CustomWizardServant.this.coolDown > 0) return false;
            if (!CustomWizardServant.this.m_142582_(t)) return false;
            int col = CustomWizardServant.this.rotationCol;
            int minCost = minCostOfColumn(col);
            if (minCost < 0) {
                for (int i = 1; i <= COLS; i++) {
                    col = (CustomWizardServant.this.rotationCol + i) % COLS;
                    minCost = minCostOfColumn(col);
                    if (minCost >= 0) {
                        CustomWizardServant.this.rotationCol = col;
                        break;
                    }
                }
                if (minCost < 0) return false;
            }
            chosenSlot = -1;
            // When soul is below the column's cheapest cost the goal starts in WAIT mode;
            // otherwise start chooses the slot.
            mode = CustomWizardServant.this.getSoul() < minCost ? MODE_WAIT : MODE_NONE;
            return true;
        }

        @Override
        public void m_8056_() {
            // WAIT mode is settled in tick, once soul has refilled.
            if (mode == MODE_WAIT) return;
            int col = CustomWizardServant.this.rotationCol;
            List<Integer> pool = affordablePool(col);
            if (pool.isEmpty()) {
                mode = MODE_WAIT;
                return;
            }
            chosenSlot = pool.get(CustomWizardServant.this.f_19796_.m_188503_(pool.size()));
            beginVisit();
        }

        /**
         * Sets up a visit for chosenSlot. With quota 20, cost 5 and 12 soul, the budget is min(12,
         * 20) and remainingCasts is 12 / 5 = 2. It is always at least 1.
         */
        private void beginVisit() {
            if (chosenSlot < 0 || chosenSlot >= SLOT_COUNT) {
                mode = MODE_NONE;
                return;
            }
            ISpell spell = CustomWizardServant.this.slotSpells[chosenSlot];
            if (spell == null) {
                endVisit(false);
                return;
            }
            castCost = slotCost(chosenSlot);
            channeling = false;
            channelTicks = 0;
            // Sequences run once per visit, warming up for their cached charge scaled by tier and
            // capped at 100 ticks.
            if (CustomWizardServant.this.slotSequence[chosenSlot] != null) {
                mode = MODE_SEQUENCE;
                remainingCasts = 1;
                beginWarmup(Math.max(1, Math.min(SEQUENCE_WARMUP_CAP,
                        (int) (CustomWizardServant.this.slotSequenceCharge[chosenSlot] * castTimeMultiplier()))));
                SoundEvent s = spell.CastingSound(CustomWizardServant.this);
                if (s != null) CustomWizardServant.this.m_5496_(s, 1.0F, 1.0F);
                CustomWizardServant.this.setIsCastingSpell2(1);
                return;
            }
            int budget = Math.min(CustomWizardServant.this.getSoul(), CustomWizardServant.this.slotQuota[chosenSlot]);
            remainingCasts = Math.max(1, budget / castCost);
            net.minecraft.world.item.ItemStack boundStaff = getStaffForSpell(chosenSlot);
            int shots = spell instanceof IChargingSpell cs
                    ? cs.shotsNumber(CustomWizardServant.this, boundStaff) : 0;

            // Sustained slots pay once per 20 ticks, so 3 casts give 60 ticks, cut to the shot
            // count when that is smaller: 40 shots give 40 ticks.
            if (CustomWizardServant.this.slotSustained[chosenSlot]) {
                mode = MODE_SUSTAIN;
                int quotaTicks = remainingCasts * 20;
                channelLen = shots > 0 ? Math.min(quotaTicks, shots) : quotaTicks;
                beginWarmup(1);
            } else if (spell instanceof IChargingSpell cs && !cs.everCharge()) {
                mode = MODE_CHARGE;
                channelLen = Math.max(20, shots);
                beginWarmup(Math.max(1, cs.castUp(CustomWizardServant.this, boundStaff)));
            } else {
                mode = MODE_INSTANT;
                beginWarmup(Math.max(1, (int) ((Math.min(spell.defaultCastDuration(), 40) + 5)
                        * castTimeMultiplier())));
            }

            SoundEvent s = spell.CastingSound(CustomWizardServant.this);
            if (s != null) CustomWizardServant.this.m_5496_(s, 1.0F, 1.0F);
            CustomWizardServant.this.setIsCastingSpell2(1);
        }

        /**
         * The warmup goes through m_183277_ for the goal. castingTime is set to warm + 5, which
         * keeps CastingSpellGoal holding the servant through the warmup and 5 more ticks.
         */
        private void beginWarmup(int warm) {
            attackWarmupDelay = this.m_183277_(warm);
            CustomWizardServant.this.castingTime = warm + 5;
            channeling = false;
            channelTicks = 0;
        }

        /**
         * Counts the warmup down while holding the pose. After that it starts the run once, then
         * checks each tick whether it has finished. Soul is compared with castCost before
         * starting, and a missing sequence or a run that fails to start ends the visit with the
         * column advanced.
         */
        private void tickSequence() {
            if (--attackWarmupDelay > 0) {
                CustomWizardServant.this.castingTime = attackWarmupDelay + 5;
                return;
            }
            if (activeSequence != null) {
                if (activeSequence.isFinished()) {
                    endVisit(true);
                } else {
                    CustomWizardServant.this.castingTime = 5;
                }
                return;
            }
            net.minecraft.world.item.ItemStack seqStack = CustomWizardServant.this.slotSequenceStack[chosenSlot];
            FocusGraph seqGraph = CustomWizardServant.this.slotSequence[chosenSlot];
            if (seqStack == null || seqGraph == null) {
                endVisit(true);
                return;
            }
            if (CustomWizardServant.this.getSoul() < castCost) {
                endVisit(true);
                return;
            }
            activeSequence = FocusSequenceController.beginRun(
                    CustomWizardServant.this, getStaffForSpell(chosenSlot), seqStack, seqGraph);
            if (activeSequence == null) {
                endVisit(true);
                return;
            }
            CustomWizardServant.this.activeChannelSlot = chosenSlot;
            CustomWizardServant.this.castingTime = 5;
        }

        @Override
        public void m_8037_() {
            // On death or removal, any visit is ended without advancing and the channel state and
            // off-hand staff are reset.
            if (!(CustomWizardServant.this.m_9236_() instanceof ServerLevel sl)) return;
            if (CustomWizardServant.this.m_21224_() || CustomWizardServant.this.m_213877_()) {
                if (mode != MODE_NONE) endVisit(false);
                CustomWizardServant.this.activeChannelSlot = -1;
                CustomWizardServant.this.channelBreakRequest = false;
                CustomWizardServant.this.endChannelStaff();
                return;
            }
            LivingEntity target = CustomWizardServant.this.m_5448_();
            // Losing the target ends the visit without advancing, so the same column is tried
            // again later.
            if (target == null || !target.m_6084_()) {
                if (mode != MODE_NONE) endVisit(false);
                return;
            }

            if (mode == MODE_NONE) return;
            // WAIT mode moves to the next column when the current one has no usable slot left, and
            // otherwise starts a random affordable slot once soul allows.
            if (mode == MODE_WAIT) {
                int minCost = minCostOfColumn(CustomWizardServant.this.rotationCol);
                if (minCost < 0) {
                    advanceRound();
                    return;
                }
                if (CustomWizardServant.this.getSoul() >= minCost) {
                    List<Integer> pool = affordablePool(CustomWizardServant.this.rotationCol);
                    if (!pool.isEmpty()) {
                        chosenSlot = pool.get(CustomWizardServant.this.f_19796_.m_188503_(pool.size()));
                        beginVisit();
                    }
                }
                return;
            }

            if (chosenSlot < 0 || chosenSlot >= SLOT_COUNT) {
                endVisit(false);
                return;
            }
            if (mode == MODE_SEQUENCE) {
                tickSequence();
                return;
            }
            ISpell spell = CustomWizardServant.this.slotSpells[chosenSlot];
            if (spell == null) {
                endVisit(true);
                return;
            }
            // A spell whose conditions stop being met during the visit ends it and advances the
            // rotation.
            if (spell instanceof Spell sp
                    && !sp.conditionsMet(CustomWizardServant.this.m_9236_(), CustomWizardServant.this)) {
                endVisit(true);
                return;
            }
            // Each warmup tick shows the spell's particles; the cast only happens once the delay
            // reaches zero.
            attackWarmupDelay--;
            if (attackWarmupDelay > 0) {
                spell.useParticle(CustomWizardServant.this.m_9236_(), CustomWizardServant.this, ItemStack.f_41583_);
                return;
            }

            CustomWizardServant.this.setIsCastingSpell2(1);
            CustomWizardServant.this.faceTargetDirectly(target);
            // Stats are rebuilt each tick with the tier's potency bonus, plus range at tier 6, and
            // passed to the mode's handler together with the slot's staff.
            SpellStat stats = WandUtil.getStats(CustomWizardServant.this, spell);
            stats.setPotency(stats.getPotency() + potencyBonus());
            if (rangeBonus() > 0) stats.setRange(stats.getRange() + rangeBonus());
            ItemStack staff = getStaffForSpell(chosenSlot);

            switch (mode) {
                case MODE_CHARGE -> tickCharge(spell, sl, staff, stats);
                case MODE_SUSTAIN -> tickSustain(spell, sl, staff, stats);
                default -> tickInstant(spell, sl, staff, stats);
            }
        }

        /**
         * Pays and casts once. While casts remain it warms up again for the same scaled duration;
         * the visit ends when casts run out or a payment fails.
         */
        private void tickInstant(ISpell spell, ServerLevel sl, ItemStack staff, SpellStat stats) {
            if (remainingCasts <= 0 || !CustomWizardServant.this.spendSoul(castCost)) {
                endVisit(true);
                return;
            }
            remainingCasts--;
            spell.SpellResult(sl, CustomWizardServant.this, staff, stats);
            if (remainingCasts <= 0) endVisit(true);
            else beginWarmup(Math.max(1,
                    (int) ((Math.min(spell.defaultCastDuration(), 40) + 5) * castTimeMultiplier())));
        }

        /**
         * Each charge cycle pays on its first tick, runs useSpell for channelLen ticks, then calls
         * stopSpell. Another cycle starts after a cast-up warmup only when casts remain and soul
         * covers castCost. A break request stops the cycle at once and advances the rotation.
         */
        private void tickCharge(ISpell spell, ServerLevel sl, ItemStack staff, SpellStat stats) {
            IChargingSpell cs = (IChargingSpell) spell;
            if (!channeling) {
                if (remainingCasts <= 0 || !CustomWizardServant.this.spendSoul(castCost)) {
                    endVisit(true);
                    return;
                }
                remainingCasts--;
                cs.startSpell(sl, CustomWizardServant.this, staff, stats);
                channeling = true;
                channelTicks = 0;
                CustomWizardServant.this.activeChannelSlot = chosenSlot;
            }
            if (CustomWizardServant.this.channelBreakRequest) {
                CustomWizardServant.this.channelBreakRequest = false;
                stopChannel(spell, sl, staff, stats);
                endVisit(true);
                return;
            }
            channelTicks++;
            cs.useSpell(sl, CustomWizardServant.this, staff, channelTicks, stats);
            CustomWizardServant.this.castingTime = 5;
            cs.useParticle(CustomWizardServant.this.m_9236_(), CustomWizardServant.this, staff);
            if (channelTicks >= channelLen) {
                cs.stopSpell(sl, CustomWizardServant.this, staff, ItemStack.f_41583_,
                        channelTicks, stats);
                channeling = false;
                CustomWizardServant.this.activeChannelSlot = -1;
                if (remainingCasts <= 0 || CustomWizardServant.this.getSoul() < castCost) {
                    endVisit(true);
                } else {
                    beginWarmup(Math.max(1, cs.castUp(CustomWizardServant.this,
                            getStaffForSpell(chosenSlot))));
                }
            }
        }

        /**
         * Pays at the start and again every 20 ticks, casting on every tick. With 3 casts and
         * channelLen 60, payments at the start, tick 20 and tick 40 leave 0 casts, so tick 60
         * stops the channel. The off-hand channel staff is checked and rebuilt each tick.
         */
        private void tickSustain(ISpell spell, ServerLevel sl, ItemStack staff, SpellStat stats) {
            if (!channeling) {
                if (!CustomWizardServant.this.spendSoul(castCost)) {
                    endVisit(true);
                    return;
                }
                remainingCasts--;
                CustomWizardServant.this.beginChannelStaff(chosenSlot);
                spell.startSpell(sl, CustomWizardServant.this, staff, stats);
                channeling = true;
                channelTicks = 0;
                CustomWizardServant.this.activeChannelSlot = chosenSlot;
            }
            CustomWizardServant.this.refreshChannelStaff(chosenSlot);
            if (CustomWizardServant.this.channelBreakRequest) {
                CustomWizardServant.this.channelBreakRequest = false;
                stopChannel(spell, sl, staff, stats);
                endVisit(true);
                return;
            }
            channelTicks++;
            spell.useSpell(sl, CustomWizardServant.this, staff, channelTicks, stats);
            spell.SpellResult(sl, CustomWizardServant.this, staff, stats);
            if (spell instanceof IBreathingSpell bs) bs.showWandBreath(CustomWizardServant.this, staff, stats);
            CustomWizardServant.this.castingTime = 5;
            spell.useParticle(CustomWizardServant.this.m_9236_(), CustomWizardServant.this, staff);

            if (channelTicks % 20 == 0) {
                if (remainingCasts <= 0 || CustomWizardServant.this.getSoul() < castCost
                        || !CustomWizardServant.this.spendSoul(castCost)) {
                    stopChannel(spell, sl, staff, stats);
                    endVisit(true);
                    return;
                }
                remainingCasts--;
            }
            if (channelTicks >= channelLen) {
                stopChannel(spell, sl, staff, stats);
                endVisit(true);
            }
        }

        /**
         * Stops the spell, clears the active channel and returns the primary staff to the off
         * hand.
         */
        private void stopChannel(ISpell spell, ServerLevel sl, ItemStack staff, SpellStat stats) {
            spell.stopSpell(sl, CustomWizardServant.this, staff, ItemStack.f_41583_, channelTicks, stats);
            channeling = false;
            CustomWizardServant.this.activeChannelSlot = -1;
            CustomWizardServant.this.endChannelStaff();
        }

        private void advanceRound() {
            CustomWizardServant.this.rotationCol = Math.floorMod(CustomWizardServant.this.rotationCol + 1, COLS);
        }

        /**
         * Resets every piece of visit state, keeps castingTime at 5 or below and aborts an
         * unfinished sequence run under m_20148_. Then it sets the cooldown: 40 ticks after a
         * sequence, 10 otherwise. With advance set, the rotation moves to the next column.
         */
        private void endVisit(boolean advance) {
            if (advance) advanceRound();
            boolean wasSequence = mode == MODE_SEQUENCE;
            mode = MODE_NONE;
            chosenSlot = -1;
            remainingCasts = 0;
            castCost = 0;
            channeling = false;
            channelTicks = 0;
            CustomWizardServant.this.activeChannelSlot = -1;
            CustomWizardServant.this.channelBreakRequest = false;
            attackWarmupDelay = 0;
            CustomWizardServant.this.castingTime = Math.min(CustomWizardServant.this.castingTime, 5);
            if (activeSequence != null) {
                if (!activeSequence.isFinished()) {
                    FocusSequenceController.abort(
                            CustomWizardServant.this.m_20148_(), "servant visit ended");
                }
                activeSequence = null;
            }
            CustomWizardServant.this.coolDown = wasSequence ? 40 : 10;
            CustomWizardServant.this.endChannelStaff();
        }

        @Override
        public boolean m_8045_() {
            if (CustomWizardServant.this.m_21224_() || CustomWizardServant.this.m_213877_()) return false;
            LivingEntity t = CustomWizardServant.this.m_5448_();
            if (t == null || !t.m_6084_()) return false;
            if (mode == MODE_WAIT) return minCostOfColumn(CustomWizardServant.this.rotationCol) >= 0;
            return mode != MODE_NONE && chosenSlot >= 0
                    && (attackWarmupDelay > 0 || channeling || mode == MODE_SEQUENCE);
        }

        @Override
        public void m_8041_() {
            super.m_8041_();
            if (mode != MODE_NONE) endVisit(mode != MODE_WAIT);
        }

        @Override public boolean m_183429_() { return true; }
    }
}
