// Stand-in for Goety's SpirallingParticleOption: plain particle data (no particles are drawn here).
package com.Polarice3.Goety.client.particles;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class SpirallingParticleOption implements ParticleOptions {
    public final float size;
    public final float red;
    public final float green;
    public final float blue;
    public final int lifetime;

    public SpirallingParticleOption(float size, float red, float green, float blue, int lifetime) {
        this.size = size;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.lifetime = lifetime;
    }

    /** getType */
    public ParticleType<?> m_6012_() {
        // None of these fields is serialized here, unlike Goety's option type.
        return ModParticleTypes.SPIRALLING.get();
    }
}
