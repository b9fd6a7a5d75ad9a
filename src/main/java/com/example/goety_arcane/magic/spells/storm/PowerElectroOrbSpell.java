/*
 * Overrides ElectroOrbSpell to fire a fan of PowerElectroOrb projectiles. The fan is aimed at a
 * target from getTarget within range when one is found, and along m_20252_ otherwise. Each orb
 * shares the same target, the boosted potency as extra damage, and the staff flag. The base
 * direction is turned about the world Y axis for the spread.
 */
package com.example.goety_arcane.magic.spells.storm;

import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.common.magic.spells.storm.ElectroOrbSpell;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.WandUtil;
import com.example.goety_arcane.entity.PowerElectroOrb;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * 同时发射 3 个 PowerElectroOrb（扩散 ±10°），每个附加 [10 + 招式威力] 额外伤害。
 */
public class PowerElectroOrbSpell extends ElectroOrbSpell {
    /**
     * ORB_COUNT and SPREAD_DEGREES together set the fan: orbs are spaced SPREAD_DEGREES apart and
     * centred on the base direction.
     */
    public static final int ORB_COUNT = 3;
    public static final float SPREAD_DEGREES = 10.0F; // 每侧偏角，总展宽 20°

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        int potency = spellStat.getPotency() + PowerSpellSupport.POTENCY_BONUS;
        int range = spellStat.getRange();
        if (WandUtil.enchantedFocus(caster)) {
            // An enchanted focus adds its potency and range levels on top of the boosted potency
            // and the spell's range.
            potency += WandUtil.getPotencyLevel(caster);
            range += WandUtil.getRangeLevel(caster);
        }
        LivingEntity target = getTarget(caster, range);

        Vec3 base;
        if (target != null) {
            // The vector from the caster's m_20188_ point to the target's m_20227_(0.5) point is
            // normalized so that only its direction is used.
            Vec3 delta = new Vec3(target.m_20185_() - caster.m_20185_(),
                    target.m_20227_(0.5) - caster.m_20188_(),
                    target.m_20189_() - caster.m_20189_());
            base = delta.m_82541_();
        } else {
            base = caster.m_20252_(1.0F);
        }

        for (int i = 0; i < ORB_COUNT; i++) {
            // For i = 0, 1, 2 the term (i − 1) × 10 gives −10°, 0° and +10°.
            double yawOffset = Math.toRadians((i - (ORB_COUNT - 1) / 2.0) * SPREAD_DEGREES);
            Vec3 dir = rotateY(base, yawOffset);
            PowerElectroOrb orb = new PowerElectroOrb(worldIn, caster, target);
            // Each orb starts half of its direction's horizontal components away from the caster,
            // 0.2 below its m_20188_ height.
            orb.m_6034_(caster.m_20185_() + dir.f_82479_ / 2, caster.m_20188_() - 0.2, caster.m_20189_() + dir.f_82481_ / 2);
            orb.setExtraDamage(potency);
            orb.setStaff(rightStaff(staff));
            // Every orb gets the same 0.8 and 1.5 launch arguments along its own rotated
            // direction.
            orb.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 0.8F, 1.5F);
            worldIn.m_7967_(orb);
        }
        playSound(worldIn, caster, ModSounds.SHOCK_CAST.get());
    }

    /** 绕世界 Y 轴旋转一个向量 */
    private static Vec3 rotateY(Vec3 v, double radians) {
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        // The standard Y-axis rotation leaves y unchanged: (0, 0, 1) turned by 10° becomes about
        // (−0.174, 0, 0.985).
        return new Vec3(v.f_82479_ * cos - v.f_82481_ * sin, v.f_82480_, v.f_82479_ * sin + v.f_82481_ * cos);
    }

    @Override
    public int defaultSoulCost() {
        // The soul cost is double the parent's default, whatever that default is.
        return super.defaultSoulCost() * 2;
    }

    @Override
    public SpellType getSpellType() {
        return SpellType.STORM;
    }
}
