// Stand-in for Goety's AbsorbTrailParticleOption: plain particle data (no particles are drawn here).
package com.Polarice3.Goety.client.particles;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.world.phys.Vec3;

public class AbsorbTrailParticleOption implements ParticleOptions {
    public final Vec3 target;
    public final int color;
    public final int lifetime;

    public AbsorbTrailParticleOption(Vec3 target, int color, int lifetime) {
        this.target = target;
        this.color = color;
        this.lifetime = lifetime;
    }

    /** getType */
    public ParticleType<?> m_6012_() {
        // Unlike real options, these fields are never serialized; the type is plain.
        return ModParticleTypes.ABSORB_TRAIL.get();
    }
}
