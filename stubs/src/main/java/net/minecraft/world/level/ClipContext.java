// Stand-in for Minecraft's ClipContext: a ray and which blocks and fluids stop it.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final ClipContext.Block block;
    private final ClipContext.Fluid fluid;
    @Nullable
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, ClipContext.Block block, ClipContext.Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    /** getTo */
    public Vec3 m_45693_() { return to; }

    /** getFrom */
    public Vec3 m_45702_() { return from; }

    /** Whether this block (or its fluid) stops the ray; a collider ray for an entity passes blocks that let it through. */
    boolean hits(BlockState state, FluidState fluidState) {
        boolean solid = switch (block) {
            case COLLIDER -> state.m_280555_() && (entity == null || state.m_60734_().stopsEntity(state, entity));
            // Vanilla counts only blocks tagged fall_damage_resetting here.
            case FALLDAMAGE_RESETTING -> state.m_280555_();
            case OUTLINE, VISUAL -> !state.m_60795_();
        };
        if (solid) return true;
        return switch (fluid) {
            case NONE -> false;
            // Flowing fluid counts too; vanilla SOURCE_ONLY stops only at source blocks.
            case SOURCE_ONLY, ANY -> !fluidState.m_76178_();
            case WATER -> !fluidState.m_76178_() && fluidState.m_76152_() == net.minecraft.world.level.material.Fluids.f_76193_;
        };
    }

    public enum Block {
        COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING
    }

    public enum Fluid {
        NONE, SOURCE_ONLY, ANY, WATER
    }
}
