// Stand-in for Minecraft's Sensing: line-of-sight checks cached for one tick.
package net.minecraft.world.entity.ai.sensing;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class Sensing {
    private final Mob mob;
    private final Map<Integer, Boolean> seen = new HashMap<>();

    public Sensing(Mob mob) {
        this.mob = mob;
    }

    /** tick: forgets last tick's answers. */
    public void m_26789_() {
        this.seen.clear();
    }

    /** hasLineOfSight */
    public boolean m_148306_(Entity entity) {
        return this.seen.computeIfAbsent(entity.m_19879_(), id -> this.mob.m_142582_(entity));
    }
}
