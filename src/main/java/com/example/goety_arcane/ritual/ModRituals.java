package com.example.goety_arcane.ritual;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/** Ritual recipe serializers of this mod; none are registered yet. */
public class ModRituals {
    /**
     * Holds no entries yet; anything added later lands in the goety_arcane namespace.
     */
    public static final DeferredRegister<RecipeSerializer<?>> RITUALS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "goety_arcane");
}
