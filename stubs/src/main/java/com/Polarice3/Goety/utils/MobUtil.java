// Stand-in for Goety's MobUtil: alliance by owners and teams, view-line targeting, pushes, area damage and summon helpers.
package com.Polarice3.Goety.utils;

import com.Polarice3.Goety.api.entities.IOwned;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import java.util.List;

public class MobUtil {

    /** The owner at the top of an owner chain (the entity itself when it has no owner). */
    private static Entity rootOwner(Entity entity) {
        Entity current = entity;
        for (int i = 0; i < 8 && current instanceof IOwned owned && owned.getTrueOwner() != null; i++) {
            current = owned.getTrueOwner();
        }
        return current;
    }

    /** Same entity, same root owner, or allied by team. */
    public static boolean areAllies(Entity a, Entity b) {
        if (a == null || b == null) return false;
        if (a == b) return true;
        Entity ra = rootOwner(a);
        Entity rb = rootOwner(b);
        if (ra == rb) return true;
        return a.m_7307_(b) || ra.m_7307_(rb);
    }

    /** A living target the user may attack: not itself, alive, not an ally or one of its servants. */
    public static boolean isOwnedTargetable(LivingEntity user, LivingEntity target) {
        return target != null && target != user && target.m_6084_() && !areAllies(user, target);
    }

    public static LivingEntity getLivingTarget(Entity entity) {
        return entity instanceof LivingEntity living ? living : null;
    }

    /** The nearest living entity whose box (grown by radius / 2) the caster's view line meets within range, blocks stopping the line. */
    public static Entity getNearbyTarget(Level level, LivingEntity caster, double range, double radius) {
        Vec3 eye = caster.m_146892_();
        Vec3 look = caster.m_20252_(1.0F);
        Vec3 end = eye.m_82549_(look.m_82490_(range));
        double maxDist = range;
        net.minecraft.world.phys.BlockHitResult block = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        if (block != null && block.m_82450_() != null) {
            maxDist = Math.min(maxDist, block.m_82450_().m_82554_(eye));
        }
        AABB area = new AABB(eye, end).m_82400_(radius + 2.0D);
        List<LivingEntity> list = level.m_6443_(LivingEntity.class, area, e -> e != caster && e.m_6084_() && !e.m_5833_());
        Entity best = null;
        double bestDist = Double.MAX_VALUE;
        double grow = radius * 0.5D;
        for (LivingEntity e : list) {
            double hw = e.m_20205_() / 2.0D + grow;
            double t = rayBox(eye, look,
                    e.m_20185_() - hw, e.m_20186_() - grow, e.m_20189_() - hw,
                    e.m_20185_() + hw, e.m_20186_() + e.m_20206_() + grow, e.m_20189_() + hw);
            if (t >= 0.0D && t <= maxDist && t < bestDist) {
                bestDist = t;
                best = e;
            }
        }
        return best;
    }

    /** Distance along the unit ray to the box, or -1 when missed (slab test). */
    private static double rayBox(Vec3 o, Vec3 d, double x0, double y0, double z0, double x1, double y1, double z1) {
        double tmin = 0.0D, tmax = Double.MAX_VALUE;
        double[] os = {o.f_82479_, o.f_82480_, o.f_82481_};
        double[] ds = {d.f_82479_, d.f_82480_, d.f_82481_};
        double[] mins = {x0, y0, z0};
        double[] maxs = {x1, y1, z1};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(ds[i]) < 1.0E-9D) {
                if (os[i] < mins[i] || os[i] > maxs[i]) return -1.0D;
            } else {
                double t1 = (mins[i] - os[i]) / ds[i];
                double t2 = (maxs[i] - os[i]) / ds[i];
                tmin = Math.max(tmin, Math.min(t1, t2));
                tmax = Math.min(tmax, Math.max(t1, t2));
                if (tmin > tmax) return -1.0D;
            }
        }
        return tmin;
    }

    /** Life in ticks given to a summon per duration step: 60 seconds. */
    public static int getSummonLifespan(Level level) {
        return MathHelper.secondsToTicks(60);
    }

    public static boolean healthIsHalved(LivingEntity entity) {
        return entity.m_21223_() <= entity.m_21233_() / 2.0F;
    }

    /** Turns the mob's body and head to face the target at once. */
    public static void instaLook(Mob mob, Entity target) {
        if (target == null) return;
        double dx = target.m_20185_() - mob.m_20185_();
        double dz = target.m_20189_() - mob.m_20189_();
        double dy = target.m_20188_() - mob.m_20188_();
        float yaw = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
        float pitch = (float) -(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * (180.0D / Math.PI));
        mob.m_146922_(yaw);
        mob.m_146926_(pitch);
        mob.f_20883_ = yaw;
        mob.f_20885_ = yaw;
    }

    /** Adds to the entity's motion and marks it for sending. */
    public static void push(Entity entity, double x, double y, double z) {
        entity.m_20256_(entity.m_20184_().m_82520_(x, y, z));
        entity.f_19864_ = true;
        entity.f_19812_ = true;
    }

    public static void forcePush(Entity entity, double x, double y, double z) {
        push(entity, x, y, z);
    }

    /** The vector points away from the pull centre; the entity is drawn the other way. */
    public static void pull(Entity entity, double x, double y, double z) {
        push(entity, -x * 0.1D, -y * 0.1D, -z * 0.1D);
    }

    /** Damages every living non-ally of the attacker within radius of the centre block. */
    public static void explosionDamage(Level level, LivingEntity attacker, DamageSource source, BlockPos pos, float radius, float damage) {
        Vec3 center = Vec3.m_82512_(pos);
        AABB box = new AABB(center, center).m_82400_(radius);
        for (LivingEntity e : level.m_6443_(LivingEntity.class, box, e -> e.m_6084_() && e != attacker
                && (attacker == null || !areAllies(attacker, e)))) {
            if (e.m_20182_().m_82554_(center) <= radius + e.m_20205_()) {
                e.m_6469_(source, damage);
            }
        }
    }

    /** Drops the entity onto the first solid block below it (up to 64 blocks). */
    public static void moveDownToGround(Entity entity) {
        double y = BlockFinder.moveDownToGround(entity);
        entity.m_6034_(entity.m_20185_(), y, entity.m_20189_());
    }

    public static void setBaseAttributes(AttributeInstance instance, double value) {
        if (instance != null) instance.m_22100_(value);
    }
}
