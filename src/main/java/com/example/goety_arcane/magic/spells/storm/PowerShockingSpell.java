/*
 * Fires a strengthened instant shock at the nearest target in range, with soul cost and shot count
 * both doubled relative to the parent. Damage comes from the stats, the focus and the fixed bonus,
 * and a lightning packet draws a beam from the caster's eyes. A hit target takes damage and
 * spasms, and with the matching staff it also gets chain lightning and a storm mark. If there is
 * no target, or the Forge attack hook rejects the hit, the beam is drawn to the ray-traced block
 * instead.
 */
package com.example.goety_arcane.magic.spells.storm;

import com.Polarice3.Goety.common.enchantments.ModEnchantments;
import com.Polarice3.Goety.common.items.ModItems;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.common.magic.spells.storm.ShockingSpell;
import com.Polarice3.Goety.common.network.ModNetwork;
import com.Polarice3.Goety.common.network.server.SLightningPacket;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.ColorUtil;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.ModDamageSource;
import com.Polarice3.Goety.utils.WandUtil;
import com.example.goety_arcane.entity.PowerUtil;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;

/**
 * 震电术：额外伤害 + 痉挛，对应法杖时连锁闪电并施加风暴印记。
 */
public class PowerShockingSpell extends ShockingSpell {

    @Override
    public SpellStat defaultStats() {
        // Default range is raised to 12; chain lightning later reaches half of the final range,
        // for example 12 / 2.0 = 6.
        return super.defaultStats().setRange(12);
    }

    @Override
    public int defaultSoulCost() {
        return super.defaultSoulCost() * 2;
    }

    @Override
    public int shotsNumber() {
        return super.shotsNumber() * 2;
    }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        int range = spellStat.getRange();
        // Example: a multiplier of 1, no focus and zero stat potency give 2 + 10 = 12 damage.
        float damage = 2.0F * WandUtil.damageMultiply();
        if (WandUtil.enchantedFocus(caster)) {
            range += WandUtil.getRangeLevel(caster);
            damage += WandUtil.getPotencyLevel(caster) + WandUtil.getLevels(ModEnchantments.BURNING.get(), caster);
        }
        damage += spellStat.getPotency() + PowerSpellSupport.POTENCY_BONUS;
        ColorUtil colorUtil = new ColorUtil(0xB1ABF1);
        if (staff.m_150930_(ModItems.NAMELESS_STAFF.get())) {
            colorUtil = new ColorUtil(0xA7FC3E);
        }
        Vec3 eye = caster.m_146892_();
        BlockHitResult blockResult = this.blockResult(worldIn, caster, range);
        LivingEntity target = MobUtil.getLivingTarget(MobUtil.getNearbyTarget(worldIn, caster, range, 1.0));
        // ForgeHooks.onLivingAttack returns false when the attack event is cancelled; the else
        // branch then draws the beam to the block, with no damage and no sound.
        if (target != null && ForgeHooks.onLivingAttack(target, ModDamageSource.directShock(caster), damage)) {
            // The beam ends at the target's mid-height rather than at its feet.
            Vec3 chest = new Vec3(target.m_20185_(), target.m_20186_() + target.m_20206_() / 2.0, target.m_20189_());
            ModNetwork.sendToALL(new SLightningPacket(eye, chest, colorUtil, 5));
            PowerUtil.setHealthStrike(target, damage, caster);
            if (target.m_6084_()) {
                PowerSpellSupport.applySpasms(target, caster);
                // Chaining and the storm mark need both a target that survived the strike and the
                // matching staff.
                if (rightStaff(staff)) {
                    WandUtil.chainLightning(target, caster, range / 2.0, damage, true);
                    PowerSpellSupport.applyStormMark(target, caster);
                }
            }
            this.playSound(worldIn, caster, ModSounds.ZAP.get());
        } else {
            // Only the visual beam is sent here; no damage is dealt and no sound plays.
            ModNetwork.sendToALL(new SLightningPacket(eye, Vec3.m_82512_(blockResult.m_82425_()), colorUtil, 5));
        }
    }
}
