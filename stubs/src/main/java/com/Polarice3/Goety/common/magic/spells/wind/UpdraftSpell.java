// Stand-in for Goety's UpdraftSpell: a blast of wind lifts the target and deals the configured updraft damage.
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

public class UpdraftSpell extends Spell {
    @Override
    public int defaultSoulCost() { return 16; }

    @Override
    public int defaultCastDuration() { return SpellConfig.UpdraftDuration.get(); }

    @Override
    public int defaultSpellCooldown() { return 100; }

    @Override
    public SpellType getSpellType() { return SpellType.WIND; }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        LivingEntity target = this.getTarget(caster, spellStat.getRange());
        if (target != null && !MobUtil.areAllies(caster, target)) {
            MobUtil.push(target, 0.0D, 1.2D, 0.0D);
            float damage = SpellConfig.UpdraftBlastDamage.get().floatValue() * WandUtil.damageMultiply() + spellStat.getPotency();
            target.m_6469_(caster.m_269291_().m_269104_(caster, caster), damage);
        }
    }
}
