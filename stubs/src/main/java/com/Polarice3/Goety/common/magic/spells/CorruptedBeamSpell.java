// Stand-in for Goety's CorruptedBeamSpell: a held beam; each tick it deals magic damage to the living entity on the caster's view line.
package com.Polarice3.Goety.common.magic.spells;

import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.magic.EverChargeSpell;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.WandUtil;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class CorruptedBeamSpell extends EverChargeSpell {
    @Override
    public int defaultSoulCost() { return 4; }

    @Override
    public int defaultSpellCooldown() { return 60; }

    @Override
    public int shotsNumber() { return 100; }

    @Override
    public SpellType getSpellType() { return SpellType.NONE; }

    public SoundEvent CastingSound() {
        return ModSounds.CORRUPT_BEAM_START.get();
    }

    @Override
    public SoundEvent CastingSound(LivingEntity caster) {
        return this.CastingSound();
    }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        LivingEntity target = MobUtil.getLivingTarget(MobUtil.getNearbyTarget(worldIn, caster, spellStat.getRange(), 1.0D));
        if (target != null && !MobUtil.areAllies(caster, target)) {
            target.m_6469_(caster.m_269291_().m_269104_(caster, caster), 0.5F * WandUtil.damageMultiply() + spellStat.getPotency() * 0.25F);
        }
    }
}
