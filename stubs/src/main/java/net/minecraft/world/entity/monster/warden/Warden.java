// Stand-in for Minecraft's Warden: only the static darkness call this mod makes; plain (no darkness effect here).
package net.minecraft.world.entity.monster.warden;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class Warden {
    private Warden() {
    }

    /** applyDarknessAround: plain here (the darkness effect is client fog). */
    public static void m_219375_(ServerLevel level, Vec3 pos, @Nullable Entity source, int radius) {
    }
}
