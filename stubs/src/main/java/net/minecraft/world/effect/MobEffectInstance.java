// Stand-in for Minecraft's MobEffectInstance: an effect with duration (-1 = infinite), amplifier and flags.
package net.minecraft.world.effect;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int INFINITE_DURATION = -1;
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(MobEffect effect) {
        this(effect, 0, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    /** getEffect */
    public MobEffect m_19544_() {
        return this.effect;
    }

    /** getDuration */
    public int m_19557_() {
        return this.duration;
    }

    /** getAmplifier */
    public int m_19564_() {
        return this.amplifier;
    }

    /** isAmbient */
    public boolean m_19571_() {
        return this.ambient;
    }

    /** isVisible */
    public boolean m_19572_() {
        return this.visible;
    }

    /** showIcon */
    public boolean m_19575_() {
        return this.showIcon;
    }

    /** isInfiniteDuration */
    public boolean m_267577_() {
        return this.duration == INFINITE_DURATION;
    }

    /** update: merges a new instance into this one (higher level wins, longer duration wins). */
    public boolean m_19558_(MobEffectInstance other) {
        boolean changed = false;
        // No hidden effect is kept here: when a higher level with a shorter duration arrives, the
        // game stores the old instance to restore after the new one runs out, while this stub
        // drops it.
        if (other.amplifier > this.amplifier) {
            this.amplifier = other.amplifier;
            this.duration = other.duration;
            changed = true;
        } else if (other.amplifier == this.amplifier && this.longerThan(other) == false && this.duration != other.duration) {
            this.duration = other.duration;
            changed = true;
        }
        if (other.ambient != this.ambient) {
            this.ambient = other.ambient;
            changed = true;
        }
        if (other.visible != this.visible) {
            this.visible = other.visible;
            changed = true;
        }
        if (other.showIcon != this.showIcon) {
            this.showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    private boolean longerThan(MobEffectInstance other) {
        if (this.m_267577_()) {
            return true;
        }
        return !other.m_267577_() && this.duration >= other.duration;
    }

    /** tick: applies the effect when due and counts down; false once it has run out. */
    public boolean m_19552_(LivingEntity entity, Runnable onChanged) {
        if (this.m_267577_() || this.duration > 0) {
            // An infinite effect passes a fixed duration of 1 here, where the game passes the
            // entity's tick count, and onChanged is never run, since the game only runs it when a
            // hidden effect is restored.
            if (this.effect.m_6584_(this.m_267577_() ? 1 : this.duration, this.amplifier)) {
                this.effect.m_6742_(entity, this.amplifier);
            }
            if (!this.m_267577_()) {
                --this.duration;
            }
        }
        return this.m_267577_() || this.duration > 0;
    }

    /** getDescriptionId */
    public String m_19576_() {
        ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(this.effect);
        return id == null ? "effect.unknown" : "effect." + id.m_135827_() + "." + id.m_135815_();
    }

    /** save */
    public CompoundTag m_19555_(CompoundTag tag) {
        ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(this.effect);
        tag.m_128359_("Id", id == null ? "" : id.toString());
        tag.m_128405_("Amplifier", this.amplifier);
        tag.m_128405_("Duration", this.duration);
        tag.m_128379_("Ambient", this.ambient);
        tag.m_128379_("ShowParticles", this.visible);
        tag.m_128379_("ShowIcon", this.showIcon);
        return tag;
    }

    /** load; null when the effect is unknown. */
    public static MobEffectInstance m_19560_(CompoundTag tag) {
        MobEffect vanillaLoaded = MobEffects.f_19605_;
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(tag.m_128461_("Id")));
        if (effect == null) {
            return null;
        }
        return new MobEffectInstance(effect, tag.m_128451_("Duration"), tag.m_128451_("Amplifier"),
                tag.m_128471_("Ambient"), tag.m_128471_("ShowParticles"), tag.m_128471_("ShowIcon"));
    }

    @Override
    public int compareTo(MobEffectInstance o) {
        // Orders only by amplifier, highest first, where the game's ordering also weighs other
        // fields such as the ambient flag and duration.
        return Integer.compare(o.amplifier, this.amplifier);
    }

    @Override
    public String toString() {
        return this.m_19576_() + " x " + (this.amplifier + 1) + ", Duration: " + this.duration;
    }
}
