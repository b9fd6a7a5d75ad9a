// Stand-in for Minecraft's LevelReader: only the members this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelReader extends BlockGetter {
    /** getMinBuildHeight */
    int m_141937_();

    /** getHeight */
    int m_141928_();

    /** getMaxBuildHeight */
    default int m_151558_() { return m_141937_() + m_141928_(); }

    /** isEmptyBlock */
    default boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }

    /** isClientSide */
    boolean m_5776_();
}
