// Stand-in for Goety's ChargeSpell: a touch spell; SpellResult finds the touched target (within 4 blocks) and calls touchResult.
package com.Polarice3.Goety.common.magic.spells.storm;

import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.effects.GoetyEffects;
import com.Polarice3.Goety.common.magic.*;
import com.Polarice3.Goety.config.SpellConfig;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.ModDamageSource;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.WandUtil;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import java.util.List;

public class ChargeSpell extends Spell {
    @Override
    public int defaultSoulCost() { return 8; }

    @Override
    public int defaultCastDuration() { return 0; }

    @Override
    public int defaultSpellCooldown() { return 20; }

    @Override
    public SpellType getSpellType() { return SpellType.STORM; }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        LivingEntity target = this.getTarget(caster, 4);
        if (target != null && target.m_20280_(caster) <= 16.0D + target.m_20205_() * target.m_20205_()) {
            this.touchResult(worldIn, caster, target, staff, spellStat);
        }
    }

    /** Charges the touched target for 30 seconds. */
    public void touchResult(ServerLevel worldIn, LivingEntity caster, LivingEntity target, ItemStack staff, SpellStat spellStat) {
        target.m_7292_(new MobEffectInstance(GoetyEffects.CHARGED.get(), 600, spellStat.getPotency(), false, false));
        this.playSound(worldIn, caster, ModSounds.ZAP.get(), 1.0F, 1.0F);
    }
}
