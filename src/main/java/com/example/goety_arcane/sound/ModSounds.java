package com.example.goety_arcane.sound;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Sounds registered by this mod. The other sounds come from Goety's own ModSounds. */
public class ModSounds {
    /**
     * Every sound here uses the goety_arcane namespace.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "goety_arcane");

    /** Boss music played while a Storm Boss fights near the player. */
    public static final RegistryObject<SoundEvent> STORM_FAVORED_BOSS_THEME = SOUNDS.register("storm_favored_boss_theme",
            () -> SoundEvent.m_262824_(new ResourceLocation("goety_arcane", "storm_favored_boss_theme")));
}
