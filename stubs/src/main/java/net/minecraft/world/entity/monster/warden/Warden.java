// Stand-in for Minecraft's Warden: only the static darkness call this mod makes.
package net.minecraft.world.entity.monster.warden;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class Warden {
    private Warden() {
    }

    /** applyDarknessAround: Darkness for 260 ticks to each player within radius of pos. */
    public static void m_219375_(ServerLevel level, Vec3 pos, @Nullable Entity source, int radius) {
        for (ServerPlayer player : level.m_6907_()) {
            if (pos.m_82557_(player.m_20182_()) < (double) radius * radius) {
                // Minecraft also skips non-survival players and allies of source.
                player.m_147207_(new MobEffectInstance(MobEffects.f_216964_, 260, 0, false, false), source);
            }
        }
    }
}
