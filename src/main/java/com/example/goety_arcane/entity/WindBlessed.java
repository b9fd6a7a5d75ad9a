/*
 * Three parts share its state. The boss bar is made only on the server; its id is synced and its
 * progress follows health every tick. The damage override stamps the last hit for the client bar.
 * Two spell goals use the half-health enraged test to shorten their intervals. Players join and
 * leave the bar as they start and stop tracking the boss, and the bar is hidden or cleared on
 * death and removal. The wind goal steps a counter through a fixed spell rotation, and the clone
 * goal rings the boss with clones while fewer than four of its own are near.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.common.entities.ai.SurroundGoal;
import com.Polarice3.Goety.common.entities.hostile.cultists.SpellCastingCultist;
import com.Polarice3.Goety.common.magic.Spell;
import com.Polarice3.Goety.common.magic.spells.wind.CycloneSpell;
import com.Polarice3.Goety.common.magic.spells.wind.LaunchSpell;
import com.Polarice3.Goety.common.magic.spells.wind.UpdraftSpell;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.WandUtil;

import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The Wind Blessed: a wind boss with a boss bar. It casts a rotation of wind spells at its
 * target and splits off wind clones; below half health it casts faster and splits more clones.
 * The bar's id and the time of the last hit are synced for the client's WindBlessedBossBar.
 */
public class WindBlessed extends SpellCastingCultist {
    /**
     * Starts empty from the synced-data defaults; on the server it receives the bar's UUID as
     * text.
     */
    public static final EntityDataAccessor<String> BOSS_EVENT_ID = SynchedEntityData.m_135353_(WindBlessed.class, EntityDataSerializers.f_135030_);
    /**
     * Zero until the first hit.
     */
    public static final EntityDataAccessor<Long> LAST_HURT_TIMESTAMP = SynchedEntityData.m_135353_(WindBlessed.class, EntityDataSerializers.f_244073_);

    /**
     * The spell instances are static, so every Wind Blessed shares the same three objects.
     */
    private static final Spell[] ROTATION = {new UpdraftSpell(), new CycloneSpell(), new LaunchSpell()};
    /**
     * Number of this boss's clones within 32 blocks at which the clone spell no longer starts.
     */
    private static final int CLONE_CAP = 4;

    /**
     * Null on the client, which is why every use checks it first.
     */
    private ServerBossEvent bossEvent;
    /**
     * Only ever increases; the modulo in the wind goal turns it into a slot of the rotation.
     */
    private int rotation;

    public WindBlessed(EntityType<? extends SpellCastingCultist> type, Level level) {
        super(type, level);
        if (!level.f_46443_) {
            this.bossEvent = new ServerBossEvent(Component.m_237115_("entity.goety_arcane.wind_blessed"),
                    BossEvent.BossBarColor.WHITE, BossEvent.BossBarOverlay.PROGRESS);
            // Published so clients can tell which bar belongs to this boss.
            this.f_19804_.m_135381_(BOSS_EVENT_ID, this.bossEvent.m_18860_().toString());
        }
        this.f_21364_ = 300;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 200.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22284_, 8.0D)
                .m_22268_(Attributes.f_22278_, 0.5D)
                .m_22268_(Attributes.f_22277_, 40.0D)
                .m_22268_(Attributes.f_22281_, 4.0D);
    }

    private boolean isEnraged() {
        // Strictly below half: with 200 max health, 99 is enraged and 100 is not.
        return this.m_21223_() < this.m_21233_() * 0.5F;
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        this.f_21345_.m_25352_(1, new SpellCastingCultist.CastingASpellGoal(this));
        this.f_21345_.m_25352_(2, new CloneSpellGoal());
        this.f_21345_.m_25352_(3, new WindSpellGoal());
        this.f_21345_.m_25352_(4, new SurroundGoal(this, 1.0D, 10.0F));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(BOSS_EVENT_ID, "");
        this.f_19804_.m_135372_(LAST_HURT_TIMESTAMP, 0L);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.bossEvent != null) {
            // Progress is the health fraction, so 150 of 200 gives 0.75.
            this.bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
        }
    }

    @Override
    protected void m_6475_(DamageSource source, float amount) {
        super.m_6475_(source, amount);
        // Wall-clock milliseconds, as the client bar compares them with its own clock.
        this.f_19804_.m_135381_(LAST_HURT_TIMESTAMP, System.currentTimeMillis());
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        // Players see the bar while they track the boss and leave it when they stop.
        if (this.bossEvent != null) this.bossEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        if (this.bossEvent != null) this.bossEvent.m_6539_(player);
    }

    /** The bar goes as it starts to die, as the Storm Boss's does. */
    @Override
    protected void m_6153_() {
        // f_20919_ is checked against zero, so the bar is hidden and emptied only on the first
        // pass; on the client the null check skips it.
        if (this.f_20919_ == 0 && this.bossEvent != null) {
            this.bossEvent.m_8321_(false);
            this.bossEvent.m_7706_();
        }
        super.m_6153_();
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Removal for any reason also empties the bar, covering a boss that leaves without dying.
        if (this.bossEvent != null) {
            this.bossEvent.m_7706_();
        }
        super.m_142687_(reason);
    }

    public boolean m_21532_() {
        return true;
    }

    @Override
    protected SoundEvent getCastingSoundEvent() {
        return ModSounds.WIND_HORN.get();
    }

    /** Casts the next wind spell of the rotation at the target. */
    class WindSpellGoal extends SpellCastingCultist.UseSpellGoal {
        WindSpellGoal() {
            super(WindBlessed.this);
        }

        protected void castSpell() {
            // Post-increment: rotation 0 casts Updraft, 1 Cyclone, 2 Launch and 3 Updraft again.
            Spell spell = ROTATION[WindBlessed.this.rotation++ % ROTATION.length];
            // Cast with an empty item stack and with stats computed for the boss and this spell.
            spell.mobSpellResult(WindBlessed.this, ItemStack.f_41583_, WandUtil.getStats(WindBlessed.this, spell));
        }

        protected int getCastingTime() {
            return 20;
        }

        protected int getCastingInterval() {
            // The interval halves when enraged, from 80 to 40.
            return WindBlessed.this.isEnraged() ? 40 : 80;
        }

        protected SoundEvent getSpellPrepareSound() {
            return ModSounds.PREPARE_SPELL.get();
        }

        protected SpellCastingCultist.SpellType getSpellType() {
            return SpellCastingCultist.SpellType.CLOUD;
        }
    }

    /** Splits off two wind clones (three when enraged) that share the boss's target. */
    class CloneSpellGoal extends SpellCastingCultist.UseSpellGoal {
        CloneSpellGoal() {
            super(WindBlessed.this);
        }

        public boolean m_8036_() {
            // The parent's readiness is checked first. The cap counts only clones within 32 blocks
            // whose true owner is this boss, and it is checked before casting, so a single cast
            // adds its full two or three clones.
            return super.m_8036_() && WindBlessed.this.m_9236_().m_6443_(WindBlessedClone.class,
                    WindBlessed.this.m_20191_().m_82400_(32.0D), c -> c.getTrueOwner() == WindBlessed.this).size() < CLONE_CAP;
        }

        protected void castSpell() {
            if (!(WindBlessed.this.m_9236_() instanceof ServerLevel sl)) return;
            LivingEntity target = WindBlessed.this.m_5448_();
            // Two clones go at 0 and 180 degrees, two blocks east and west; three go at 0, 120 and
            // 240 degrees.
            int count = WindBlessed.this.isEnraged() ? 3 : 2;
            for (int i = 0; i < count; i++) {
                WindBlessedClone clone = new WindBlessedClone(ModEntities.WIND_BLESSED_CLONE.get(), sl);
                double angle = Math.PI * 2.0D * i / count;
                clone.m_6034_(WindBlessed.this.m_20185_() + Math.cos(angle) * 2.0D, WindBlessed.this.m_20186_(),
                        WindBlessed.this.m_20189_() + Math.sin(angle) * 2.0D);
                clone.setTrueOwner(WindBlessed.this);
                clone.setLimitedLife(300);
                // Each clone takes the boss's target at spawn; with no target, it spawns
                // untargeted.
                if (target != null) clone.m_6710_(target);
                sl.m_7967_(clone);
            }
        }

        protected int getCastingTime() {
            return 30;
        }

        protected int getCastingInterval() {
            // Clones come every 400, or every 200 when enraged.
            return WindBlessed.this.isEnraged() ? 200 : 400;
        }

        protected SoundEvent getSpellPrepareSound() {
            return ModSounds.PREPARE_SUMMON.get();
        }

        protected SpellCastingCultist.SpellType getSpellType() {
            return SpellCastingCultist.SpellType.CLOUD;
        }
    }
}
