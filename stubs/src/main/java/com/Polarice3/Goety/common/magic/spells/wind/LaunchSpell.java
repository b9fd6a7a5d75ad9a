// Stand-in for Goety's LaunchSpell: launches the caster up and forward along its view.
package com.Polarice3.Goety.common.magic.spells.wind;

import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.magic.*;
import com.Polarice3.Goety.config.SpellConfig;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.WandUtil;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class LaunchSpell extends Spell {
    @Override
    public int defaultSoulCost() { return 8; }

    @Override
    public int defaultCastDuration() { return 0; }

    @Override
    public int defaultSpellCooldown() { return 60; }

    @Override
    public SpellType getSpellType() { return SpellType.WIND; }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        Vec3 look = caster.m_20154_();
        double power = 1.0D + spellStat.getPotency() * 0.25D;
        Vec3 motion = caster.m_20184_();
        caster.m_20334_(motion.f_82479_ + look.f_82479_ * power, 1.0D + spellStat.getPotency() * 0.1D, motion.f_82481_ + look.f_82481_ * power);
        caster.f_19864_ = true;
        caster.f_19789_ = 0.0F;
    }
}
