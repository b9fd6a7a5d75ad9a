/*
 * Flight is handled in the movement-step override, which steers toward a point four blocks above
 * its target or owner, while the shoot goal fires at the target on a cooldown. The wind-staff flag
 * and the fireball damage are set by the summoner, saved with the ghast and read by the goal: the
 * flag sets the delay between shots, and the damage is passed to each bolt.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.common.entities.ally.Summoned;
import com.Polarice3.Goety.utils.MobUtil;

import java.util.EnumSet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A small ghast servant that floats above its target, or its owner, and fires wind-borne soul
 * bolts at the target. Summoned with the wind staff it fires twice as often. Its bolts carry its
 * fireball damage as extra damage.
 */
public class WhisperGhast extends Summoned {
    private static final double HOVER_HEIGHT = 4.0D;
    private static final double FLY_SPEED = 0.08D;

    /**
     * Both are set by the summoner after construction and default to false and zero.
     */
    private boolean windStaff;
    private int fireBallDamage;
    /**
     * Counts down only while the shoot goal ticks; since it starts at zero, the first eligible
     * tick shoots.
     */
    private int shootCooldown;

    public WhisperGhast(EntityType<? extends Summoned> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    public static AttributeSupplier.Builder setCustomAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 10.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22277_, 64.0D);
    }

    public void setWindStaff(boolean windStaff) {
        this.windStaff = windStaff;
    }

    public void setFireBallDamage(int fireBallDamage) {
        this.fireBallDamage = fireBallDamage;
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        this.f_21345_.m_25352_(2, new ShootGoal());
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Steering runs only on the server.
        if (this.m_9236_().f_46443_) return;
        // Drifts toward a point above its target, or above its owner when it has none.
        LivingEntity anchor = this.m_5448_() != null ? this.m_5448_() : this.getTrueOwner();
        if (anchor != null) {
            Vec3 goal = anchor.m_20182_().m_82520_(0.0D, HOVER_HEIGHT, 0.0D);
            Vec3 diff = goal.m_82546_(this.m_20182_());
            // Farther than one block away, the step has a fixed length of 0.08; closer in, it
            // shrinks with the gap, so at 0.5 blocks it is 0.04, easing the ghast onto the point.
            Vec3 step = diff.m_82556_() > 1.0D ? diff.m_82541_().m_82490_(FLY_SPEED) : diff.m_82490_(FLY_SPEED);
            // Keeping 90% of the old velocity and adding the step settles at 0.08 / 0.1 = 0.8
            // blocks per tick while far away.
            this.m_20256_(this.m_20184_().m_82490_(0.9D).m_82549_(step));
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("WindStaff", this.windStaff);
        tag.m_128405_("FireBallDamage", this.fireBallDamage);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.windStaff = tag.m_128471_("WindStaff");
        this.fireBallDamage = tag.m_128451_("FireBallDamage");
    }

    class ShootGoal extends Goal {
        ShootGoal() {
            this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
        }

        public boolean m_8036_() {
            LivingEntity target = WhisperGhast.this.m_5448_();
            // Compares squared distance, so the limit is 64 blocks.
            return target != null && target.m_6084_() && WhisperGhast.this.m_20280_(target) < 64.0D * 64.0D;
        }

        public void m_8037_() {
            WhisperGhast ghast = WhisperGhast.this;
            LivingEntity target = ghast.m_5448_();
            // The decrement happens even when the target is not seen, so a shot is ready the
            // moment the target comes into view.
            if (target == null || --ghast.shootCooldown > 0 || !ghast.m_21574_().m_148306_(target)) return;
            MobUtil.instaLook(ghast, target);
            // The bolt is aimed from the ghast's middle height to the target's middle height.
            double dx = target.m_20185_() - ghast.m_20185_();
            double dy = target.m_20227_(0.5D) - ghast.m_20227_(0.5D);
            double dz = target.m_20189_() - ghast.m_20189_();
            WindSoulBolt bolt = new WindSoulBolt(ghast.m_20185_(), ghast.m_20227_(0.5D), ghast.m_20189_(), dx, dy, dz, ghast.m_9236_());
            bolt.m_5602_(ghast);
            bolt.setExtraDamage(ghast.fireBallDamage);
            ghast.m_9236_().m_7967_(bolt);
            ghast.m_5496_(SoundEvents.f_11705_, 1.0F, 1.5F);
            // 60 ticks normally and 30 with the wind staff, which doubles the fire rate.
            ghast.shootCooldown = ghast.windStaff ? 30 : 60;
        }
    }
}
