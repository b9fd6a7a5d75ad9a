/*
 * Picks a target within range and chooses between two effects. An airborne living target triggers
 * an immediate icicle cast from Iron's Spells. Otherwise a GeomStompStrike is placed at ground
 * level below the target, or below the point a ray trace reaches. Range and potency first receive
 * focus enchantment bonuses, and potency is passed on to whichever effect fires.
 */
package com.example.goety_arcane.magic.spells;

import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.enchantments.ModEnchantments;
import com.Polarice3.Goety.common.magic.Spell;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.BlockFinder;
import com.Polarice3.Goety.utils.ColorUtil;
import com.Polarice3.Goety.utils.WandUtil;
import com.example.goety_arcane.entity.GeomStompStrike;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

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
 * 几何践踏<br>
 * 在目标或视线落点的地面生成践踏法阵.<br>
 * 目标 <b>在空中</b> (不踩地面) 时跳过法阵直接释放冰锥法术.
 */
public class GeomStompSpell extends Spell {

    @Override
    public SpellStat defaultStats() {
        // Base range is 24 blocks. The 1.0 radius is only used as the ray trace radius in
        // SpellResult.
        return super.defaultStats().setRange(24).setRadius(1.0D);
    }

    @Override
    public int defaultSoulCost() {
        return 32;
    }

    @Override
    public int defaultCastDuration() {
        return 15;
    }

    public int defaultSpellCooldown() {
        return 60;
    }

    public SoundEvent CastingSound() {
        return ModSounds.PREPARE_SPELL.get();
    }

    @Override
    public SpellType getSpellType() {
        return SpellType.ABYSS;
    }

    public List<Enchantment> acceptedEnchantments() {
        List<Enchantment> list = new ArrayList<>();
        list.add(ModEnchantments.POTENCY.get());
        list.add(ModEnchantments.RANGE.get());
        return list;
    }

    /**
     * The colour is fixed and ignores the entity passed in.
     */
    public ColorUtil particleColors(LivingEntity entity) {
        return new ColorUtil(0.15F, 0.55F, 0.95F);
    }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        int range = spellStat.getRange();
        int potency = spellStat.getPotency();
        // Range and potency bonuses apply only with an enchanted focus.
        if (WandUtil.enchantedFocus(caster)) {
            range += WandUtil.getRangeLevel(caster);
            potency += WandUtil.getPotencyLevel(caster);
        }

        LivingEntity target = this.getTarget(caster, range);

        // 跳过法阵: 目标 != null && 目标不在地面 && 目标存活
        if (target != null && !target.m_20096_() && target.m_6084_()) {
            // 直接释放冰锥法术
            AbstractSpell icicle = SpellRegistry.ICICLE_SPELL.get();
            // The icicle level is 8 plus potency, capped at 10: potency 0 gives 8, potency 1 gives
            // 9, and 2 or more gives 10.
            int icicleLevel = Math.min(10, 8 + potency);
            // The icicle is cast with the MOB cast source and the caster's magic data. The return
            // below keeps the stomp from also spawning.
            icicle.onCast(worldIn, icicleLevel, caster, CastSource.MOB, MagicData.getPlayerMagicData(caster));
            return;
        }

        // 否则在地面生成法阵
        Vec3 groundPos;
        // A grounded target supplies its exact position; with no target, the ray trace end point
        // is used instead.
        if (target != null) {
            groundPos = target.m_20182_();
        } else {
            groundPos = this.rayTrace(worldIn, caster, range, spellStat.getRadius()).m_82450_();
        }

        // Only y is replaced, with the nearest ground height near that block. x and z keep their
        // exact, non-centred values.
        double nearestGroundY = BlockFinder.findNearestGroundY(worldIn, BlockPos.m_274446_(groundPos), 8);
        Vec3 strikeGround = new Vec3(groundPos.f_82479_, nearestGroundY, groundPos.f_82481_);

        GeomStompStrike.create(worldIn, caster, strikeGround, potency);
    }
}
