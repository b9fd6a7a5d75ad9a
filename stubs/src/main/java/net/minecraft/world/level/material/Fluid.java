// Stand-in for Minecraft's Fluid: a named fluid with its default state.
package net.minecraft.world.level.material;

public class Fluid {
    private final String name;
    private final FluidState defaultState;

    Fluid(String name) {
        this.name = name;
        this.defaultState = new FluidState(this);
    }

    /** defaultFluidState */
    public FluidState m_76145_() { return defaultState; }

    /** The fluid's name, which is also the name of the tag it belongs to. */
    String name() { return name; }

    @Override public String toString() { return name; }
}
