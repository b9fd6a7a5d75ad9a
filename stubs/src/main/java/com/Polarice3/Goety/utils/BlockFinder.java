// Stand-in for Goety's BlockFinder: ground searches and free spots around a position for summons and teleports.
package com.Polarice3.Goety.utils;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import java.util.Optional;

public class BlockFinder {

    private static boolean isAir(Level level, BlockPos pos) {
        return level.m_8055_(pos).m_60795_();
    }

    /** Standing spot: air at pos and above, solid below. */
    private static boolean canStand(Level level, BlockPos pos) {
        return isAir(level, pos) && isAir(level, pos.m_7494_()) && !isAir(level, pos.m_7495_());
    }

    /** The Y of the nearest standing spot within range blocks above or below pos (pos's Y when none). */
    public static double findNearestGroundY(Level level, BlockPos pos, int range) {
        for (int d = 0; d <= range; d++) {
            BlockPos down = pos.m_6625_(d);
            if (canStand(level, down)) return down.m_123342_();
            BlockPos up = pos.m_6630_(d);
            if (d > 0 && canStand(level, up)) return up.m_123342_();
        }
        return pos.m_123342_();
    }

    /** Y of the first solid block top under the entity (up to 64 blocks down). */
    public static double moveDownToGround(Entity entity) {
        Level level = entity.m_9236_();
        BlockPos pos = entity.m_20183_();
        for (int i = 0; i < 64; i++) {
            if (!isAir(level, pos.m_7495_())) return pos.m_123342_();
            pos = pos.m_7495_();
        }
        return entity.m_20186_();
    }

    /** A random standing spot within radius of pos (pos when none found in 16 tries). */
    public static BlockPos SummonRadius(BlockPos pos, Entity entity, Level level, int radius) {
        for (int i = 0; i < 16; i++) {
            BlockPos candidate = pos.m_7918_(level.f_46441_.m_216339_(-radius, radius), 0,
                    level.f_46441_.m_216339_(-radius, radius));
            double y = findNearestGroundY(level, candidate, 4);
            BlockPos spot = new BlockPos(candidate.m_123341_(), (int) y, candidate.m_123343_());
            if (canStand(level, spot)) return spot;
        }
        return pos;
    }

    public static BlockPos SummonRadius(BlockPos pos, Entity entity, Level level) {
        return SummonRadius(pos, entity, level, 4);
    }

    /** As SummonRadius, preferring spots the caster can see. */
    public static BlockPos SummonRadiusSight(BlockPos pos, LivingEntity caster, Entity entity, Level level, int radius) {
        for (int i = 0; i < 16; i++) {
            BlockPos spot = SummonRadius(pos, entity, level, radius);
            if (canSeeBlock(caster, spot)) return spot;
        }
        return SummonRadius(pos, entity, level, radius);
    }

    /** A spot near the boss for a summon: a standing spot within 4 blocks of pos. */
    public static BlockPos SummonPosition(LivingEntity caster, BlockPos pos) {
        return SummonRadius(pos, caster, caster.m_9236_(), 4);
    }

    /** A free spot around the caster, for casting under water. */
    public static BlockPos SummonWaterRadius(LivingEntity caster, Level level) {
        BlockPos pos = caster.m_20183_();
        for (int i = 0; i < 16; i++) {
            BlockPos candidate = pos.m_7918_(level.f_46441_.m_216339_(-4, 4), level.f_46441_.m_216339_(0, 2), level.f_46441_.m_216339_(-4, 4));
            if (isAir(level, candidate)) return candidate;
        }
        return pos;
    }

    /** A spot at least minRange and at most maxRange blocks from pos. */
    public static BlockPos SummonWaterAwayRadius(BlockPos pos, LivingEntity caster, Level level, int maxRange, int minRange) {
        for (int i = 0; i < 16; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            double dist = minRange + level.f_46441_.m_188500_() * Math.max(0, maxRange - minRange);
            BlockPos candidate = BlockPos.m_274561_(pos.m_123341_() + Math.cos(angle) * dist, pos.m_123342_(), pos.m_123343_() + Math.sin(angle) * dist);
            double y = findNearestGroundY(level, candidate, 8);
            BlockPos spot = new BlockPos(candidate.m_123341_(), (int) y, candidate.m_123343_());
            if (isAir(level, spot)) return spot;
        }
        return pos;
    }

    /** True when no block stands between the entity's eyes and the centre of the block. */
    public static boolean canSeeBlock(Entity entity, BlockPos pos) {
        Vec3 eye = entity.m_146892_();
        Vec3 target = Vec3.m_82512_(pos);
        BlockHitResult hit = entity.m_9236_().m_45547_(new ClipContext(eye, target, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
        return hit == null || hit.m_6662_() == HitResult.Type.MISS || hit.m_82425_().equals(pos);
    }

    /** The nearest lightning rod within range blocks of pos. */
    public static Optional<BlockPos> findLightningRod(ServerLevel level, BlockPos pos, int range) {
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        int r = Math.min(range, 32);
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos p = pos.m_7918_(dx, dy, dz);
                    if (level.m_8055_(p).m_60713_(Blocks.f_152587_)) {
                        double d = dx * dx + dy * dy + dz * dz;
                        if (d < bestDist) { bestDist = d; best = p; }
                    }
                }
            }
        }
        return Optional.ofNullable(best);
    }

    public static Optional<BlockPos> findLightningRod(ServerLevel level, BlockPos pos) {
        return findLightningRod(level, pos, 16);
    }
}
