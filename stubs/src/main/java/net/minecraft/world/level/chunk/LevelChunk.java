// Stand-in for Minecraft's LevelChunk: plain, only a chunk position (terrain is a flat floor and a block map).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

public class LevelChunk {
    private final Level level;
    private final int x;
    private final int z;

    public LevelChunk(Level level, int x, int z) {
        this.level = level;
        this.x = x;
        this.z = z;
    }

    /** getLevel */
    public Level m_62953_() { return level; }

    public int x() { return x; }

    public int z() { return z; }
}
