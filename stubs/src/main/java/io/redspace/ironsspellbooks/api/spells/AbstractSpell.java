// Stand-in for Iron's Spells' AbstractSpell: a spell whose onCast does its effect at once.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * No mana, cast time or cooldown here, unlike Iron's Spells.
 */
public abstract class AbstractSpell {
    /** Casts the spell at the given level from the entity. */
    public abstract void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData);
}
