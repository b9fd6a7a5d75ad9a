// Stand-in for Minecraft's PathNavigation: straight-line walking to a point or an entity over the flat floor.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob f_26494_;
    protected final Level f_26495_;
    @Nullable
    private Vec3 target;
    @Nullable
    private Entity targetEntity;
    private double speed;
    private int tick;
    private int lastProgressTick;
    private double bestDistance;

    public PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    /** moveTo(x, y, z, speed) */
    public boolean m_26519_(double x, double y, double z, double speed) {
        this.targetEntity = null;
        return this.start(new Vec3(x, y, z), speed);
    }

    /** moveTo(entity, speed) */
    public boolean m_5624_(Entity entity, double speed) {
        this.targetEntity = entity;
        return this.start(entity.m_20182_(), speed);
    }

    private boolean start(Vec3 to, double speed) {
        this.target = to;
        this.speed = speed;
        this.lastProgressTick = this.tick;
        this.bestDistance = Double.MAX_VALUE;
        // Always reports success. Minecraft's moveTo first builds a path and returns false when
        // none can be found.
        return true;
    }

    /** setSpeedModifier */
    public void m_26517_(double speed) {
        this.speed = speed;
    }

    /** stop */
    public void m_26573_() {
        this.target = null;
        this.targetEntity = null;
    }

    /** isDone */
    public boolean m_26571_() {
        return this.target == null;
    }

    /** isInProgress */
    public boolean m_26572_() {
        return this.target != null;
    }

    /** getTargetPos (as a point) */
    @Nullable
    public Vec3 targetPoint() {
        return this.target;
    }

    /** tick: steers the move control; done when close, or when no progress for three seconds. */
    public void m_7638_() {
        ++this.tick;
        if (this.target == null) {
            return;
        }
        if (this.targetEntity != null) {
            if (this.targetEntity.m_213877_()) {
                this.m_26573_();
                return;
            }
            this.target = this.targetEntity.m_20182_();
        }
        double dx = this.target.f_82479_ - this.f_26494_.m_20185_();
        double dz = this.target.f_82481_ - this.f_26494_.m_20189_();
        double dy = this.target.f_82480_ - this.f_26494_.m_20186_();
        double h2 = dx * dx + dz * dz;
        double reach = Math.max(0.5D, this.f_26494_.m_20205_() * 0.75D);
        boolean vertical = this.f_26494_.m_20068_() && Math.abs(dy) > 0.5D;
        if (h2 < reach * reach && !vertical) {
            this.m_26573_();
            return;
        }
        double d = h2 + (this.f_26494_.m_20068_() ? dy * dy : 0.0D);
        if (d < this.bestDistance - 0.01D) {
            this.bestDistance = d;
            this.lastProgressTick = this.tick;
        } else if (this.tick - this.lastProgressTick > 60) {
            this.m_26573_();
            return;
        }
        // Steers straight at the target point. Minecraft instead follows the nodes of a computed
        // path around obstacles.
        this.f_26494_.m_21566_().m_6849_(this.target.f_82479_, this.target.f_82480_, this.target.f_82481_, this.speed);
    }
}
