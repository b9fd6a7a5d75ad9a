package com.example.goety_arcane.entity;

import com.Polarice3.Goety.common.entities.projectiles.HauntedSkullProjectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A haunted skull carried by wind: besides the skull's own hit, it throws the creature it hits
 * back along its flight and up. An upgraded skull, as a repulsive Grave Golem fires, throws twice
 * as hard. It is built on the haunted skull's own entity type.
 */
public class GraveWindSkull extends HauntedSkullProjectile {
    public GraveWindSkull(LivingEntity shooter, double vx, double vy, double vz, Level level) {
        super(shooter, vx, vy, vz, level);
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        // The skull's own hit above always runs; the throw is skipped when f_46443_ is set or the
        // hit creature isn't a LivingEntity.
        if (this.m_9236_().f_46443_ || !(result.m_82443_() instanceof LivingEntity target)) return;
        double strength = this.isUpgraded() ? 2.0D : 1.0D;
        Vec3 flight = this.m_20184_();
        Vec3 flat = new Vec3(flight.f_82479_, 0.0D, flight.f_82481_);
        // Only horizontal flight counts. A near-vertical shot, with squared horizontal speed under
        // 1.0E-4, gives no sideways push, only the lift.
        Vec3 push = flat.m_82556_() < 1.0E-4D ? Vec3.f_82478_ : flat.m_82541_().m_82490_(strength);
        // Added to the target's motion: a plain skull adds 1 sideways and 0.4 up, an upgraded one
        // 2 and 0.8.
        target.m_20256_(target.m_20184_().m_82520_(push.f_82479_, 0.4D * strength, push.f_82481_));
    }
}
