/*
 * Implements a spellcasting illager whose behaviour scales from getTier; subclasses override only
 * that and their attribute builder. Casting cycles through two server-side counters. CastSpellGoal
 * picks a ready spell when coolDown is 0 and the target is seen. It then counts castingTime down
 * to the cast and arms coolDown from castCooldown, which m_8119_ drains each tick. IS_CASTING
 * mirrors the warmup to clients for the arm pose, both counters persist in NBT, and spawning
 * equips the tier's sword.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.common.entities.ai.SurroundGoal;
import com.Polarice3.Goety.common.entities.hostile.illagers.HuntingIllagerEntity;
import com.Polarice3.Goety.common.magic.Spell;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.common.magic.spells.FangSpell;
import com.Polarice3.Goety.common.magic.spells.IronHideSpell;
import com.Polarice3.Goety.common.magic.spells.MagicBoltSpell;
import com.Polarice3.Goety.common.magic.spells.SoulHealSpell;
import com.Polarice3.Goety.common.magic.spells.SpikeSpell;
import com.Polarice3.Goety.common.magic.spells.VexSpell;
import com.Polarice3.Goety.common.magic.spells.nether.FireballSpell;
import com.Polarice3.Goety.common.magic.spells.storm.LightningSpell;
import com.Polarice3.Goety.common.magic.spells.wind.CycloneSpell;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.WandUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * Tier 1 Arcane Sorcerer, and the base of tiers 2 to 5. Each tier adds spells to its book and
 * casts them faster, stronger and more often; its health, armour and sword follow the same tier
 * tables as the wizard servant.
 */
public class ArcaneSorcerer extends HuntingIllagerEntity {
    /**
     * Registered with a false default in m_8097_; the goal sets it on start and clears it on stop,
     * and clients read it in isCasting.
     */
    private static final EntityDataAccessor<Boolean> IS_CASTING =
            SynchedEntityData.m_135353_(ArcaneSorcerer.class, EntityDataSerializers.f_135035_);

    /** Spells in the order a tier gains them: tier n knows the first n + 1. */
    private static final Spell[] SPELL_BOOK = {
            new MagicBoltSpell(), new FangSpell(), new FireballSpell(), new LightningSpell(),
            new SpikeSpell(), new CycloneSpell()
    };
    /** Defensive spells, cast only when hurt, from tier 3 on. */
    private static final Spell IRON_HIDE = new IronHideSpell();
    /**
     * Spell instances are static, so every sorcerer of every tier shares the same objects.
     */
    private static final Spell SOUL_HEAL = new SoulHealSpell();
    private static final Spell VEX = new VexSpell();

    /**
     * Warmup ticks left; above 0 means casting on the server. Saved as CastingTime.
     */
    protected int castingTime;
    /**
     * Ticks before another cast may start; armed when CastSpellGoal stops and drained in m_8119_.
     * Saved as CoolDown.
     */
    protected int coolDown;

    public ArcaneSorcerer(EntityType<? extends HuntingIllagerEntity> type, Level level) {
        super(type, level);
        // Ten times the tier: 10 here, 20 for tier 2. getTier is virtual, so a subclass override
        // already applies inside this constructor, which means it must not depend on subclass
        // fields.
        this.f_21364_ = 10 * this.getTier();
    }

    /** The trial tier this sorcerer stands for. */
    public int getTier() {
        return 1;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Tier 1 values, health 30 and armor 3; tier 2 reuses the same pair.
        return tierAttributes(30.0D, 3.0D);
    }

    /**
     * Only the health and armor values change by tier; the remaining three entries are the same
     * for every tier.
     */
    protected static AttributeSupplier.Builder tierAttributes(double health, double armor) {
        return m_33035_()
                .m_22268_(Attributes.f_22276_, health)
                .m_22268_(Attributes.f_22284_, armor)
                .m_22268_(Attributes.f_22279_, 0.33D)
                .m_22268_(Attributes.f_22277_, 32.0D)
                .m_22268_(Attributes.f_22281_, 3.0D);
    }

    /** Spells this tier may choose from when it is healthy. */
    protected List<Spell> knownSpells() {
        List<Spell> spells = new ArrayList<>();
        // Loops from index 0 to min(tier, 5): tier 1 gets bolt and fang, tier 3 adds fireball and
        // lightning, and tier 5 or higher gets all six, so higher tiers never read past the book.
        for (int i = 0; i <= Math.min(this.getTier(), SPELL_BOOK.length - 1); i++) {
            spells.add(SPELL_BOOK[i]);
        }
        // The defensive spells are rechecked on every call, so they come and go with current
        // health. IRON_HIDE needs tier 3 and m_21223_ below half of m_21233_. SOUL_HEAL needs tier
        // 4 and below 80 percent: a value of 70 against 100 qualifies, 85 does not. VEX joins at
        // tier 5 regardless of health.
        if (this.getTier() >= 3 && this.m_21223_() < this.m_21233_() * 0.5F) spells.add(IRON_HIDE);
        if (this.getTier() >= 4 && this.m_21223_() < this.m_21233_() * 0.8F) spells.add(SOUL_HEAL);
        if (this.getTier() >= 5) spells.add(VEX);
        return spells;
    }

    /** Ticks between two casts: 100 at tier 1, 15 fewer each tier. */
    protected int castCooldown() {
        // Tier 2 gives 85, tier 5 gives 40, tier 7 gives 10; from tier 8 the result is zero or
        // negative, which the coolDown > 0 check treats as no wait.
        return 100 - 15 * (this.getTier() - 1);
    }

    /** Extra potency: none at tier 1, 1 at tiers 2 and 3, 2 from tier 4. */
    protected int potencyBonus() {
        return this.getTier() >= 4 ? 2 : this.getTier() >= 2 ? 1 : 0;
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor worldIn, DifficultyInstance difficultyIn,
                                  MobSpawnType reason, SpawnGroupData spawnDataIn, CompoundTag dataTag) {
        // The sword comes from CustomWizardServant's table for the same tier and is set before the
        // parent's spawn setup runs.
        this.m_8061_(EquipmentSlot.MAINHAND, CustomWizardServant.defaultSwordForTier(this.getTier()));
        return super.m_6518_(worldIn, difficultyIn, reason, spawnDataIn, dataTag);
    }

    @Override
    public boolean m_6779_(@Nullable LivingEntity target) {
        // The neutrality rule runs first, so another sorcerer or a sorcerer-owned servant is
        // rejected before the parent's rules are consulted.
        return ArcaneNeutrality.huntable(this, target) && super.m_6779_(target);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        // In the goal selector a lower number wins, so casting takes precedence over surrounding
        // when both want movement.
        this.f_21345_.m_25352_(1, new CastSpellGoal());
        this.f_21345_.m_25352_(4, new SurroundGoal(this, 1.0D, 8.0F));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(IS_CASTING, false);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Reads back the keys written in m_7380_, so a sorcerer saved mid-warmup or mid-cooldown
        // resumes with the ticks it had left.
        this.castingTime = tag.m_128451_("CastingTime");
        this.coolDown = tag.m_128451_("CoolDown");
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("CastingTime", this.castingTime);
        tag.m_128405_("CoolDown", this.coolDown);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The cooldown drains only where f_46443_ is false, the same flag isCasting uses to pick
        // its source.
        if (!this.m_9236_().f_46443_ && this.coolDown > 0) this.coolDown--;
    }

    public boolean isCasting() {
        // Clients have no castingTime of their own and read the synced flag; the server reads the
        // counter directly.
        return this.m_9236_().f_46443_ ? this.f_19804_.m_135370_(IS_CASTING) : this.castingTime > 0;
    }

    public AbstractIllager.IllagerArmPose m_6768_() {
        return this.isCasting() ? AbstractIllager.IllagerArmPose.SPELLCASTING
                : AbstractIllager.IllagerArmPose.CROSSED;
    }

    protected SoundEvent m_7515_() { return SoundEvents.f_11861_; }
    protected SoundEvent m_5592_() { return SoundEvents.f_11864_; }
    protected SoundEvent m_7975_(DamageSource s) { return SoundEvents.f_11866_; }
    public SoundEvent m_7930_() { return SoundEvents.f_11863_; }
    public void m_7895_(int wave, boolean check) {}

    /**
     * Picks a spell the sorcerer may cast while its target is in sight, stands still through
     * the warmup, then casts it through the spell's mob path.
     */
    class CastSpellGoal extends Goal {
        private Spell chosen;

        CastSpellGoal() {
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        /**
         * Fails early when the sorcerer is dead or removed, has no living target, is still cooling
         * down, or cannot see the target. Otherwise it keeps the known spells whose conditionsMet
         * passes and picks one by index from the mob's random source; with nothing ready, no cast
         * starts.
         */
        public boolean m_8036_() {
            ArcaneSorcerer self = ArcaneSorcerer.this;
            LivingEntity target = self.m_5448_();
            if (self.m_21224_() || self.m_213877_() || target == null || !target.m_6084_()) return false;
            if (self.coolDown > 0 || !self.m_21574_().m_148306_(target)) return false;
            List<Spell> ready = new ArrayList<>();
            for (Spell spell : self.knownSpells()) {
                if (spell.conditionsMet(self.m_9236_(), self)) ready.add(spell);
            }
            if (ready.isEmpty()) return false;
            // Kept in the goal so m_8056_ and m_8037_ act on the same spell that passed its
            // conditions here.
            this.chosen = ready.get(self.f_19796_.m_188503_(ready.size()));
            return true;
        }

        public void m_8056_() {
            ArcaneSorcerer self = ArcaneSorcerer.this;
            // Higher tiers shorten the warmup: half the spell's cast time, less a tick a tier.
            self.castingTime = Math.max(5, (this.chosen.defaultCastDuration() + 5) / 2 - self.getTier());
            self.f_19804_.m_135381_(IS_CASTING, true);
            self.f_21344_.m_26573_();
        }

        public void m_8037_() {
            ArcaneSorcerer self = ArcaneSorcerer.this;
            LivingEntity target = self.m_5448_();
            if (target != null) MobUtil.instaLook(self, target);
            self.m_21573_().m_26573_();
            // The pre-decrement fires the spell on the tick the counter reaches 0. If the target
            // is null on that tick, nothing is cast, and m_8045_ then ends the goal because
            // castingTime is 0.
            if (--self.castingTime == 0 && target != null) {
                SpellStat stats = WandUtil.getStats(self, this.chosen);
                // The tier bonus is added on top of the potency WandUtil reports for this mob and
                // spell.
                stats.setPotency(stats.getPotency() + self.potencyBonus());
                this.chosen.mobSpellResult(self, ItemStack.f_41583_, stats);
            }
        }

        public boolean m_8045_() {
            LivingEntity target = ArcaneSorcerer.this.m_5448_();
            // Any of these failing ends the goal: the warmup is spent, the target is gone or dead,
            // or the sorcerer has died.
            return ArcaneSorcerer.this.castingTime > 0 && target != null && target.m_6084_()
                    && !ArcaneSorcerer.this.m_21224_();
        }

        public void m_8041_() {
            // Runs after both a finished cast and an aborted warmup, so an interrupted cast still
            // costs a full castCooldown.
            ArcaneSorcerer.this.castingTime = 0;
            ArcaneSorcerer.this.coolDown = ArcaneSorcerer.this.castCooldown();
            ArcaneSorcerer.this.f_19804_.m_135381_(IS_CASTING, false);
        }

        public boolean m_183429_() {
            return true;
        }
    }
}
