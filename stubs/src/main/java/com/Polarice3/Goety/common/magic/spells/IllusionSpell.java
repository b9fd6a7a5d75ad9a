// Stand-in for Goety's IllusionSpell: illusion clones (visual, plain).
package com.Polarice3.Goety.common.magic.spells;

import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.effects.GoetyEffects;
import com.Polarice3.Goety.common.magic.*;
import com.Polarice3.Goety.utils.ModDamageSource;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.WandUtil;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class IllusionSpell extends Spell {
    @Override
    public int defaultSoulCost() { return 16; }

    @Override
    public int defaultCastDuration() { return 20; }

    @Override
    public int defaultSpellCooldown() { return 200; }

    @Override
    public SpellType getSpellType() { return SpellType.NONE; }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        // Illusion clones are visual in this stand-in: nothing else happens.
    }
}
