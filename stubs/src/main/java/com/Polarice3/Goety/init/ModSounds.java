// Stand-in for Goety's ModSounds: Goety's sound events, registered under goety:<name> when this class loads (sound itself is plain).
package com.Polarice3.Goety.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.ForgeRegistries;

import java.util.function.Supplier;

public class ModSounds {
    public static final Supplier<SoundEvent> APOSTLE_AMBIENT = register("apostle_ambient");
    public static final Supplier<SoundEvent> APOSTLE_CAST_SPELL = register("apostle_cast_spell");
    public static final Supplier<SoundEvent> APOSTLE_DEATH = register("apostle_death");
    public static final Supplier<SoundEvent> APOSTLE_HURT = register("apostle_hurt");
    public static final Supplier<SoundEvent> APOSTLE_PREDEATH = register("apostle_predeath");
    public static final Supplier<SoundEvent> APOSTLE_PREPARE_SPELL = register("apostle_prepare_spell");
    public static final Supplier<SoundEvent> APOSTLE_PREPARE_SUMMON = register("apostle_prepare_summon");
    public static final Supplier<SoundEvent> APOSTLE_SHOOT = register("apostle_shoot");
    public static final Supplier<SoundEvent> APOSTLE_TELEPORT = register("apostle_teleport");
    public static final Supplier<SoundEvent> BOLT_IMPACT = register("bolt_impact");
    public static final Supplier<SoundEvent> CORRUPT_BEAM_START = register("corrupt_beam_start");
    public static final Supplier<SoundEvent> HAMMER_IMPACT = register("hammer_impact");
    public static final Supplier<SoundEvent> HEAVY_WOOSH = register("heavy_woosh");
    public static final Supplier<SoundEvent> PREPARE_SPELL = register("prepare_spell");
    public static final Supplier<SoundEvent> PREPARE_SUMMON = register("prepare_summon");
    public static final Supplier<SoundEvent> REDSTONE_EXPLODE = register("redstone_explode");
    public static final Supplier<SoundEvent> SHOCK_CAST = register("shock_cast");
    public static final Supplier<SoundEvent> SOUL_EAT = register("soul_eat");
    public static final Supplier<SoundEvent> SOUL_EXPLODE = register("soul_explode");
    public static final Supplier<SoundEvent> SUMMON_SPELL = register("summon_spell");
    public static final Supplier<SoundEvent> THUNDERBOLT = register("thunderbolt");
    public static final Supplier<SoundEvent> WIND_HORN = register("wind_horn");
    public static final Supplier<SoundEvent> ZAP = register("zap");

    private static Supplier<SoundEvent> register(String name) {
        ResourceLocation id = new ResourceLocation("goety", name);
        SoundEvent sound = SoundEvent.m_262824_(id);
        ForgeRegistries.SOUND_EVENTS.register(id, sound);
        return () -> sound;
    }
}
