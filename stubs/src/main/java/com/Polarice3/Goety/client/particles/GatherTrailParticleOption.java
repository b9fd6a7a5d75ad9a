// Stand-in for Goety's GatherTrailParticleOption: plain particle data (no particles are drawn here).
package com.Polarice3.Goety.client.particles;

import com.Polarice3.Goety.utils.ColorUtil;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.world.phys.Vec3;

public class GatherTrailParticleOption implements ParticleOptions {
    public final ColorUtil color;
    public final Vec3 target;

    public GatherTrailParticleOption(ColorUtil color, Vec3 target) {
        this.color = color;
        this.target = target;
    }

    /** getType */
    public ParticleType<?> m_6012_() {
        return ModParticleTypes.GATHER_TRAIL.get();
    }
}
