// Stand-in for Goety's ShockwaveParticleOption: plain particle data (no particles are drawn here).
package com.Polarice3.Goety.client.particles;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class ShockwaveParticleOption implements ParticleOptions {
    public final float red;
    public final float green;
    public final float blue;
    public final float size;
    public final int count;
    public final boolean flat;

    public ShockwaveParticleOption(float red, float green, float blue) {
        this(red, green, blue, 1.0F, 0, false);
    }

    public ShockwaveParticleOption(float red, float green, float blue, float size, int count, boolean flat) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.size = size;
        this.count = count;
        this.flat = flat;
    }

    /** getType */
    public ParticleType<?> m_6012_() {
        // Unlike Goety's option, these fields never reach a packet; getType names a data-less
        // type.
        return ModParticleTypes.SHOCKWAVE.get();
    }
}
