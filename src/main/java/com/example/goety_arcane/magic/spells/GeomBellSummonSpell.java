/*
 * Summons one GeomBell on the ground about 3.5 blocks ahead of where the caster is looking.
 * SpellResult turns the duration stat, plus any focus enchantment levels, into a lifespan. If the
 * caster is not sneaking, it places and initialises the bell, draws a particle ring and then adds
 * the bell to the world. The summon hooks run last. summonPredicate and summonLimit tell the
 * SummonSpell base which entities count toward the one-bell cap.
 */
package com.example.goety_arcane.magic.spells;

import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.enchantments.ModEnchantments;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.common.magic.SummonSpell;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.BlockFinder;
import com.Polarice3.Goety.utils.WandUtil;
import com.example.goety_arcane.entity.GeomBell;
import com.example.goety_arcane.entity.ModEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * 召唤一枚几何钟, 在施法者朝向 3.5 格前方到地面. 单体限制 1.
 */
public class GeomBellSummonSpell extends SummonSpell {
    /**
     * A single static dust option shared by every cast: a blue RGB colour at particle scale 1.3,
     * used for the summon ring.
     */
    private static final DustParticleOptions BLUE_DUST = new DustParticleOptions(
            new Vector3f(0.1F, 0.45F, 1.0F), 1.3F);

    @Override
    public int defaultSoulCost() {
        return 128;
    }

    @Override
    public int defaultCastDuration() {
        return 60;
    }

    public int SummonDownDuration() {
        return 100;
    }

    public int defaultSpellCooldown() {
        return 600;
    }

    @Override
    public SoundEvent CastingSound(LivingEntity entity) {
        return ModSounds.PREPARE_SUMMON.get();
    }

    @Override
    public SpellType getSpellType() {
        return SpellType.ABYSS;
    }

    public Predicate<LivingEntity> summonPredicate() {
        // Only GeomBell instances match, so other summons do not count toward the limit below.
        return livingEntity -> livingEntity instanceof GeomBell;
    }

    public int summonLimit() {
        // 单体召唤物, 限制在场只允许 1 枚
        return 1;
    }

    /**
     * A new list is built on each call. It holds only the potency and duration enchantments.
     */
    public List<Enchantment> acceptedEnchantments() {
        List<Enchantment> list = new ArrayList<>();
        list.add(ModEnchantments.POTENCY.get());
        list.add(ModEnchantments.DURATION.get());
        return list;
    }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        this.commonResult(worldIn, caster);
        // 属性映射: duration 控寿命, potency 暂未使用
        int duration = spellStat.getDuration();
        if (WandUtil.enchantedFocus(caster)) {
            // Duration enchantment levels are added only when the caster's focus is enchanted;
            // otherwise the raw stat is used.
            duration += WandUtil.getLevels(ModEnchantments.DURATION.get(), caster);
        }

        // 基础寿命 800 tick (40 秒), 每级 +300
        int lifespan = 800 + Math.max(0, duration - 1) * 300;

        // Worked lifespan from the line above: duration 3 gives 800 + 2 × 300 = 1400 ticks, while
        // duration 0 or 1 both give 800 because of the max(0, …) floor. A sneaking caster gets no
        // bell at all, though commonResult has already run.
        if (!this.isShifting(caster)) {
            // 朝向 + 3.5 格前方地面
            Vec3 look = caster.m_20252_(1.0F);
            // Only the horizontal look components are used, and the int cast truncates toward
            // zero. A look x of 0.5 gives 1.75, which becomes 1, so looking steeply up or down
            // pulls the spot back toward the caster's own block.
            BlockPos targetPos = caster.m_20183_().m_7918_(
                    (int)(look.f_82479_ * 3.5), 0, (int)(look.f_82481_ * 3.5));
            // The bell's height comes from BlockFinder, called with the target block and 8, rather
            // than from targetPos's own y.
            double groundY = BlockFinder.findNearestGroundY(worldIn, targetPos, 8);

            GeomBell bell = new GeomBell(ModEntities.GEOM_BELL.get(), worldIn);
            bell.setTrueOwner(caster);
            bell.setLimitedLife(lifespan);
            // x and z are shifted by 0.5 to centre the bell on the block, and it takes the
            // caster's yaw with zero pitch.
            bell.m_7678_(targetPos.m_123341_() + 0.5, groundY, targetPos.m_123343_() + 0.5,
                    caster.m_146908_(), 0.0F);
            // finalizeSpawn uses the difficulty at targetPos and runs before the entity is added
            // to the world.
            bell.m_6518_(worldIn, worldIn.m_6436_(targetPos),
                    MobSpawnType.MOB_SUMMONED, null, null);

            // 召唤瞬间蓝色共鸣环
            for (int step = 0; step < 24; step++) {
                // There are 24 points at 15° steps on a circle of radius 2 around the bell, each
                // emitting 2 dust particles just above its feet.
                double angle = step * (Math.PI * 2.0 / 24);
                double px = bell.m_20185_() + Math.cos(angle) * 2.0;
                double pz = bell.m_20189_() + Math.sin(angle) * 2.0;
                worldIn.m_8767_(BLUE_DUST, px, bell.m_20186_() + 0.15, pz, 2, 0, 0.1, 0, 0.02);
            }
            // Twenty separate bursts are sent to the same point one block above the bell, spread
            // by 0.5 on each axis.
            for (int i = 0; i < 20; i++) {
                worldIn.m_8767_(ParticleTypes.f_123759_, bell.m_20185_(),
                        bell.m_20186_() + 1.0, bell.m_20189_(), 1, 0.5, 0.5, 0.5, 0.05);
            }

            // The bell is added only after owner, lifespan, position and spawn data are set, so it
            // enters the world fully configured.
            worldIn.m_7967_(bell);
            this.summonAdvancement(caster, bell);
            this.SummonDown(caster);
            this.commonResultHit(worldIn, caster);
        }
    }
}
