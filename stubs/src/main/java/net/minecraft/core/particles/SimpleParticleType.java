// Stand-in for Minecraft's SimpleParticleType: a particle type that is its own options (plain data).
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) { this(overrideLimiter, "particle"); }

    SimpleParticleType(boolean overrideLimiter, String name) { super(overrideLimiter, name); }

    public SimpleParticleType m_6012_() { return this; }
}
