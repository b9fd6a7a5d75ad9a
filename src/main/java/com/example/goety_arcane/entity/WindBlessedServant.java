/*
 * A summoned ally that fights by casting Goety wind spells at its target on a cooldown. Goal setup
 * adds a casting goal and a surround goal. The casting goal starts only when the target is alive
 * and in sight and the cooldown has run out. Each cast chooses updraft or cyclone, casts it at
 * once, and resets the cooldown from castInterval, which subclasses may shorten. The server-side
 * tick counts the cooldown down, and the cooldown is saved and loaded with the entity.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.common.entities.ai.SurroundGoal;
import com.Polarice3.Goety.common.entities.ally.Summoned;
import com.Polarice3.Goety.common.magic.Spell;
import com.Polarice3.Goety.common.magic.spells.wind.CycloneSpell;
import com.Polarice3.Goety.common.magic.spells.wind.UpdraftSpell;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.WandUtil;

import java.util.EnumSet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A servant blessed by the wind: it follows its owner and, while its target is in sight, casts
 * an updraft under it, and every third cast a cyclone at it.
 */
public class WindBlessedServant extends Summoned {
    /**
     * Spell objects held once in static fields and shared by every servant; they serve only to
     * produce the cast and its stats.
     */
    private static final Spell UPDRAFT = new UpdraftSpell();
    private static final Spell CYCLONE = new CycloneSpell();

    /**
     * Ticks left before the next cast; at zero or below the casting goal may start, and it is
     * stored under CastCooldown.
     */
    protected int castCooldown;
    /**
     * Running count of casts that decides which spell comes next; it is not saved, so after a
     * reload the count starts again from zero.
     */
    private int casts;

    public WindBlessedServant(EntityType<? extends Summoned> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 40.0D)
                .m_22268_(Attributes.f_22284_, 4.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22277_, 32.0D)
                .m_22268_(Attributes.f_22281_, 4.0D);
    }

    /** Ticks between two casts. */
    protected int castInterval() {
        // WindBlessedClone overrides this with 60, so clones cast faster.
        return 80;
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        // Casting runs at priority 2, ahead of surrounding at 5, and only claims the LOOK flag, so
        // movement goals can still run while it casts.
        this.f_21345_.m_25352_(2, new WindSpellGoal());
        this.f_21345_.m_25352_(5, new SurroundGoal(this, 1.0D, 6.0F));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Only the server counts down; the client copy never changes its cooldown.
        if (!this.m_9236_().f_46443_ && this.castCooldown > 0) this.castCooldown--;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("CastCooldown", this.castCooldown);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.castCooldown = tag.m_128451_("CastCooldown");
    }

    class WindSpellGoal extends Goal {
        WindSpellGoal() {
            this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
        }

        public boolean m_8036_() {
            LivingEntity target = WindBlessedServant.this.m_5448_();
            return target != null && target.m_6084_() && WindBlessedServant.this.castCooldown <= 0
                    && WindBlessedServant.this.m_21574_().m_148306_(target);
        }

        public void m_8056_() {
            WindBlessedServant self = WindBlessedServant.this;
            MobUtil.instaLook(self, self.m_5448_());
            // The increment happens before the modulo, so casts 1 and 2 are updrafts and cast 3 is
            // a cyclone; casts 4 and 5 are updrafts and cast 6 is a cyclone, and so on.
            Spell spell = ++self.casts % 3 == 0 ? CYCLONE : UPDRAFT;
            // The empty stack stands in for the staff, and the stats come from the servant itself
            // through WandUtil.
            spell.mobSpellResult(self, ItemStack.f_41583_, WandUtil.getStats(self, spell));
            self.castCooldown = self.castInterval();
        }

        /**
         * Returning false ends the goal after its start step, so each activation is exactly one
         * cast; the next can begin only after the cooldown runs out.
         */
        public boolean m_8045_() {
            return false;
        }
    }
}
