/*
 * Declares the mod's single creative-mode tab through a DeferredRegister that GoetyArcaneMod
 * attaches to the mod event bus. The tab itself is built inside the registration supplier. Its
 * title comes from the translation key itemGroup.goety_arcane and its icon from the wind-blessed
 * summon scroll. A display callback pushes items from ModItems and ModSpawnEggs into the output.
 * Every item lookup sits inside a lambda, so nothing here calls get() on an item RegistryObject
 * while the class is loading.
 */
package com.example.goety_arcane;

import com.example.goety_arcane.item.ModItems;
import com.example.goety_arcane.item.ModSpawnEggs;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCreativeTabs {

    /**
     * The namespace repeats GoetyArcaneMod.MODID as a literal; the register does nothing until it
     * is attached to the mod bus in the mod constructor.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "goety_arcane");

    /**
     * Registered with path goety_arcane, so the tab id is goety_arcane:goety_arcane. The icon is
     * also a supplier, so WIND_BLESSED_SUMMON_SCROLL.get() runs only when the builder invokes it.
     */
    public static final RegistryObject<CreativeModeTab> GOETY_ARCANE_TAB = CREATIVE_MODE_TABS.register("goety_arcane",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.goety_arcane"))
                    .m_257737_(() -> new ItemStack(ModItems.WIND_BLESSED_SUMMON_SCROLL.get()))
                    .m_257501_((params, output) -> {

                        // The callback ignores its parameters and calls accept on the output once
                        // per item. The order of these calls is the order the entries appear in
                        // the tab, starting with the sky and wind items.
                        output.m_246326_(ModItems.HOLLOW_YELLOW_SKY.get());
                        output.m_246326_(ModItems.SKY_FRUIT.get());
                        output.m_246326_(ModItems.CURSE_CURSING_SWORD.get());
                        output.m_246326_(ModItems.WIND_BLESSED_SUMMON_SCROLL.get());
                        output.m_246326_(ModItems.WIND_CASCADE_FOCUS.get());
                        output.m_246326_(ModItems.WHISPER_GHAST_FOCUS.get());
                        output.m_246326_(ModItems.BOUNCY_BLAZE_FOCUS.get());
                        output.m_246326_(ModItems.SHOCK_BLAST_FOCUS.get());
                        output.m_246326_(ModItems.SHOCK_CYCLONE_FOCUS.get());

                        // The twelve test books are listed one by one; a thirteenth added to
                        // ModItems would not appear unless a matching call were added here.
                        output.m_246326_(ModItems.TEST_BOOK_1.get());
                        output.m_246326_(ModItems.TEST_BOOK_2.get());
                        output.m_246326_(ModItems.TEST_BOOK_3.get());
                        output.m_246326_(ModItems.TEST_BOOK_4.get());
                        output.m_246326_(ModItems.TEST_BOOK_5.get());
                        output.m_246326_(ModItems.TEST_BOOK_6.get());
                        output.m_246326_(ModItems.TEST_BOOK_7.get());
                        output.m_246326_(ModItems.TEST_BOOK_8.get());
                        output.m_246326_(ModItems.TEST_BOOK_9.get());
                        output.m_246326_(ModItems.TEST_BOOK_10.get());
                        output.m_246326_(ModItems.TEST_BOOK_11.get());
                        output.m_246326_(ModItems.TEST_BOOK_12.get());


                        // Spawn eggs are read from ModSpawnEggs.ITEMS, which GoetyArcaneMod
                        // registers right after ModItems.ITEMS.
                        output.m_246326_(ModSpawnEggs.ARCANE_SORCERER_SPAWN_EGG.get());
                        output.m_246326_(ModSpawnEggs.ARCANE_SORCERER_2_SPAWN_EGG.get());
                        output.m_246326_(ModSpawnEggs.ARCANE_SORCERER_3_SPAWN_EGG.get());
                        output.m_246326_(ModSpawnEggs.ARCANE_SORCERER_4_SPAWN_EGG.get());
                        output.m_246326_(ModSpawnEggs.ARCANE_SORCERER_5_SPAWN_EGG.get());
                        output.m_246326_(ModSpawnEggs.ARCANE_SORCERER_6_SPAWN_EGG.get());
                        output.m_246326_(ModSpawnEggs.ARCANE_SORCERER_6_ALPHA_SPAWN_EGG.get());
                        output.m_246326_(ModSpawnEggs.CUSTOM_WIZARD_SERVANT_SPAWN_EGG.get());
                        output.m_246326_(ModSpawnEggs.WIND_BLESSED_SPAWN_EGG.get());
                        output.m_246326_(ModSpawnEggs.WHISPER_GHAST_SPAWN_EGG.get());
                        output.m_246326_(ModSpawnEggs.WIND_BLESSED_SERVANT_SPAWN_EGG.get());
                        output.m_246326_(ModSpawnEggs.BOUNCY_BLAZE_SPAWN_EGG.get());
                        output.m_246326_(ModSpawnEggs.SHOCK_DAMNED_SPAWN_EGG.get());
                        output.m_246326_(ModSpawnEggs.STORM_BOSS_SPAWN_EGG.get());
                        output.m_246326_(ModSpawnEggs.ABYSS_SENTINEL_SPAWN_EGG.get());
                        output.m_246326_(ModSpawnEggs.IRON_GOETY_MOB_SPAWN_EGG.get());
                        output.m_246326_(ModSpawnEggs.VOID_SLAYER_SPAWN_EGG.get());
                        output.m_246326_(ModSpawnEggs.AEGIS_TOTEM_SPAWN_EGG.get());
                        output.m_246326_(ModSpawnEggs.GEOM_BELL_SPAWN_EGG.get());

                        // Storm-related gear follows the eggs: two daggers, leggings, a summon
                        // item, a kernel and a diadem.
                        output.m_246326_(ModItems.SPASMS_DAGGER.get()); // 斯巴斯姆斯小刀
                        output.m_246326_(ModItems.POWER_DAGGER.get());
                        output.m_246326_(ModItems.POWER_LEGGINGS.get());
                        output.m_246326_(ModItems.POWER_STORM_SUMMON.get());
                        output.m_246326_(ModItems.STORM_FAVORED_KERNEL.get());
                        output.m_246326_(ModItems.STORM_DIADEM.get());

                        // Totem and bell foci sit beside the three geom spell foci, so these
                        // appear next to each other in the tab.
                        output.m_246326_(ModItems.AEGIS_TOTEM_FOCUS.get());
                        output.m_246326_(ModItems.GEOM_BELL_FOCUS.get());
                        output.m_246326_(ModItems.GEOM_STOMP_FOCUS.get());
                        output.m_246326_(ModItems.GEOM_BEAM_FOCUS.get());
                        output.m_246326_(ModItems.GEOM_GRAVITY_FOCUS.get());

                        output.m_246326_(ModItems.SUFFERING_BOW.get());

                        // Sequence Mods
                        output.m_246326_(ModItems.CUSTOM_FOCUS.get());
                        // Each sequence item is its own entry; the tab only lists one stack of
                        // each and does not configure or combine them.
                        output.m_246326_(ModItems.CONCURRENCY_FOCUS.get());
                        output.m_246326_(ModItems.PAUSE_FOCUS.get());
                        output.m_246326_(ModItems.ENHANCE_FOCUS.get());
                        output.m_246326_(ModItems.STAFF_ACTIVATION_FOCUS.get());

                        // 序列细节修饰物品
                        output.m_246326_(ModItems.EXTEND_FOCUS.get());
                        output.m_246326_(ModItems.LOOP_FOCUS.get());
                        output.m_246326_(ModItems.CONDITION_FOCUS.get());

                        // The three ring variants close the list; anything accepted after them
                        // appears last in the tab.
                        output.m_246326_(ModItems.ACCOMPANYING_RING_1.get());
                        output.m_246326_(ModItems.ACCOMPANYING_RING_2.get());
                        output.m_246326_(ModItems.ACCOMPANYING_RING_3.get());

                    })
                    .m_257652_()
    );
}
