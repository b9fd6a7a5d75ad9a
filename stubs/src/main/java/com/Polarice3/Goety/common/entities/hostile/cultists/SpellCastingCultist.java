// Stand-in for Goety's SpellCastingCultist: a cultist that casts through spell goals. A cast sets
// the spell type (synced) and the spell ticks; the use-spell goal counts its warm-up down and calls
// castSpell with the prepare and casting sounds; the casting goal holds the caster still while the
// spell ticks run; on the client the caster gives off spell particles coloured by the spell type.
package com.Polarice3.Goety.common.entities.hostile.cultists;

import java.util.EnumSet;

import com.Polarice3.Goety.client.particles.ModParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;

public abstract class SpellCastingCultist extends Cultist {
    private static final EntityDataAccessor<Byte> DATA_SPELL = SynchedEntityData.m_135353_(SpellCastingCultist.class, EntityDataSerializers.f_135027_);

    /** Ticks left of the current cast (server side). */
    protected int spellTicks;
    private SpellType activeSpell = SpellType.NONE;

    protected SpellCastingCultist(EntityType<? extends SpellCastingCultist> type, Level level) {
        super(type, level);
    }

    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_SPELL, (byte) 0);
    }

    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.spellTicks = tag.m_128451_("SpellTicks");
    }

    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("SpellTicks", this.spellTicks);
    }

    public boolean isSpellcasting() {
        if (this.m_9236_().f_46443_) {
            return this.f_19804_.m_135370_(DATA_SPELL) > 0;
        }
        return this.spellTicks > 0;
    }

    public int getSpellTicks() {
        return this.spellTicks;
    }

    public void setSpellType(SpellType spellType) {
        this.activeSpell = spellType;
        this.f_19804_.m_135381_(DATA_SPELL, (byte) spellType.id);
    }

    public SpellType getSpellType() {
        return !this.m_9236_().f_46443_ ? this.activeSpell : SpellType.byId(this.f_19804_.m_135370_(DATA_SPELL));
    }

    public CultistArmPose getArmPose() {
        return this.isSpellcasting() ? CultistArmPose.SPELLCASTING : super.getArmPose();
    }

    protected void m_8024_() {
        super.m_8024_();
        if (this.spellTicks > 0) {
            --this.spellTicks;
            if (this.spellTicks == 0) {
                this.setSpellType(SpellType.NONE);
            }
        }
    }

    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_ && this.isSpellcasting()) {
            SpellType type = this.getSpellType();
            double r = type.red;
            double g = type.green;
            double b = type.blue;
            float angle = this.f_20883_ * ((float) Math.PI / 180F) + (float) Math.cos(this.f_19797_ * 0.6662F) * 0.25F;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            this.m_9236_().m_7106_(ModParticleTypes.CULT_SPELL.get(), this.m_20185_() + cos * 0.6D, this.m_20186_() + 1.8D, this.m_20189_() + sin * 0.6D, r, g, b);
            this.m_9236_().m_7106_(ModParticleTypes.CULT_SPELL.get(), this.m_20185_() - cos * 0.6D, this.m_20186_() + 1.8D, this.m_20189_() - sin * 0.6D, r, g, b);
        }
    }

    /** The sound played when a spell goes off. */
    protected abstract SoundEvent getCastingSoundEvent();

    public enum SpellType {
        NONE(0, 0.0D, 0.0D, 0.0D),
        FIRE(1, 1.0D, 0.4D, 0.1D),
        ZOMBIE(2, 0.3D, 0.6D, 0.2D),
        CLOUD(3, 0.6D, 0.7D, 0.9D),
        RANGED(4, 0.4D, 0.3D, 0.35D),
        ROAR(5, 0.7D, 0.7D, 0.8D);

        public final int id;
        public final double red;
        public final double green;
        public final double blue;

        SpellType(int id, double red, double green, double blue) {
            this.id = id;
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public static SpellType byId(int id) {
            for (SpellType type : values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return NONE;
        }
    }

    /** Holds the caster still and facing its target while its spell ticks run. */
    public static class CastingASpellGoal extends Goal {
        protected final SpellCastingCultist caster;

        public CastingASpellGoal(SpellCastingCultist caster) {
            this.caster = caster;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        public boolean m_8036_() {
            return this.caster.getSpellTicks() > 0;
        }

        public void m_8056_() {
            this.caster.m_21573_().m_26573_();
        }

        public void m_8041_() {
        }

        public void m_8037_() {
            LivingEntity target = this.caster.m_5448_();
            if (target != null) {
                this.caster.m_21563_().m_24960_(target, (float) this.caster.m_8085_(), (float) this.caster.m_8132_());
            }
        }
    }

    /**
     * A spell: starts when the caster has a living target, is not casting and its interval has
     * passed; sets the spell ticks and type, plays the prepare sound, counts the warm-up down and
     * then calls castSpell.
     */
    public abstract static class UseSpellGoal extends Goal {
        protected final SpellCastingCultist caster;
        protected int spellWarmup;
        protected int spellCooldown;

        protected UseSpellGoal(SpellCastingCultist caster) {
            this.caster = caster;
        }

        public boolean m_8036_() {
            LivingEntity target = this.caster.m_5448_();
            if (target == null || !target.m_6084_()) {
                return false;
            }
            if (this.caster.isSpellcasting()) {
                return false;
            }
            return this.caster.f_19797_ >= this.spellCooldown;
        }

        public boolean m_8045_() {
            LivingEntity target = this.caster.m_5448_();
            return target != null && target.m_6084_() && this.spellWarmup > 0;
        }

        public void m_8056_() {
            this.spellWarmup = this.getCastWarmupTime();
            this.caster.spellTicks = this.getCastingTime();
            this.spellCooldown = this.caster.f_19797_ + this.getCastingInterval();
            SoundEvent sound = this.getSpellPrepareSound();
            if (sound != null) {
                this.caster.m_5496_(sound, 1.0F, 1.0F);
            }
            this.caster.setSpellType(this.getSpellType());
        }

        public void m_8037_() {
            --this.spellWarmup;
            if (this.spellWarmup == 0) {
                this.castSpell();
                SoundEvent sound = this.caster.getCastingSoundEvent();
                if (sound != null) {
                    this.caster.m_5496_(sound, 1.0F, 1.0F);
                }
            }
        }

        /** Warm-up before the spell goes off; by default the whole casting time. */
        protected int getCastWarmupTime() {
            return this.getCastingTime();
        }

        protected abstract void castSpell();

        protected abstract int getCastingTime();

        protected abstract int getCastingInterval();

        protected abstract SoundEvent getSpellPrepareSound();

        protected abstract SpellType getSpellType();
    }
}
