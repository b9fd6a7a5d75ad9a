/*
 * Casts a strengthened lightning strike. Damage and range come from the spell stats, the wand
 * focus and the fixed potency bonus. One strike point is then chosen in order of priority: a
 * lightning rod near the ray-trace end point, else a targeted living entity, else the hit block.
 * The chosen point gets a bolt from spawnBolt, and the rod and target cases also ring it with
 * three traps from ringTraps. The thunderbolt sound plays whether or not anything was struck.
 */
package com.example.goety_arcane.magic.spells.storm;

import com.Polarice3.Goety.common.enchantments.ModEnchantments;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.common.magic.spells.storm.LightningSpell;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.BlockFinder;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.WandUtil;
import com.example.goety_arcane.entity.ModEntities;
import com.example.goety_arcane.entity.PowerLightningBolt;
import com.example.goety_arcane.entity.PowerLightningTrap;
import com.example.goety_arcane.entity.PowerUtil;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 闪电加强：额外伤害 + 痉挛，落点周围布下闪电陷阱。
 */
public class PowerLightningSpell extends LightningSpell {

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        double radius = spellStat.getRadius();
        int range = spellStat.getRange();
        // Worked example: with a damage multiplier of 1, no enchanted focus and zero stat potency,
        // damage is 5 + 0 + 10 = 15.
        float damage = 5.0F * WandUtil.damageMultiply();
        if (WandUtil.enchantedFocus(caster)) {
            range += WandUtil.getRangeLevel(caster);
            damage += WandUtil.getPotencyLevel(caster) + WandUtil.getLevels(ModEnchantments.RANGE.get(), caster);
        }
        damage += spellStat.getPotency() + PowerSpellSupport.POTENCY_BONUS;

        HitResult rayTraceResult = this.rayTrace(worldIn, caster, range, radius);
        // A rod near the ray-trace end point takes priority over any entity target, so aiming near
        // a rod redirects the strike onto the rod.
        Optional<BlockPos> optionalBlockPos = BlockFinder.findLightningRod(worldIn, BlockPos.m_274446_(rayTraceResult.m_82450_()));
        if (optionalBlockPos.isPresent()) {
            Vec3 strike = Vec3.m_82539_(optionalBlockPos.get());
            // The rod branch deals no direct damage; harm there comes only from the spawned bolt
            // and traps.
            spawnBolt(worldIn, caster, strike, damage);
            ringTraps(worldIn, caster, strike);
        } else {
            LivingEntity target = this.getTarget(caster, range);
            if (target != null) {
                Vec3 strike = target.m_20182_();
                spawnBolt(worldIn, caster, strike, damage);
                PowerUtil.powerStrike(target, damage, caster);
                // Spasms are applied only when target.m_6084_() still holds after powerStrike, so
                // a killing blow skips the mark.
                if (target.m_6084_()) {
                    PowerSpellSupport.applySpasms(target, caster);
                }
                ringTraps(worldIn, caster, strike);
            } else if (rayTraceResult instanceof BlockHitResult blockHitResult) {
                Vec3 strike = Vec3.m_82539_(blockHitResult.m_82425_());
                spawnBolt(worldIn, caster, strike, damage);
            }
        }
        this.playSound(worldIn, caster, ModSounds.THUNDERBOLT.get());
    }

    /**
     * Positions a new bolt at the given point and records the caster as its owner before adding it
     * to the level.
     */
    private static void spawnBolt(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
        PowerLightningBolt bolt = new PowerLightningBolt(ModEntities.POWER_LIGHTNING_BOLT.get(), level);
        bolt.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        bolt.setOwner(caster);
        level.m_7967_(bolt);
    }

    private static void ringTraps(ServerLevel level, LivingEntity caster, Vec3 center) {
        for (int k = 0; k < 3; k++) {
            // Three traps are spaced 120 degrees apart, each with its own random angular offset, 4
            // blocks from the centre; for example, k = 1 with zero offset gives angle 2.09 rad,
            // about (-2, +3.46) from the centre on x and z.
            double angle = k * (Math.PI * 2 / 3) + level.f_46441_.m_188500_();
            double x = center.f_82479_ + Math.cos(angle) * 4.0;
            double z = center.f_82481_ + Math.sin(angle) * 4.0;
            PowerLightningTrap trap = new PowerLightningTrap(level, x, center.f_82480_, z);
            trap.setOwner(caster);
            trap.setDuration(40);
            // Traps start at the strike height and are lowered with MobUtil.moveDownToGround
            // before spawning, so a strike above ground still leaves traps on the surface.
            MobUtil.moveDownToGround(trap);
            level.m_7967_(trap);
        }
    }
}
