// Stand-in for Iron's Spells' spell registry: the two spells this mod casts (icicle, stomp), each
// doing its effect plainly in onCast.
package io.redspace.ironsspellbooks.api.registry;

import java.util.List;
import java.util.function.Supplier;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class SpellRegistry {
    private static final AbstractSpell ICICLE = new IcicleSpell();
    private static final AbstractSpell STOMP = new StompSpell();

    public static final Supplier<AbstractSpell> ICICLE_SPELL = () -> ICICLE;
    public static final Supplier<AbstractSpell> STOMP_SPELL = () -> STOMP;

    /** An icicle shot straight along the caster's view: the first living thing on the line is hurt. */
    public static class IcicleSpell extends AbstractSpell {
        public static final double RANGE = 32.0D;

        public static float damage(int spellLevel) {
            return 5.0F + spellLevel;
        }

        /**
         * Unlike Iron's Spells, which spawns an icicle projectile that flies and strikes later,
         * this stub hurts the first target on the 32-block view line at once.
         */
        @Override
        public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
            if (level.f_46443_) {
                return;
            }
            Vec3 eye = entity.m_146892_();
            Vec3 look = entity.m_20252_(1.0F);
            Vec3 end = eye.m_82549_(look.m_82490_(RANGE));
            List<LivingEntity> list = level.m_6443_(LivingEntity.class, new AABB(eye, end).m_82400_(1.0D),
                    e -> e != entity && e.m_6084_() && !entity.m_7307_(e) && !e.m_7307_(entity));
            LivingEntity best = null;
            double bestAlong = Double.MAX_VALUE;
            for (LivingEntity e : list) {
                Vec3 c = e.m_20182_().m_82520_(0.0D, e.m_20206_() / 2.0D, 0.0D);
                Vec3 rel = c.m_82546_(eye);
                double along = rel.f_82479_ * look.f_82479_ + rel.f_82480_ * look.f_82480_ + rel.f_82481_ * look.f_82481_;
                if (along < 0.0D || along > RANGE) {
                    continue;
                }
                Vec3 closest = eye.m_82549_(look.m_82490_(along));
                double reach = Math.max(e.m_20205_(), e.m_20206_()) / 2.0D + 0.3D;
                if (closest.m_82554_(c) <= reach && along < bestAlong) {
                    bestAlong = along;
                    best = e;
                }
            }
            if (best != null) {
                best.m_6469_(best.m_269291_().m_269104_(entity, entity), damage(spellLevel));
            }
        }
    }

    /** A stomp: living things on the ground in a half circle in front of the caster are hurt and thrown up. */
    public static class StompSpell extends AbstractSpell {
        public static float damage(int spellLevel) {
            return 4.0F + spellLevel;
        }

        public static double radius(int spellLevel) {
            return 3.0D + spellLevel * 0.25D;
        }

        @Override
        public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
            if (level.f_46443_) {
                return;
            }
            double radius = radius(spellLevel);
            Vec3 look = entity.m_20252_(1.0F);
            Vec3 flat = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
            Vec3 dir = flat.m_82554_(Vec3.f_82478_) < 1.0E-6 ? Vec3.f_82478_ : flat.m_82541_();
            Vec3 origin = entity.m_20182_();
            List<LivingEntity> list = level.m_6443_(LivingEntity.class, new AABB(origin, origin).m_82400_(radius),
                    e -> e != entity && e.m_6084_() && !entity.m_7307_(e) && !e.m_7307_(entity));
            for (LivingEntity e : list) {
                Vec3 rel = e.m_20182_().m_82546_(origin);
                double dist = Math.sqrt(rel.f_82479_ * rel.f_82479_ + rel.f_82481_ * rel.f_82481_);
                double front = rel.f_82479_ * dir.f_82479_ + rel.f_82481_ * dir.f_82481_;
                if (dist > radius || Math.abs(rel.f_82480_) > 2.0D || (dist > 0.5D && front < 0.0D)) {
                    continue;
                }
                if (e.m_6469_(e.m_269291_().m_269104_(entity, entity), damage(spellLevel))) {
                    Vec3 v = e.m_20184_();
                    e.m_20334_(v.f_82479_, Math.max(v.f_82480_, 0.4D), v.f_82481_);
                }
            }
        }
    }
}
