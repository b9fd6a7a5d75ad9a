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

    /**
     * applyDarknessAround: Darkness for 260 ticks to each survival player within radius of pos who is
     * not allied to the source, unless the Darkness it has is as strong and lasts 200 ticks or more.
     */
    public static void m_219375_(ServerLevel level, Vec3 pos, @Nullable Entity source, int radius) {
        MobEffectInstance darkness = new MobEffectInstance(MobEffects.f_216964_, 260, 0, false, false);
        for (ServerPlayer player : level.m_6907_()) {
            MobEffectInstance had = player.m_21124_(MobEffects.f_216964_);
            if (!player.m_7500_() && !player.m_5833_() && (source == null || !source.m_7307_(player))
                    && pos.m_82557_(player.m_20182_()) < (double) radius * radius
                    && (had == null || had.m_19564_() < darkness.m_19564_() || had.m_19557_() != -1 && had.m_19557_() < 200)) {
                player.m_147207_(new MobEffectInstance(darkness), source);
            }
        }
    }
}
