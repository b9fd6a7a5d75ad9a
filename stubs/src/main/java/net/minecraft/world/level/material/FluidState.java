// Stand-in for Minecraft's FluidState: the fluid in a block.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) { this.fluid = fluid; }

    /** getType */
    public Fluid m_76152_() { return fluid; }

    /** isEmpty */
    public boolean m_76178_() { return fluid == Fluids.f_76191_; }

    /** is(TagKey): water is in the water tag and lava in the lava tag. */
    public boolean m_205070_(TagKey<Fluid> tag) {
        // Compares the tag path with the fluid name; Minecraft checks tag membership instead.
        return !m_76178_() && tag.f_203868_().m_135815_().equals(fluid.name());
    }

    /** is(Fluid) */
    public boolean m_192917_(Fluid other) { return fluid == other; }
}
