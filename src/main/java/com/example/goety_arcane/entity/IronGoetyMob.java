/*
 * Fights with Iron's Spells spells through a single goal. While a living target is set and seen
 * and the cooldown is spent, the goal casts once, choosing stomp or icicle by distance, and then
 * restarts the cooldown. The tick override counts that shared cooldown down on the server, so the
 * goal and the tick work as a pair. The target goals choose who it aims at, and the surround goal
 * keeps it moving in the meantime.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.common.entities.ai.SurroundGoal;
import com.Polarice3.Goety.utils.MobUtil;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.util.EnumSet;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A Goety caster schooled in Iron's Spells: it stomps what comes close and throws icicles at
 * what keeps its distance. Registered only when Iron's Spells is loaded.
 */
public class IronGoetyMob extends Monster {
    /**
     * Spell level passed to every cast, for both spells.
     */
    private static final int SPELL_LEVEL = 3;
    private static final double STOMP_RANGE = 4.0D;

    /**
     * Ticks until the next cast. It starts at zero, so a seen target draws a cast as soon as the
     * goal checks.
     */
    private int castCooldown;

    public IronGoetyMob(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 20;
    }

    public static AttributeSupplier.Builder prepareAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 60.0D)
                .m_22268_(Attributes.f_22284_, 6.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22277_, 32.0D)
                .m_22268_(Attributes.f_22281_, 5.0D);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(2, new IronSpellGoal());
        this.f_21345_.m_25352_(4, new SurroundGoal(this, 1.0D, 6.0F));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Counts down only on the server and stops at zero; the 60 set by a cast lasts three
        // seconds at twenty ticks a second.
        if (!this.m_9236_().f_46443_ && this.castCooldown > 0) this.castCooldown--;
    }

    class IronSpellGoal extends Goal {
        IronSpellGoal() {
            // Only the look flag is claimed, so a movement goal such as the surround goal can keep
            // running during the cast.
            this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
        }

        public boolean m_8036_() {
            LivingEntity target = IronGoetyMob.this.m_5448_();
            return target != null && target.m_6084_() && IronGoetyMob.this.castCooldown <= 0
                    && IronGoetyMob.this.m_21574_().m_148306_(target);
        }

        public void m_8056_() {
            IronGoetyMob self = IronGoetyMob.this;
            LivingEntity target = self.m_5448_();
            MobUtil.instaLook(self, target);
            // The range test is inclusive: a target 4.0 blocks away still gets stomp, while one at
            // 4.1 gets an icicle.
            AbstractSpell spell = self.m_20270_(target) <= STOMP_RANGE
                    ? SpellRegistry.STOMP_SPELL.get() : SpellRegistry.ICICLE_SPELL.get();
            spell.onCast(self.m_9236_(), SPELL_LEVEL, self, CastSource.MOB, MagicData.getPlayerMagicData(self));
            self.castCooldown = 60;
        }

        /**
         * Returning false ends the goal right after it starts, so each activation casts once and
         * the next one waits for the cooldown.
         */
        public boolean m_8045_() {
            return false;
        }
    }
}
