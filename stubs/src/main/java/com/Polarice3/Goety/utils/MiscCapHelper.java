// Stand-in for Goety's MiscCapHelper: per-entity shields, shield time and freezing counters, kept in a weak map.
// Shields last for the shield time (kept as the game time they run out at); each absorbs one hit (GoetyEvents).
package com.Polarice3.Goety.utils;

import net.minecraft.world.entity.LivingEntity;

import java.util.Map;
import java.util.WeakHashMap;

public class MiscCapHelper {
    private static final class Data {
        int shields;
        long shieldEnd;
        int freezing;
    }

    /**
     * Kept only in memory, so values are lost on reload, unlike Goety's saved capability.
     */
    private static final Map<LivingEntity, Data> DATA = new WeakHashMap<>();

    private static synchronized Data data(LivingEntity entity) {
        return DATA.computeIfAbsent(entity, e -> new Data());
    }

    public static int getShields(LivingEntity entity) { return data(entity).shields; }

    public static void setShields(LivingEntity entity, int shields) { data(entity).shields = Math.max(0, shields); }

    public static int getShieldTime(LivingEntity entity) {
        return (int) Math.max(0L, data(entity).shieldEnd - entity.m_9236_().m_46467_());
    }

    public static void setShieldTime(LivingEntity entity, int ticks) {
        data(entity).shieldEnd = entity.m_9236_().m_46467_() + Math.max(0, ticks);
    }

    public static int getFreezing(LivingEntity entity) { return data(entity).freezing; }

    public static void setFreezing(LivingEntity entity, int freezing) { data(entity).freezing = Math.max(0, freezing); }
}
