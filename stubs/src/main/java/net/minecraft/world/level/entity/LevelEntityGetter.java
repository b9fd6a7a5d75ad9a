// Stand-in for Minecraft's LevelEntityGetter: the entities of a level.
package net.minecraft.world.level.entity;

import java.util.UUID;

import javax.annotation.Nullable;

public interface LevelEntityGetter<T> {
    /** get(int) */
    @Nullable
    T m_142597_(int id);

    /** get(UUID) */
    @Nullable
    T m_142694_(UUID id);

    /** getAll */
    Iterable<T> m_142273_();

    /** Plain-name alias of m_142273_. */
    default Iterable<T> getAll() { return m_142273_(); }
}
