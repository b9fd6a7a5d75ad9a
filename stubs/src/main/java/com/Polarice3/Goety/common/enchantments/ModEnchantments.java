// Stand-in for Goety's ModEnchantments: the focus enchantments, registered under goety:<name> when this class loads; WandUtil reads their levels on the held focus.
package com.Polarice3.Goety.common.enchantments;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraftforge.registries.ForgeRegistries;

import java.util.function.Supplier;

public class ModEnchantments {
    public static final Supplier<Enchantment> POTENCY = register("potency");
    public static final Supplier<Enchantment> DURATION = register("duration");
    public static final Supplier<Enchantment> RANGE = register("range");
    public static final Supplier<Enchantment> RADIUS = register("radius");
    public static final Supplier<Enchantment> BURNING = register("burning");
    public static final Supplier<Enchantment> VELOCITY = register("velocity");

    private static Supplier<Enchantment> register(String name) {
        Enchantment enchantment = new Enchantment(Enchantment.Rarity.COMMON, EnchantmentCategory.VANISHABLE,
                new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND}) {
        };
        // This stub registers each enchantment when the class loads and returns it at once, unlike
        // Goety, which goes through a Forge DeferredRegister filled during the registry event.
        ForgeRegistries.ENCHANTMENTS.register(new ResourceLocation("goety", name), enchantment);
        return () -> enchantment;
    }
}
