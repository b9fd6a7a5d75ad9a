// Stand-in for Goety's ShootIndicatorParticleOption: plain particle data (no particles are drawn here).
package com.Polarice3.Goety.client.particles;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class ShootIndicatorParticleOption implements ParticleOptions {
    public final int entityId;

    public ShootIndicatorParticleOption(int entityId) {
        this.entityId = entityId;
    }

    /** getType */
    public ParticleType<?> m_6012_() {
        return ModParticleTypes.SHOOT_INDICATOR.get();
    }
}
