// Stand-in for Iron's Spells' MagicData: a caster's magic data, plain (one object per caster).
package io.redspace.ironsspellbooks.api.magic;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

public class MagicData {
    private static final Map<LivingEntity, MagicData> DATA = new WeakHashMap<>();

    /** The caster's magic data (created on first use; mobs get one too, as the mod casts from mobs). */
    public static synchronized MagicData getPlayerMagicData(LivingEntity entity) {
        return DATA.computeIfAbsent(entity, e -> new MagicData());
    }
}
