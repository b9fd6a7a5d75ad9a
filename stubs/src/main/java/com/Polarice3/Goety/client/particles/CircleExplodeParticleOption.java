// Stand-in for Goety's CircleExplodeParticleOption: plain particle data (no particles are drawn here).
package com.Polarice3.Goety.client.particles;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class CircleExplodeParticleOption implements ParticleOptions {
    public final float red;
    public final float green;
    public final float blue;
    public final float size;
    public final int count;

    public CircleExplodeParticleOption(float red, float green, float blue, float size, int count) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.size = size;
        this.count = count;
    }

    /** getType */
    public ParticleType<?> m_6012_() {
        // As in the other stubs, colour, size and count are never serialized here.
        return ModParticleTypes.CIRCLE_EXPLODE.get();
    }
}
