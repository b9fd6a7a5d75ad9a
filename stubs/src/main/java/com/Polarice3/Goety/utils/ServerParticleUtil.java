// Stand-in for Goety's ServerParticleUtil: particle bursts sent from the server; visual only, plain (no output).
package com.Polarice3.Goety.utils;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ServerParticleUtil {
    public static void windParticle(ServerLevel level, ColorUtil color, float radius, float yOffset, int entityId, Vec3 pos) {
    }

    public static void gatheringParticles(ParticleOptions options, Entity entity, ServerLevel level, int count) {
    }
}
