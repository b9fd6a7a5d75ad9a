package com.example.goety_arcane;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

/** Common config of this mod. */
public class GoetyConfig {
    public static final ForgeConfigSpec SPEC;
    /** Whole percent taken off damage to a boosted Storm Boss (20 gives a factor of 0.8). */
    public static final ForgeConfigSpec.IntValue APOSTLE_NETHER_DAMAGE_REDUCTION;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // Pushed into the storm_boss section, so the key in the file reads
        // storm_boss.apostleNetherDamageReduction.
        builder.push("storm_boss");
        APOSTLE_NETHER_DAMAGE_REDUCTION = builder
                .comment("Percent of damage a boosted Storm Boss takes off each hit")
                .defineInRange("apostleNetherDamageReduction", 20, 0, 100);
        builder.pop();
        // Build only after every define; anything defined after this call would not belong to
        // SPEC.
        SPEC = builder.build();
    }

    public static void init() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SPEC);
    }
}
