/*
 * A Goety abyss spell: it costs 48 soul, casts for 20 ticks and cools down for 200. On cast it
 * works out range, potency and a duration level. Focus enchantments raise these values only when
 * WandUtil reports an enchanted focus. It then aims at the spell's target or at where a ray trace
 * lands, and moves the aim point down to the nearest ground. Last, it hands the point and levels
 * to GeomSingularity.create.
 */
package com.example.goety_arcane.magic.spells;

import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.enchantments.ModEnchantments;
import com.Polarice3.Goety.common.magic.Spell;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.BlockFinder;
import com.Polarice3.Goety.utils.WandUtil;
import com.example.goety_arcane.entity.GeomSingularity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.Vec3;

/**
 * Geom gravity: opens a singularity on the ground at the target, or where the caster looks. The
 * singularity pulls nearby enemies, rains meteors and detonates (see GeomSingularity).
 */
public class GeomGravitySpell extends Spell {

    @Override
    public SpellStat defaultStats() {
        // Range 24 sets how far targeting and the ray trace reach; radius 1.0 is passed to the ray
        // trace when there is no target.
        return super.defaultStats().setRange(24).setRadius(1.0D);
    }

    @Override
    public int defaultSoulCost() {
        return 48;
    }

    @Override
    public int defaultCastDuration() {
        return 20;
    }

    public int defaultSpellCooldown() {
        return 200;
    }

    public SoundEvent CastingSound() {
        return ModSounds.PREPARE_SPELL.get();
    }

    @Override
    public SpellType getSpellType() {
        return SpellType.ABYSS;
    }

    /**
     * A new list is built on each call, so callers may change it without affecting later calls.
     */
    public List<Enchantment> acceptedEnchantments() {
        List<Enchantment> list = new ArrayList<>();
        list.add(ModEnchantments.POTENCY.get());
        list.add(ModEnchantments.RANGE.get());
        list.add(ModEnchantments.DURATION.get());
        return list;
    }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        int range = spellStat.getRange();
        int potency = spellStat.getPotency();
        // The duration level starts at 1, so a cast with no Duration enchantment passes 1. With
        // Duration II on the focus it passes 3.
        int durationLevel = 1;
        if (WandUtil.enchantedFocus(caster)) {
            range += WandUtil.getRangeLevel(caster);
            potency += WandUtil.getPotencyLevel(caster);
            durationLevel += WandUtil.getLevels(ModEnchantments.DURATION.get(), caster);
        }

        LivingEntity target = this.getTarget(caster, range);
        // A target gives its feet position; without one, the aim is wherever the ray trace stops
        // within range.
        Vec3 aim = target != null ? target.m_20182_()
                : this.rayTrace(worldIn, caster, range, spellStat.getRadius()).m_82450_();
        // The singularity is anchored to the ground found within 8 blocks below the aim point.
        double groundY = BlockFinder.findNearestGroundY(worldIn, BlockPos.m_274446_(aim), 8);
        // X and Z come from the aim point and Y from the ground search, so aiming at a flying mob
        // still opens the singularity on the ground beneath it.
        GeomSingularity.create(worldIn, caster, new Vec3(aim.f_82479_, groundY, aim.f_82481_), potency, durationLevel);
    }
}
