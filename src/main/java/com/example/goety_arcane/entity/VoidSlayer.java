/*
 * A single goal does all its fighting each tick while it has a living target. The goal first
 * counts both cooldowns down. It then blinks if the target is out of reach and the blink is ready,
 * walks toward the target if it is out of reach otherwise, or strikes if the target is in reach
 * and the strike is ready. Both cooldowns tick only while this goal runs.
 */
package com.example.goety_arcane.entity;

import java.util.EnumSet;

import net.minecraft.sounds.SoundEvents;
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
import net.minecraft.world.phys.Vec3;

/**
 * A slayer out of the void: it blinks behind a target that keeps its distance and strikes hard
 * once in reach. Registered only when Iron's Spells is loaded.
 */
public class VoidSlayer extends Monster {
    /**
     * Distance in blocks at or below which it strikes instead of moving.
     */
    private static final double REACH = 2.5D;
    /**
     * 100 ticks between blinks and 20 between strikes.
     */
    private static final int BLINK_COOLDOWN = 100;
    private static final int STRIKE_COOLDOWN = 20;

    private int blinkCooldown;
    private int strikeCooldown;

    public VoidSlayer(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 25;
    }

    public static AttributeSupplier.Builder prepareAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 80.0D)
                .m_22268_(Attributes.f_22284_, 8.0D)
                .m_22268_(Attributes.f_22279_, 0.35D)
                .m_22268_(Attributes.f_22277_, 32.0D)
                .m_22268_(Attributes.f_22281_, 10.0D);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(2, new SlayGoal());
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    class SlayGoal extends Goal {
        SlayGoal() {
            // Claims both move and look, so the look-at-player goal cannot turn it away while it
            // fights.
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        public boolean m_8036_() {
            LivingEntity target = VoidSlayer.this.m_5448_();
            return target != null && target.m_6084_();
        }

        public void m_8037_() {
            VoidSlayer self = VoidSlayer.this;
            LivingEntity target = self.m_5448_();
            if (target == null) return;
            // Cooldowns count down only here, so time spent without a target does not recharge
            // them.
            if (self.blinkCooldown > 0) self.blinkCooldown--;
            if (self.strikeCooldown > 0) self.strikeCooldown--;
            double distance = self.m_20270_(target);
            if (distance > REACH && self.blinkCooldown <= 0) {
                // Reappears two blocks behind the target, facing its back.
                Vec3 behind = target.m_20182_().m_82546_(target.m_20154_().m_82490_(2.0D));
                // Takes the target's own height, so it lands level with the target; from 10 blocks
                // away with the blink ready, it closes the gap at once.
                self.m_6021_(behind.f_82479_, target.m_20186_(), behind.f_82481_);
                self.m_5496_(SoundEvents.f_11852_, 1.0F, 1.0F);
                self.blinkCooldown = BLINK_COOLDOWN;
            } else if (distance > REACH) {
                // Out of reach while the blink cools down, it paths to the target at 1.2 times its
                // speed.
                self.m_21573_().m_5624_(target, 1.2D);
            } else if (self.strikeCooldown <= 0) {
                self.m_7327_(target);
                self.strikeCooldown = STRIKE_COOLDOWN;
            }
        }
    }
}
