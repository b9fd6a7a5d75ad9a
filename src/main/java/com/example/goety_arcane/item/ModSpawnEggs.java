/*
 * Registers spawn-egg items for the mod's entities in the goety_arcane item namespace through one
 * deferred register. Each field holds a registry handle whose supplier builds its egg only when
 * Forge runs item registration. Most eggs are ForgeSpawnEggItem, while servant-style entities use
 * Goety's ServantSpawnEggItem. Every egg combines an entity handle from ModEntities, a base
 * colour, a spot colour and a fresh properties object from egg().
 */
package com.example.goety_arcane.item;

import com.Polarice3.Goety.common.items.ServantSpawnEggItem;
import com.example.goety_arcane.entity.ModEntities;

import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Adding an egg means adding one more registered field with a registry name unique within ITEMS,
 * since that name becomes the item id. Colours are plain 0xRRGGBB ints: 0x3B2B60 splits into red
 * 0x3B (59), green 0x2B (43) and blue 0x60 (96). They need not be unique: several eggs share the
 * spot colour 0xF4D03F, and two share the base 0x1A5276.
 */
public class ModSpawnEggs {

    /**
     * Entries below are only queued. The register has to be attached to the mod event bus during
     * setup for any of these items to exist, and calling get() on a handle before registration has
     * run throws. Registering the same name twice in this register is rejected.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "goety_arcane");

    // 奥术术士：底色 #3B2B60，斑点 #959B9B
    public static final RegistryObject<ForgeSpawnEggItem> ARCANE_SORCERER_SPAWN_EGG =
            ITEMS.register("arcane_sorcerer_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntities.ARCANE_SORCERER,
                            0x3B2B60, 0x959B9B, egg()));

    // 奥术术士2：底色 #1A5276，斑点 #85C1E9
    public static final RegistryObject<ForgeSpawnEggItem> ARCANE_SORCERER_2_SPAWN_EGG =
            ITEMS.register("arcane_sorcerer_2_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntities.ARCANE_SORCERER_2,
                            0x1A5276, 0x85C1E9, egg()));

    // 奥术术士3：底色 #7D6608，斑点 #F1C40F
    public static final RegistryObject<ForgeSpawnEggItem> ARCANE_SORCERER_3_SPAWN_EGG =
            ITEMS.register("arcane_sorcerer_3_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntities.ARCANE_SORCERER_3,
                            0x7D6608, 0xF1C40F, egg()));

    // 奥术术士4：底色 #78281F，斑点 #E67E22
    public static final RegistryObject<ForgeSpawnEggItem> ARCANE_SORCERER_4_SPAWN_EGG =
            ITEMS.register("arcane_sorcerer_4_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntities.ARCANE_SORCERER_4,
                            0x78281F, 0xE67E22, egg()));

    // 奥术术士5：底色 #4A235A，斑点 #AF7AC5
    public static final RegistryObject<ForgeSpawnEggItem> ARCANE_SORCERER_5_SPAWN_EGG =
            ITEMS.register("arcane_sorcerer_5_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntities.ARCANE_SORCERER_5,
                            0x4A235A, 0xAF7AC5, egg()));

    // 奥术术士6：底色 #717D7E，斑点 #F4D03F
    public static final RegistryObject<ForgeSpawnEggItem> ARCANE_SORCERER_6_SPAWN_EGG =
            ITEMS.register("arcane_sorcerer_6_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntities.ARCANE_SORCERER_6,
                            0x717D7E, 0xF4D03F, egg()));

    // 奥术术士6·阿尔法：底色 #2C003E，斑点 #F4D03F
    public static final RegistryObject<ForgeSpawnEggItem> ARCANE_SORCERER_6_ALPHA_SPAWN_EGG =
            ITEMS.register("arcane_sorcerer_6_alpha_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntities.ARCANE_SORCERER_6_ALPHA,
                            0x2C003E, 0xF4D03F, egg()));

    // 风眷者：底色 #5DADE2，斑点 #D6EAF8
    public static final RegistryObject<ForgeSpawnEggItem> WIND_BLESSED_SPAWN_EGG =
            ITEMS.register("wind_blessed_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntities.WIND_BLESSED,
                            0x5DADE2, 0xD6EAF8, egg()));

    // 雷绝者：底色 #2C3E50，斑点 #85C1E9
    public static final RegistryObject<ForgeSpawnEggItem> SHOCK_DAMNED_SPAWN_EGG =
            ITEMS.register("shock_damned_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntities.SHOCK_DAMNED,
                            0x2C3E50, 0x85C1E9, egg()));

    // 风雷主宰：底色 #1C2833，斑点 #F4D03F
    public static final RegistryObject<ForgeSpawnEggItem> STORM_BOSS_SPAWN_EGG =
            ITEMS.register("storm_boss_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntities.STORM_BOSS,
                            0x1C2833, 0xF4D03F, egg()));

    // 深渊哨兵：底色 #0E6252，斑点 #1ABC9C
    public static final RegistryObject<ServantSpawnEggItem> ABYSS_SENTINEL_SPAWN_EGG =
            ITEMS.register("abyss_sentinel_spawn_egg",
                    () -> new ServantSpawnEggItem(ModEntities.ABYSS_SENTINEL,
                            0x0E6252, 0x1ABC9C, egg()));

    // 自定义巫师傀儡：底色 #1A5276，斑点 #5499C7
    public static final RegistryObject<ServantSpawnEggItem> CUSTOM_WIZARD_SERVANT_SPAWN_EGG =
            ITEMS.register("custom_wizard_servant_spawn_egg",
                    () -> new ServantSpawnEggItem(ModEntities.CUSTOM_WIZARD_SERVANT,
                            0x1A5276, 0x5499C7, egg()));

    // 易召回幽灵：底色 #7DCEA0，斑点 #D5F5E3
    public static final RegistryObject<ServantSpawnEggItem> WHISPER_GHAST_SPAWN_EGG =
            ITEMS.register("whisper_ghast_spawn_egg",
                    () -> new ServantSpawnEggItem(ModEntities.WHISPER_GHAST,
                            0x7DCEA0, 0xD5F5E3, egg()));

    // 风眷者傀儡：底色 #2E86C1，斑点 #AED6F1
    public static final RegistryObject<ServantSpawnEggItem> WIND_BLESSED_SERVANT_SPAWN_EGG =
            ITEMS.register("wind_blessed_servant_spawn_egg",
                    () -> new ServantSpawnEggItem(ModEntities.WIND_BLESSED_SERVANT,
                            0x2E86C1, 0xAED6F1, egg()));

    // 弹力烈焰人：底色 #E67E22，斑点 #F9E79F
    public static final RegistryObject<ServantSpawnEggItem> BOUNCY_BLAZE_SPAWN_EGG =
            ITEMS.register("bouncy_blaze_spawn_egg",
                    () -> new ServantSpawnEggItem(ModEntities.BOUNCY_BLAZE,
                            0xE67E22, 0xF9E79F, egg()));

    // 虚空屠夫：底色 #4A0080，斑点 #1A1A2E
    public static final RegistryObject<ForgeSpawnEggItem> VOID_SLAYER_SPAWN_EGG =
            ITEMS.register("void_slayer_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntities.VOID_SLAYER,
                            0x4A0080, 0x1A1A2E, egg()));

    // 铁傀：底色 #3B3B3B，斑点 #7CB342
    public static final RegistryObject<ForgeSpawnEggItem> IRON_GOETY_MOB_SPAWN_EGG =
            ITEMS.register("iron_goety_mob_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntities.IRON_GOETY_MOB,
                            0x3B3B3B, 0x7CB342, egg()));

    // 远古圣盾：底色 #2F6FE0，金色斑点 #FFD700
    public static final RegistryObject<ServantSpawnEggItem> AEGIS_TOTEM_SPAWN_EGG =
            ITEMS.register("aegis_totem_spawn_egg",
                    () -> new ServantSpawnEggItem(ModEntities.AEGIS_TOTEM,
                            0x2F6FE0, 0xFFD700, egg()));

    // 朦胧巨钟：底色 #3DA5FF，斑点 #0B2545
    public static final RegistryObject<ServantSpawnEggItem> GEOM_BELL_SPAWN_EGG =
            ITEMS.register("geom_bell_spawn_egg",
                    () -> new ServantSpawnEggItem(ModEntities.GEOM_BELL,
                            0x3DA5FF, 0x0B2545, egg()));

    /**
     * Builds a new properties object on every call, so no two eggs share one mutable builder. It
     * runs inside the registration suppliers, not when the class loads.
     */
    private static Item.Properties egg() {
        // Nothing is set here, so each egg keeps the default item settings, including a stack size
        // of 64. Anything set here would apply to every egg at once.
        return new Item.Properties();
    }
}
