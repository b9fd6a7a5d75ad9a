// Stand-in for Goety's AoEParticleOption: plain particle data (no particles are drawn here).
package com.Polarice3.Goety.client.particles;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class AoEParticleOption implements ParticleOptions {
    public final float size;
    public final float shrink;
    public final float rise;
    public final int lifetime;
    public final int entityId;

    public AoEParticleOption(float size, float shrink, float rise, int lifetime) {
        this.size = size;
        this.shrink = shrink;
        this.rise = rise;
        this.lifetime = lifetime;
        this.entityId = -1;
    }

    public AoEParticleOption(float size, int lifetime, int entityId) {
        this.size = size;
        this.shrink = 0.0F;
        this.rise = 0.0F;
        this.lifetime = lifetime;
        this.entityId = entityId;
    }

    /** getType */
    public ParticleType<?> m_6012_() {
        // Unlike Goety's option, no field is serialized; getType returns a plain type without
        // data.
        return ModParticleTypes.AOE.get();
    }
}
