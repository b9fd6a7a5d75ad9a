// Stand-in for Goety's WindGatherParticleOption: plain particle data (no particles are drawn here).
package com.Polarice3.Goety.client.particles;

import com.Polarice3.Goety.utils.ColorUtil;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class WindGatherParticleOption implements ParticleOptions {
    public final ColorUtil color;
    public final int duration;
    public final float rate;
    public final int angle;
    public final int entityId;

    public WindGatherParticleOption(ColorUtil color, int duration, float rate, int angle, int entityId) {
        this.color = color;
        this.duration = duration;
        this.rate = rate;
        this.angle = angle;
        this.entityId = entityId;
    }

    /** getType */
    public ParticleType<?> m_6012_() {
        // Unlike Goety's option, colour, duration, rate, angle and entity id are never serialized.
        return ModParticleTypes.WIND_GATHER.get();
    }
}
