// Stand-in for Minecraft's ParticleTypes: the particle types the mod names, as plain data registered under their ids.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class ParticleTypes {
    public static final ParticleType<DustParticleOptions> f_123811_ = register("dust", new ParticleType<>(false, "dust") { });
    /**
     * These register under their field names, not under the particle names Minecraft uses as ids.
     */
    public static final SimpleParticleType f_123755_ = register("f_123755_", new SimpleParticleType(false, "f_123755_"));
    public static final SimpleParticleType f_123759_ = register("f_123759_", new SimpleParticleType(false, "f_123759_"));
    public static final SimpleParticleType f_123762_ = register("f_123762_", new SimpleParticleType(false, "f_123762_"));
    public static final SimpleParticleType f_123795_ = register("f_123795_", new SimpleParticleType(false, "f_123795_"));
    public static final SimpleParticleType f_123796_ = register("f_123796_", new SimpleParticleType(false, "f_123796_"));
    public static final SimpleParticleType f_123797_ = register("f_123797_", new SimpleParticleType(false, "f_123797_"));
    public static final SimpleParticleType f_175821_ = register("f_175821_", new SimpleParticleType(false, "f_175821_"));
    public static final SimpleParticleType f_175828_ = register("f_175828_", new SimpleParticleType(false, "f_175828_"));
    public static final SimpleParticleType f_175830_ = register("f_175830_", new SimpleParticleType(false, "f_175830_"));

    private static <T extends ParticleType<?>> T register(String name, T type) {
        ForgeRegistries.PARTICLE_TYPES.register(new ResourceLocation(name), type);
        return type;
    }
}
