/*
 * Calls down a strengthened thunderbolt with a 40-tick default cooldown. Damage and range come
 * from the stats, the focus and the fixed bonus. The strike point is a lightning rod near the
 * ray-traced block unless the matching staff is held, else the nearest living target, else the
 * ray-traced block. A target strike deals direct damage, applies spasms and a storm mark to a
 * survivor, and adds chain lightning with the matching staff. Rod and target strikes also ring the
 * point with three traps.
 */
package com.example.goety_arcane.magic.spells.storm;

import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.common.magic.spells.storm.ThunderboltSpell;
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
import net.minecraft.world.phys.Vec3;

/**
 * 落雷：额外伤害、痉挛与风暴印记，落点周围布下陷阱；对应法杖时连锁闪电。
 */
public class PowerThunderboltSpell extends ThunderboltSpell {

    public int defaultSpellCooldown() {
        return 40;
    }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        int range = spellStat.getRange();
        // Example: a multiplier of 1, potency level 2 with a focus and zero stat potency give 5 +
        // 2 + 10 = 17.
        float damage = 5.0F * WandUtil.damageMultiply();
        if (WandUtil.enchantedFocus(caster)) {
            range += WandUtil.getRangeLevel(caster);
            damage += WandUtil.getPotencyLevel(caster);
        }
        damage += spellStat.getPotency() + PowerSpellSupport.POTENCY_BONUS;

        caster.m_146892_();
        BlockHitResult rayTraceResult = this.blockResult(worldIn, caster, range);
        LivingEntity target = MobUtil.getLivingTarget(MobUtil.getNearbyTarget(worldIn, caster, range, 1.0));
        // The rod search is bounded by the final range.
        Optional<BlockPos> optionalBlockPos = BlockFinder.findLightningRod(worldIn,
                BlockPos.m_274446_(rayTraceResult.m_82450_()), range);

        // The matching staff skips rods entirely, so the strike always falls on the target or the
        // block.
        if (optionalBlockPos.isPresent() && !rightStaff(staff)) {
            Vec3 strike = Vec3.m_82539_(optionalBlockPos.get());
            spawnBolt(worldIn, caster, strike);
            ringTraps(worldIn, caster, strike);
        } else if (target != null) {
            Vec3 strike = target.m_20182_();
            spawnBolt(worldIn, caster, strike);
            PowerUtil.powerStrike(target, damage, caster);
            // Marks and chain lightning apply only if target.m_6084_() still holds after
            // powerStrike.
            if (target.m_6084_()) {
                PowerSpellSupport.applySpasms(target, caster);
                PowerSpellSupport.applyStormMark(target, caster);
                if (rightStaff(staff)) {
                    // The chain radius is half the range; for example, 16 gives 8.
                    WandUtil.chainLightning(target, caster, range / 2.0, damage);
                }
            }
            ringTraps(worldIn, caster, strike);
        } else {
            // Reached when no rod is used and no target is found; it spawns only a bolt, with no
            // traps.
            spawnBolt(worldIn, caster, Vec3.m_82539_(rayTraceResult.m_82425_()));
        }
        this.playSound(worldIn, caster, ModSounds.THUNDERBOLT.get());
    }

    /**
     * Builds a bolt at the given point, owned by the caster, and adds it to the level.
     */
    private static void spawnBolt(ServerLevel level, LivingEntity caster, Vec3 at) {
        PowerLightningBolt bolt = new PowerLightningBolt(ModEntities.POWER_LIGHTNING_BOLT.get(), level);
        bolt.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        bolt.setOwner(caster);
        level.m_7967_(bolt);
    }

    private static void ringTraps(ServerLevel level, LivingEntity caster, Vec3 center) {
        for (int k = 0; k < 3; k++) {
            // Three traps are spaced 120 degrees apart, each with its own random angular offset, 4
            // blocks from the centre; for example, k = 0 with zero offset lands at (+4, 0) on x
            // and z.
            double angle = k * (Math.PI * 2 / 3) + level.f_46441_.m_188500_();
            double x = center.f_82479_ + Math.cos(angle) * 4.0;
            double z = center.f_82481_ + Math.sin(angle) * 4.0;
            PowerLightningTrap trap = new PowerLightningTrap(level, x, center.f_82480_, z);
            trap.setOwner(caster);
            trap.setDuration(40);
            // Traps are lowered to the ground before spawning, so they sit below an elevated
            // strike.
            MobUtil.moveDownToGround(trap);
            level.m_7967_(trap);
        }
    }
}
