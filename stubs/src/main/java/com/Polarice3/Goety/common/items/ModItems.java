// Stand-in for Goety's ModItems: the Goety items the mod names (wand, staffs, armour, weapons, the mistral scroll), registered under goety:<name> when this class loads.
package com.Polarice3.Goety.common.items;

import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.items.magic.DarkWand;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

import java.util.function.Supplier;

public class ModItems {
    public static final Supplier<Item> DARK_WAND = register("dark_wand", new DarkWand());
    public static final Supplier<Item> OMINOUS_STAFF = register("ominous_staff", new DarkWand());
    public static final Supplier<Item> NECRO_STAFF = register("necro_staff", new DarkWand(SpellType.NECROMANCY));
    public static final Supplier<Item> NAMELESS_STAFF = register("nameless_staff", new DarkWand(
            SpellType.NECROMANCY, SpellType.STORM, SpellType.WIND, SpellType.FROST, SpellType.NETHER,
            SpellType.GEOMANCY, SpellType.VOID, SpellType.WILD, SpellType.ABYSS));
    public static final Supplier<Item> WIND_STAFF = register("wind_staff", new DarkWand(SpellType.WIND));
    public static final Supplier<Item> STORM_STAFF = register("storm_staff", new DarkWand(SpellType.STORM));
    public static final Supplier<Item> FROST_STAFF = register("frost_staff", new DarkWand(SpellType.FROST));
    public static final Supplier<Item> NETHER_STAFF = register("nether_staff", new DarkWand(SpellType.NETHER));
    public static final Supplier<Item> GEO_STAFF = register("geo_staff", new DarkWand(SpellType.GEOMANCY));
    public static final Supplier<Item> VOID_STAFF = register("void_staff", new DarkWand(SpellType.VOID));
    public static final Supplier<Item> WILD_STAFF = register("wild_staff", new DarkWand(SpellType.WILD));

    public static final Supplier<Item> DARK_HELMET = register("dark_helmet", new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final Supplier<Item> DARK_CHESTPLATE = register("dark_chestplate", new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final Supplier<Item> DARK_LEGGINGS = register("dark_leggings", new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final Supplier<Item> DARK_BOOTS = register("dark_boots", new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.BOOTS, new Item.Properties()));
    public static final Supplier<Item> BLACK_IRON_HELMET = register("black_iron_helmet", new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final Supplier<Item> CURSED_KNIGHT_BOOTS = register("cursed_knight_boots", new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.BOOTS, new Item.Properties()));

    public static final Supplier<Item> FANGED_DAGGER = register("fanged_dagger", new Item(new Item.Properties().m_41487_(1)));
    public static final Supplier<Item> FROZEN_BLADE = register("frozen_blade", new Item(new Item.Properties().m_41487_(1)));
    public static final Supplier<Item> MISTRAL_SCROLL = register("mistral_scroll", new Item(new Item.Properties()));
    public static final Supplier<Item> UNHOLY_BLOOD = register("unholy_blood", new Item(new Item.Properties()));

    /**
     * Each item goes straight into the Forge item registry as soon as this class loads, and the
     * returned supplier just hands back that same instance. Goety itself registers its items
     * through a deferred register, whose suppliers resolve only after registration.
     */
    private static Supplier<Item> register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("goety", name), item);
        return () -> item;
    }
}
