// Stand-in for Goety's GoetyEffects: Goety's mob effects, registered under goety:<name> when this class loads. BUFF and STUNNED carry attribute modifiers; the others' own behaviour (Goety's effect handlers) is plain: they are held, timed and removed like any effect.
package com.Polarice3.Goety.common.effects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.ForgeRegistries;

import java.util.function.Supplier;

public class GoetyEffects {
    public static final Supplier<MobEffect> BUFF = register("buff", MobEffectCategory.BENEFICIAL, 0xFF6A00,
            Attributes.f_22281_, "a9f1c1f2-6d59-4a5e-9d3e-1c0b9b6e0001", 1.0D, AttributeModifier.Operation.ADDITION);
    public static final Supplier<MobEffect> BURN_HEX = register("burn_hex", MobEffectCategory.HARMFUL, 0xFF4400);
    public static final Supplier<MobEffect> BUSTED = register("busted", MobEffectCategory.HARMFUL, 0x8A8A8A);
    public static final Supplier<MobEffect> CHARGED = register("charged", MobEffectCategory.BENEFICIAL, 0x7DF9FF);
    public static final Supplier<MobEffect> CURSED = register("cursed", MobEffectCategory.HARMFUL, 0x4B0082);
    public static final Supplier<MobEffect> DEFLECTIVE = register("deflective", MobEffectCategory.BENEFICIAL, 0xC0C0C0);
    public static final Supplier<MobEffect> DOOM = register("doom", MobEffectCategory.HARMFUL, 0x2F0000);
    public static final Supplier<MobEffect> ELECTRIFIED = register("electrified", MobEffectCategory.BENEFICIAL, 0x00BFFF);
    public static final Supplier<MobEffect> FIERY_AURA = register("fiery_aura", MobEffectCategory.BENEFICIAL, 0xFF8C00);
    public static final Supplier<MobEffect> FROSTY_AURA = register("frosty_aura", MobEffectCategory.BENEFICIAL, 0xADD8E6);
    public static final Supplier<MobEffect> LEECHING = register("leeching", MobEffectCategory.BENEFICIAL, 0x8B0000);
    public static final Supplier<MobEffect> NYCTOPHOBIA = register("nyctophobia", MobEffectCategory.HARMFUL, 0x101010);
    public static final Supplier<MobEffect> RALLIED = register("rallied", MobEffectCategory.BENEFICIAL, 0xFFD700);
    public static final Supplier<MobEffect> REPULSIVE = register("repulsive", MobEffectCategory.BENEFICIAL, 0x9ACD32);
    public static final Supplier<MobEffect> SAPPED = register("sapped", MobEffectCategory.HARMFUL, 0x556B2F);
    public static final Supplier<MobEffect> SHIELDING = register("shielding", MobEffectCategory.BENEFICIAL, 0x4682B4);
    public static final Supplier<MobEffect> SPASMS = register("spasms", MobEffectCategory.HARMFUL, 0xE0FFFF);
    public static final Supplier<MobEffect> STUNNED = register("stunned", MobEffectCategory.HARMFUL, 0xFFFF99,
            Attributes.f_22279_, "a9f1c1f2-6d59-4a5e-9d3e-1c0b9b6e0002", -1.0D, AttributeModifier.Operation.MULTIPLY_TOTAL);
    public static final Supplier<MobEffect> SUN_ALLERGY = register("sun_allergy", MobEffectCategory.HARMFUL, 0xFFA500);
    public static final Supplier<MobEffect> TRIPPING = register("tripping", MobEffectCategory.HARMFUL, 0x9370DB);
    public static final Supplier<MobEffect> VOID_TOUCHED = register("void_touched", MobEffectCategory.HARMFUL, 0x3B0A57);

    private static Supplier<MobEffect> register(String name, MobEffectCategory category, int color) {
        return register(name, category, color, null, null, 0.0D, null);
    }

    /** With an attribute modifier (BUFF: +1 attack damage per level; STUNNED: no movement). */
    private static Supplier<MobEffect> register(String name, MobEffectCategory category, int color,
                                                Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        MobEffect effect = new MobEffect(category, color) {
        };
        if (attribute != null) effect.m_19472_(attribute, uuid, amount, operation);
        // This stub registers the effect the moment the class loads and hands it back at once
        // through a plain supplier, unlike Goety, which goes through a Forge DeferredRegister
        // whose entries are only filled in during the registry event.
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("goety", name), effect);
        return () -> effect;
    }
}
