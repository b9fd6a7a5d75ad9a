/*
 * Flies as a thrown projectile. An entity hit pulls the target toward the owner, and on the server
 * any hit, or a flight longer than 40 ticks, removes the hook.
 */
package com.example.goety_arcane.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A vine hook a mob throws: the creature it catches is yanked toward the thrower. It breaks on
 * whatever it hits, or after two seconds in the air.
 */
public class MobVineHook extends ThrowableProjectile {
    private static final int MAX_FLIGHT = 40;
    private static final double PULL = 0.25D;

    public MobVineHook(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Removal comes on the first server tick in which the age exceeds 40.
        if (!this.m_9236_().f_46443_ && this.f_19797_ > MAX_FLIGHT) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        Entity owner = this.m_19749_();
        // Skipped when there is no owner, and when the hook strikes its own thrower.
        if (owner != null && result.m_82443_() instanceof LivingEntity target && target != owner) {
            // The pull is a quarter of the offset. An owner 8 blocks due east of the target gives
            // (2, 0, 0); the vertical part is lifted to at least 0.3, and the result is added to
            // the target's current motion.
            Vec3 pull = owner.m_20182_().m_82546_(target.m_20182_()).m_82490_(PULL);
            target.m_20256_(target.m_20184_().m_82520_(pull.f_82479_, Math.max(0.3D, pull.f_82480_), pull.f_82481_));
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        // The superclass handles the hit first; the hook is then removed whatever it hit.
        super.m_6532_(result);
        if (!this.m_9236_().f_46443_) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_8097_() {
    }
}
