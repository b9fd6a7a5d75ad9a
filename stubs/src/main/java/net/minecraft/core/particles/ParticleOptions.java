// Stand-in for Minecraft's ParticleOptions: plain data (particles draw nothing here).
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> m_6012_();
}
