/*
 * Central item registry for the goety_arcane namespace. Each field registers a supplier with the
 * shared DeferredRegister, and Forge runs the suppliers during its registration phase, so items
 * are constructed then rather than at class load. Most entries wrap a fresh spell instance in
 * Goety's MagicFocus, while others use dedicated item classes. AccompanyingRingItem looks up its
 * three tiers through the ring fields at the end.
 */
package com.example.goety_arcane.item;

import com.Polarice3.Goety.common.items.magic.MagicFocus;
import com.example.goety_arcane.block.ModBlocks;
import com.example.goety_arcane.magic.spells.AegisTotemSpell;
import com.example.goety_arcane.magic.spells.BouncyBlazeSpell;
import com.example.goety_arcane.magic.spells.GeomBeamSpell;
import com.example.goety_arcane.magic.spells.GeomBellSummonSpell;
import com.example.goety_arcane.magic.spells.GeomGravitySpell;
import com.example.goety_arcane.magic.spells.GeomStompSpell;
import com.example.goety_arcane.magic.spells.GraveWindBombardmentSpell;
import com.example.goety_arcane.magic.spells.ShockBlastSpell;
import com.example.goety_arcane.magic.spells.ShockCycloneSpell;
import com.example.goety_arcane.magic.spells.WhisperGhastSpell;
import com.example.goety_arcane.magic.spells.WindCascadeSpell;
import com.example.goety_arcane.magic.spells.control.ConcurrencySpell;
import com.example.goety_arcane.magic.spells.control.ConditionSpell;
import com.example.goety_arcane.magic.spells.control.EnhanceSpell;
import com.example.goety_arcane.magic.spells.control.ExtendSpell;
import com.example.goety_arcane.magic.spells.control.LoopSpell;
import com.example.goety_arcane.magic.spells.control.PauseSpell;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds static registrations only. The fields can be read via get() only after registration has
 * run.
 */
public class ModItems {

    /**
     * Every item below is registered under this mod id, so each registry name becomes
     * goety_arcane:<name>.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "goety_arcane");

    /**
     * The block is fetched inside the supplier, because ModBlocks.HOLLOW_YELLOW_SKY only resolves
     * once blocks have been registered, which Forge does before items.
     */
    public static final RegistryObject<Item> HOLLOW_YELLOW_SKY = ITEMS.register("hollow_yellow_sky",
            () -> new BlockItem(ModBlocks.HOLLOW_YELLOW_SKY.get(), new Item.Properties()));
    /**
     * Method references defer construction to registration time, like the lambdas.
     */
    public static final RegistryObject<Item> SKY_FRUIT = ITEMS.register("sky_fruit",
            SkyFruitItem::new);

    public static final RegistryObject<Item> CURSE_CURSING_SWORD = ITEMS.register("curse_cursing_sword",
            CurseCursingSwordItem::new);

    // ---- 测试书 ----
    public static final RegistryObject<Item> TEST_BOOK_1 = ITEMS.register("test_book_1", () -> new TestBookItem(1));
    /**
     * Each test book passes its own index to TestBookItem, numbered 1 to 12, matching the suffix
     * of its registry name.
     */
    public static final RegistryObject<Item> TEST_BOOK_2 = ITEMS.register("test_book_2", () -> new TestBookItem(2));
    public static final RegistryObject<Item> TEST_BOOK_3 = ITEMS.register("test_book_3", () -> new TestBookItem(3));
    public static final RegistryObject<Item> TEST_BOOK_4 = ITEMS.register("test_book_4", () -> new TestBookItem(4));
    public static final RegistryObject<Item> TEST_BOOK_5 = ITEMS.register("test_book_5", () -> new TestBookItem(5));
    public static final RegistryObject<Item> TEST_BOOK_6 = ITEMS.register("test_book_6", () -> new TestBookItem(6));
    public static final RegistryObject<Item> TEST_BOOK_7 = ITEMS.register("test_book_7", () -> new TestBookItem(7));
    public static final RegistryObject<Item> TEST_BOOK_8 = ITEMS.register("test_book_8", () -> new TestBookItem(8));
    public static final RegistryObject<Item> TEST_BOOK_9 = ITEMS.register("test_book_9", () -> new TestBookItem(9));
    public static final RegistryObject<Item> TEST_BOOK_10 = ITEMS.register("test_book_10", () -> new TestBookItem(10));
    public static final RegistryObject<Item> TEST_BOOK_11 = ITEMS.register("test_book_11", () -> new TestBookItem(11));
    public static final RegistryObject<Item> TEST_BOOK_12 = ITEMS.register("test_book_12", () -> new TestBookItem(12));

    /**
     * Each focus supplier builds a new spell object, so every MagicFocus owns its own spell
     * instance rather than sharing one.
     */
    public static final RegistryObject<Item> WIND_CASCADE_FOCUS = ITEMS.register("wind_cascade_focus",
            () -> new MagicFocus(new WindCascadeSpell()));
    public static final RegistryObject<Item> GRAVE_WIND_FOCUS = ITEMS.register("grave_wind_focus",
            () -> new MagicFocus(new GraveWindBombardmentSpell()));

    public static final RegistryObject<Item> WHISPER_GHAST_FOCUS = ITEMS.register("whisper_ghast_focus",
            () -> new MagicFocus(new WhisperGhastSpell()));

    /**
     * The scroll uses its own item class rather than the MagicFocus wrapper.
     */
    public static final RegistryObject<Item> WIND_BLESSED_SUMMON_SCROLL = ITEMS.register("wind_blessed_summon_scroll",
            WindBlessedSummonScroll::new);

    public static final RegistryObject<Item> BOUNCY_BLAZE_FOCUS = ITEMS.register("bouncy_blaze_focus",
            () -> new MagicFocus(new BouncyBlazeSpell()));
    public static final RegistryObject<Item> SHOCK_BLAST_FOCUS = ITEMS.register("shock_blast_focus",
            () -> new MagicFocus(new ShockBlastSpell()));
    public static final RegistryObject<Item> SHOCK_CYCLONE_FOCUS = ITEMS.register("shock_cyclone_focus",
            () -> new MagicFocus(new ShockCycloneSpell()));
    public static final RegistryObject<Item> SPASMS_DAGGER = ITEMS.register("spasms_dagger",
            SpasmsDaggerItem::new);

    /**
     * The dagger's settings live in its own class, unlike the bow below, which gets its properties
     * here.
     */
    public static final RegistryObject<Item> POWER_DAGGER = ITEMS.register("power_dagger",
            PowerDaggerItem::new);

    /** 力量胫甲。普通皮革腿部护甲。 */
    public static final RegistryObject<Item> POWER_LEGGINGS = ITEMS.register("power_leggings",
            () -> new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.LEGGINGS,
                    new Item.Properties().m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> AEGIS_TOTEM_FOCUS = ITEMS.register("aegis_totem_focus",
            () -> new MagicFocus(new AegisTotemSpell()));

    public static final RegistryObject<Item> GEOM_BELL_FOCUS = ITEMS.register("geom_bell_focus",
            () -> new MagicFocus(new GeomBellSummonSpell()));

    public static final RegistryObject<Item> GEOM_STOMP_FOCUS = ITEMS.register("geom_stomp_focus",
            () -> new MagicFocus(new GeomStompSpell()));
    public static final RegistryObject<Item> GEOM_BEAM_FOCUS = ITEMS.register("geom_beam_focus",
            () -> new MagicFocus(new GeomBeamSpell()));
    public static final RegistryObject<Item> GEOM_GRAVITY_FOCUS = ITEMS.register("geom_gravity_focus",
            () -> new MagicFocus(new GeomGravitySpell()));

    /**
     * Only the bow passes properties in from this registry, with m_41503_ set to 384.
     */
    public static final RegistryObject<Item> SUFFERING_BOW = ITEMS.register("suffering_bow",
            () -> new SufferingBowItem(new Item.Properties().m_41503_(384)));

    public static final RegistryObject<Item> POWER_STORM_SUMMON = ITEMS.register("power_storm_summon",
            PowerStormSummonItem::new);

    public static final RegistryObject<Item> STORM_DIADEM = ITEMS.register("storm_diadem",
            StormDiademItem::new);

    /**
     * Like the other storm items above, this is built by its own class with no arguments.
     */
    public static final RegistryObject<Item> STORM_FAVORED_KERNEL = ITEMS.register("storm_favored_kernel",
            StormFavoredKernelItem::new);

    /** 自定义法杖。使用时打开聚晶编辑器。 */
    public static final RegistryObject<Item> CUSTOM_FOCUS = ITEMS.register("custom_focus",
            CustomFocusItem::new);

    // ---- 控制类法术 ----
    public static final RegistryObject<Item> CONCURRENCY_FOCUS = ITEMS.register("concurrency_focus",
            () -> new MagicFocus(new ConcurrencySpell()));
    /**
     * Like the concurrency focus, this wraps a control spell in the plain MagicFocus item.
     */
    public static final RegistryObject<Item> PAUSE_FOCUS = ITEMS.register("pause_focus",
            () -> new MagicFocus(new PauseSpell()));
    public static final RegistryObject<Item> ENHANCE_FOCUS = ITEMS.register("enhance_focus",
            () -> new MagicFocus(new EnhanceSpell()));

    /**
     * Unlike the surrounding control foci, staff activation has a dedicated item class instead of
     * a MagicFocus wrapper.
     */
    public static final RegistryObject<Item> STAFF_ACTIVATION_FOCUS = ITEMS.register("staff_activation_focus",
            StaffActivationFocusItem::new);

    public static final RegistryObject<Item> EXTEND_FOCUS = ITEMS.register("extend_focus",
            () -> new MagicFocus(new ExtendSpell()));
    public static final RegistryObject<Item> LOOP_FOCUS = ITEMS.register("loop_focus",
            () -> new MagicFocus(new LoopSpell()));

    /**
     * Last of the control-spell foci. Each of the seven control spells gets its own registry
     * entry.
     */
    public static final RegistryObject<Item> CONDITION_FOCUS = ITEMS.register("condition_focus",
            () -> new MagicFocus(new ConditionSpell()));

    // ---- 伴生法环 3 档 ----
    public static final RegistryObject<Item> ACCOMPANYING_RING_1 = ITEMS.register("accompanying_ring_1",
            () -> new AccompanyingRingItem(1));
    /**
     * AccompanyingRingItem.ringItem reads ACCOMPANYING_RING_1 to ACCOMPANYING_RING_3 by tier
     * number. The constructor argument must therefore match the field's suffix for bestTier to
     * report the right tier.
     */
    public static final RegistryObject<Item> ACCOMPANYING_RING_2 = ITEMS.register("accompanying_ring_2",
            () -> new AccompanyingRingItem(2));
    /**
     * The tier-3 ring gets EPIC rarity and the strongest reduction in
     * AccompanyingRingItem.reduceTicks.
     */
    public static final RegistryObject<Item> ACCOMPANYING_RING_3 = ITEMS.register("accompanying_ring_3",
            () -> new AccompanyingRingItem(3));
}
