// Stand-in for Goety's SmashParticleOption: plain particle data (no particles are drawn here).
package com.Polarice3.Goety.client.particles;

import com.Polarice3.Goety.utils.ColorUtil;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class SmashParticleOption implements ParticleOptions {
    public final ColorUtil color;
    public final int size;
    public final int lifetime;

    public SmashParticleOption(ColorUtil color, int size, int lifetime) {
        this.color = color;
        this.size = size;
        this.lifetime = lifetime;
    }

    /** getType */
    public ParticleType<?> m_6012_() {
        // These fields are never serialized here, unlike in Goety's option.
        return ModParticleTypes.SMASH.get();
    }
}
