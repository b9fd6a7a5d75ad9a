// Stand-in for Minecraft's Explosion: area damage to living entities in range; blocks are left alone.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

public class Explosion {
    private final Level level;
    @Nullable
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
    }

    /** explode: damage falls off with distance over twice the radius. */
    public void m_46061_() {
        double reach = radius * 2.0D;
        AABB box = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        for (LivingEntity e : level.m_6443_(LivingEntity.class, box, e -> true)) {
            if (e == source) continue;
            double dist = Math.sqrt(e.m_20275_(x, y, z)) / reach;
            if (dist > 1.0D) continue;
            // Cover is ignored here, while Minecraft scales the impact by how much of the entity
            // the blast can see and also pushes the entity back.
            double impact = 1.0D - dist;
            float damage = (float) ((impact * impact + impact) / 2.0D * 7.0D * reach + 1.0D);
            e.m_6469_(level.m_269111_().m_269093_(source, source), damage);
        }
    }

    /** getExploder */
    @Nullable
    public Entity m_253049_() { return source; }
}
