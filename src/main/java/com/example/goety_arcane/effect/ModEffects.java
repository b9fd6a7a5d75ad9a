package com.example.goety_arcane.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Effects registered by this mod. They carry no behaviour of their own: their rules live in
 * ModEvents (lightning mark amplification, Wound Me Not retaliation, Heaven's Sin debuffs).
 */
public class ModEffects {
    /**
     * The entries exist only once EFFECTS is registered on the mod event bus; calling get() on
     * them before the registry events have run fails.
     */
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "goety_arcane");

    /** Shock damage taken by the bearer is raised by difficulty. */
    public static final RegistryObject<MobEffect> LIGHTNING_MARK =
            EFFECTS.register("lightning_mark", () -> new ModEffect(MobEffectCategory.HARMFUL, 0x7DF9FF));

    /** Whoever hurts the bearer is charged and blighted. */
    public static final RegistryObject<MobEffect> WOUND_ME_NOT =
            EFFECTS.register("wound_me_not", () -> new ModEffect(MobEffectCategory.BENEFICIAL, 0xFFD700));

    /** The bearer's hits debuff their target, by the bearer's health. */
    public static final RegistryObject<MobEffect> HEAVENS_SIN =
            EFFECTS.register("heavens_sin", () -> new ModEffect(MobEffectCategory.BENEFICIAL, 0xF5F5DC));

    /** The game's MobEffect constructor is protected. */
    private static class ModEffect extends MobEffect {
        /**
         * The colour is a packed 0xRRGGBB int, used when the effect's particles are drawn.
         */
        ModEffect(MobEffectCategory category, int color) {
            super(category, color);
        }
    }
}
