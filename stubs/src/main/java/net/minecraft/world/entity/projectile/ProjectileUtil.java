// Stand-in for Minecraft's ProjectileUtil: hit tests along a motion against blocks (Level.clip) and entity boxes, and hand/rotation helpers.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /**
     * getHitResultOnMoveVector: the first block on the way from the entity's position along its
     * motion, replaced by an entity hit when an entity box is crossed first.
     */
    public static HitResult m_278158_(Entity projectile, Predicate<Entity> canHit) {
        Vec3 motion = projectile.m_20184_();
        Level level = projectile.m_9236_();
        Vec3 from = projectile.m_20182_();
        Vec3 to = from.m_82549_(motion);
        HitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            to = hit.m_82450_();
        }
        HitResult entityHit = m_37304_(level, projectile, from, to,
                projectile.m_20191_().m_82369_(motion).m_82400_(1.0D), canHit);
        return entityHit != null ? entityHit : hit;
    }

    /** getEntityHitResult: the nearest entity whose box (grown by 0.3) the segment from-to crosses. */
    @Nullable
    public static EntityHitResult m_37304_(Level level, Entity projectile, Vec3 from, Vec3 to, AABB area, Predicate<Entity> canHit) {
        return m_150175_(level, projectile, from, to, area, canHit, 0.3F);
    }

    /** getEntityHitResult with the box growth given */
    @Nullable
    public static EntityHitResult m_150175_(Level level, Entity projectile, Vec3 from, Vec3 to, AABB area, Predicate<Entity> canHit, float grow) {
        double best = Double.MAX_VALUE;
        Entity found = null;
        Vec3 at = null;
        for (Entity e : level.m_6249_(projectile, area, canHit)) {
            AABB box = e.m_20191_().m_82400_(grow);
            Optional<Vec3> clip = box.m_82371_(from, to);
            // Unlike Minecraft, a segment starting inside the box counts here as a hit at distance
            // 0; Minecraft counts only boxes the segment enters.
            Vec3 point = box.m_82390_(from) ? from : clip.orElse(null);
            if (point != null) {
                double d = from.m_82557_(point);
                if (d < best) {
                    best = d;
                    found = e;
                    at = point;
                }
            }
        }
        // Minecraft reports the entity's position as the hit location; this stub reports the
        // crossing point.
        return found == null ? null : new EntityHitResult(found, at);
    }

    /** rotateTowardsMovement */
    public static void m_37284_(Entity e, float weight) {
        Vec3 v = e.m_20184_();
        if (v.m_82556_() == 0.0D) {
            return;
        }
        double h = v.m_165924_();
        float yRot = (float) (Mth.m_14136_(v.f_82481_, v.f_82479_) * (180F / Math.PI)) + 90.0F;
        float xRot = (float) (Mth.m_14136_(h, v.f_82480_) * (180F / Math.PI)) - 90.0F;
        float xo = e.m_146909_();
        float yo = e.m_146908_();
        while (xRot - xo < -180.0F) xo -= 360.0F;
        while (xRot - xo >= 180.0F) xo += 360.0F;
        while (yRot - yo < -180.0F) yo -= 360.0F;
        while (yRot - yo >= 180.0F) yo += 360.0F;
        e.m_146926_(Mth.m_14179_(weight, xo, xRot));
        e.m_146922_(Mth.m_14179_(weight, yo, yRot));
    }

    /** getWeaponHoldingHand: the main hand when its item fits, else the off hand. */
    public static InteractionHand getWeaponHoldingHand(LivingEntity shooter, Predicate<Item> isWeapon) {
        return isWeapon.test(shooter.m_21205_().m_41720_()) ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
    }
}
