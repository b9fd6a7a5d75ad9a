// Stand-in for Minecraft's BlockState: the one state of a block, answering from its properties.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    /**
     * Every answer comes from the block's Properties, so a shape is only a full cube or empty,
     * unlike Minecraft, where blocks such as the lightning rod supply their own shapes.
     */
    private BlockBehaviour.Properties props() { return block.f_60439_; }

    /** getBlock */
    public Block m_60734_() { return block; }

    /** is(Block) */
    public boolean m_60713_(Block other) { return block == other; }
    public boolean is(Block other) { return m_60713_(other); }

    /** isAir */
    public boolean m_60795_() { return props().isAir; }

    /** isSolid: has a collision box. */
    public boolean m_280555_() { return !props().isAir && props().hasCollision; }

    /** getDestroySpeed */
    public float m_60800_(BlockGetter level, BlockPos pos) { return props().destroyTime; }

    /** getCollisionShape */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return m_280555_() ? Shapes.m_83144_() : Shapes.m_83040_(); }

    /** getShape */
    public VoxelShape m_60808_(BlockGetter level, BlockPos pos) { return m_60795_() ? Shapes.m_83040_() : Shapes.m_83144_(); }

    /** isCollisionShapeFullBlock */
    public boolean m_60804_(BlockGetter level, BlockPos pos) { return m_280555_(); }

    /** isFaceSturdy */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) { return m_280555_(); }

    /** canOcclude */
    public boolean m_60815_() { return props().canOcclude; }

    /** getFluidState */
    public FluidState m_60819_() {
        // Only water and lava give a fluid, and always the source state; Minecraft asks the block
        // instead.
        if (block == Blocks.f_49990_) return Fluids.f_76193_.m_76145_();
        if (block == Blocks.f_49991_) return Fluids.f_76195_.m_76145_();
        return Fluids.f_76191_.m_76145_();
    }

    /** getPistonPushReaction */
    public PushReaction m_60811_() { return props().pushReaction; }

    /** getMapColor */
    public MapColor m_284242_(BlockGetter level, BlockPos pos) { return props().mapColor; }

    /** getSoundType */
    public SoundType m_60827_() { return props().soundType; }

    /** requiresCorrectToolForDrops */
    public boolean m_60834_() { return props().requiresCorrectToolForDrops; }

    /** isValidSpawn */
    public boolean m_60643_(BlockGetter level, BlockPos pos, EntityType<?> type) { return props().isValidSpawn.m_61030_(this, level, pos, type); }

    /** isRedstoneConductor */
    public boolean m_60796_(BlockGetter level, BlockPos pos) { return props().isRedstoneConductor.m_61035_(this, level, pos); }

    /** isSuffocating */
    public boolean m_60828_(BlockGetter level, BlockPos pos) { return props().isSuffocating.m_61035_(this, level, pos); }

    /** isViewBlocking */
    public boolean m_60831_(BlockGetter level, BlockPos pos) { return props().isViewBlocking.m_61035_(this, level, pos); }

    @Override
    public String toString() { return block.toString(); }
}
