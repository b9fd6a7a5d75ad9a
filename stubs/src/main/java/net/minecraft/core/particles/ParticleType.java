// Stand-in for Minecraft's ParticleType: plain data naming a kind of particle (particles draw nothing here).
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;
    private final String name;

    protected ParticleType(boolean overrideLimiter, String name) {
        this.overrideLimiter = overrideLimiter;
        this.name = name;
    }


    @Override public String toString() { return name; }
}
