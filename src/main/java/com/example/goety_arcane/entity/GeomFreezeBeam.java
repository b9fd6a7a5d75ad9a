/*
 * Deals damage on the server side to living entities the beam touches, and applies a freeze mark
 * credited to the owner whenever that damage lands; a per-UUID countdown map keeps one entity from
 * being hit on consecutive calls.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.common.entities.projectiles.AbstractBeam;
import com.example.goety_arcane.effect.PowerMarkSystem;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Frost beam: damages the living entities it touches and applies a freeze mark,
 * with a per-entity hit cooldown.
 */
public class GeomFreezeBeam extends AbstractBeam {
    public static final float DAMAGE       = 12.0F;
    public static final int   FREEZE_TICKS = 100;   // ~5s
    public static final int   HIT_COOLDOWN = 10;
    public static final int FREEZE_LEVEL =  1;
    private final Map<UUID,Integer> hitCooldown = new HashMap<>();

    public GeomFreezeBeam(EntityType<?> type, Level level) { super((EntityType) type, level); }
    public GeomFreezeBeam(EntityType<?> type, Level level, LivingEntity owner) {
        super((EntityType) type, level); setOwner(owner);
    }

    @Override
    public void damageEntities(Set<LivingEntity> entities) {
        if (this.m_9236_().f_46443_) return;
        // count down per-entity cooldowns, dropping expired ones
        hitCooldown.entrySet().removeIf(e -> { int v = e.getValue()-1; e.setValue(v); return v <= 0; });
        LivingEntity owner = getOwner();
        if (owner == null) return;
        for (LivingEntity t : entities) {
            if (t == null || !t.m_6084_() || t.f_19802_ > 0) continue;
            Integer cd = hitCooldown.get(t.m_20148_());
            // Entries are removed once they reach zero, so a present entry is normally positive.
            if (cd != null && cd > 0) continue;
            // the mark is applied only when the damage lands
            if (t.m_6469_(t.m_269291_().m_269318_(), DAMAGE)) {
                // Set to 10 on a hit, the entry is decremented on each later call and removed on
                // the tenth, so the entity can be hit again on that call.
                hitCooldown.put(t.m_20148_(), HIT_COOLDOWN);
                PowerMarkSystem.applyMark(t, PowerMarkSystem.MarkType.FREEZE_MARK, FREEZE_TICKS, owner, FREEZE_LEVEL, false);
            }
        }
    }

}
