// Stand-in for Goety's particle type registry: plain types registered under "goety:<name>"
// (no particles are drawn here).
package com.Polarice3.Goety.client.particles;

import java.util.function.Supplier;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class ModParticleTypes {
    public static final Supplier<SimpleParticleType> NONE = simple("none");
    public static final Supplier<SimpleParticleType> CULT_SPELL = simple("cult_spell");
    public static final Supplier<SimpleParticleType> BIG_SOUL_FIRE = simple("big_soul_fire");
    public static final Supplier<SimpleParticleType> HEAL_EFFECT = simple("heal_effect");
    public static final Supplier<SimpleParticleType> SPELL_ELECTRIC = simple("spell_electric");

    // Types of the option particles (their data lives in the option objects).
    public static final Supplier<SimpleParticleType> AOE = simple("aoe");
    public static final Supplier<SimpleParticleType> ABSORB_TRAIL = simple("absorb_trail");
    public static final Supplier<SimpleParticleType> CIRCLE_EXPLODE = simple("circle_explode");
    public static final Supplier<SimpleParticleType> GATHER_TRAIL = simple("gather_trail");
    public static final Supplier<SimpleParticleType> SHOCKWAVE = simple("shockwave");
    public static final Supplier<SimpleParticleType> SHOOT_INDICATOR = simple("shoot_indicator");
    public static final Supplier<SimpleParticleType> SMASH = simple("smash");
    public static final Supplier<SimpleParticleType> SPHERE_EXPLODE = simple("sphere_explode");
    public static final Supplier<SimpleParticleType> SPIRALLING = simple("spiralling");
    public static final Supplier<SimpleParticleType> WIND_GATHER = simple("wind_gather");

    /**
     * Registers straight into the Forge registry when the class loads. Every type is a plain
     * SimpleParticleType with no option data, unlike Goety, whose option particles have their own
     * data-carrying types.
     */
    private static Supplier<SimpleParticleType> simple(String name) {
        SimpleParticleType type = new SimpleParticleType(false);
        ForgeRegistries.PARTICLE_TYPES.register(new ResourceLocation("goety", name), type);
        return () -> type;
    }
}
