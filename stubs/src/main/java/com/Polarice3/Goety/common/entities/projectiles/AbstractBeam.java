// Stand-in for Goety's AbstractBeam: a beam held by its owner. Each server tick it takes the
// owner's facing (and, for a player, follows the player's eyes; a player who stops using the item
// ends it), traces up to 64 blocks to the first solid block that stops it, and hands every living enemy on
// the line to damageEntities. It goes when its owner dies.
package com.Polarice3.Goety.common.entities.projectiles;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractBeam extends SpellEntity {
    public static final double MAX_RANGE = 64.0D;

    protected AbstractBeam(EntityType<? extends AbstractBeam> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    protected AbstractBeam(EntityType<? extends AbstractBeam> type, Level level, LivingEntity owner) {
        this(type, level);
        this.setOwner(owner);
    }

    private float beamWidth = 0.5F;

    public float getBeamWidth() {
        return this.beamWidth;
    }

    public void setBeamWidth(float beamWidth) {
        this.beamWidth = beamWidth;
    }

    /**
     * Where the beam starts relative to its owner's position: in front of a player's eyes, or
     * where the beam itself stands for any other owner.
     */
    public Vec3 getOffsetVector(LivingEntity owner, float partialTicks) {
        if (owner instanceof Player) {
            Vec3 look = owner.m_20252_(partialTicks);
            return new Vec3(look.f_82479_ * 0.5D, owner.m_20192_() - 0.2D, look.f_82481_ * 0.5D);
        }
        return this.m_20182_().m_82546_(owner.m_20182_());
    }

    public Optional<LivingEntity> getOptionalOwner() {
        return Optional.ofNullable(this.getOwner());
    }

    /** How far the beam reaches along its facing before a solid block that stops it, up to maxRange. */
    public double beamTraceDistance(double maxRange, float partialTicks, boolean checkFluids) {
        Vec3 start = this.m_20182_();
        Vec3 dir = this.m_20252_(partialTicks);
        for (double d = 0.0D; d <= maxRange; d += 0.25D) {
            Vec3 p = start.m_82549_(dir.m_82490_(d));
            BlockPos pos = BlockPos.m_274446_(p);
            BlockState state = this.m_9236_().m_8055_(pos);
            if (state.m_280555_() && state.m_60734_().stopsEntity(state, this)) {
                return d;
            }
        }
        return maxRange;
    }

    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            return;
        }
        LivingEntity owner = this.getOwner();
        if (owner == null || !owner.m_6084_()) {
            this.m_146870_();
            return;
        }
        if (owner instanceof Player player) {
            if (!player.m_6117_()) {
                this.m_146870_();
                return;
            }
            Vec3 look = player.m_20252_(1.0F);
            this.m_7678_(player.m_20185_() + look.f_82479_ * 0.5D, player.m_20188_() - 0.2D, player.m_20189_() + look.f_82481_ * 0.5D,
                    player.m_146908_(), player.m_146909_());
        } else {
            this.m_146922_(owner.m_146908_());
            this.m_146926_(owner.m_146909_());
        }
        this.damageEntities(this.entitiesOnBeam(owner));
    }

    /** The living enemies of the owner whose boxes the beam passes through. */
    protected Set<LivingEntity> entitiesOnBeam(@Nullable LivingEntity owner) {
        Set<LivingEntity> set = new LinkedHashSet<>();
        double length = this.beamTraceDistance(MAX_RANGE, 1.0F, false);
        Vec3 start = this.m_20182_();
        Vec3 dir = this.m_20252_(1.0F);
        Vec3 end = start.m_82549_(dir.m_82490_(length));
        for (LivingEntity e : this.m_9236_().m_6443_(LivingEntity.class, new AABB(start, end).m_82400_(1.0D), this::canHurt)) {
            Vec3 c = e.m_20182_().m_82520_(0.0D, e.m_20206_() / 2.0D, 0.0D);
            Vec3 rel = c.m_82546_(start);
            double along = rel.f_82479_ * dir.f_82479_ + rel.f_82480_ * dir.f_82480_ + rel.f_82481_ * dir.f_82481_;
            if (along < 0.0D || along > length) {
                continue;
            }
            double reach = Math.max(e.m_20205_(), e.m_20206_()) / 2.0D + 0.5D;
            if (start.m_82549_(dir.m_82490_(along)).m_82554_(c) <= reach) {
                set.add(e);
            }
        }
        return set;
    }

    /** Hurts the entities on the beam; subclasses give the beam its own effect. */
    public void damageEntities(Set<LivingEntity> entities) {
        LivingEntity owner = this.getOwner();
        for (LivingEntity e : entities) {
            e.m_6469_(owner != null ? this.m_269291_().m_269104_(this, owner) : this.m_269291_().m_269425_(), 2.0F);
        }
    }
}
