/*
 * Sets up the mod when the loader constructs the @Mod class. It attaches every deferred registry
 * to the mod event bus, initialises networking and config, and subscribes five gameplay handler
 * instances to the global Forge bus. A nested static subscriber supplies attribute sets for the
 * custom entities. All registry attachments have to happen in the constructor, before the loader
 * fires its registry events, because DeferredRegister entries are only created when those events
 * reach them.
 */
package com.example.goety_arcane;

import com.example.goety_arcane.block.ModBlocks;
import com.example.goety_arcane.effect.ModEffects;
import com.example.goety_arcane.entity.AbyssSentinel;
import com.example.goety_arcane.entity.AegisTotem;
import com.example.goety_arcane.entity.ArcaneSorcerer;
import com.example.goety_arcane.entity.ArcaneSorcerer2;
import com.example.goety_arcane.entity.ArcaneSorcerer3;
import com.example.goety_arcane.entity.ArcaneSorcerer4;
import com.example.goety_arcane.entity.ArcaneSorcerer5;
import com.example.goety_arcane.entity.ArcaneSorcerer6;
import com.example.goety_arcane.entity.ArcaneSorcerer6Alpha;
import com.example.goety_arcane.entity.BouncyBlaze;
import com.example.goety_arcane.entity.CustomWizardServant;
import com.example.goety_arcane.entity.FocusAnchorProxy;
import com.example.goety_arcane.entity.GeomBell;
import com.example.goety_arcane.entity.IronGoetyMob;
import com.example.goety_arcane.entity.ModEntities;
import com.example.goety_arcane.entity.PowerShockDamned;
import com.example.goety_arcane.entity.ShockDamned;
import com.example.goety_arcane.entity.StormBoss;
import com.example.goety_arcane.entity.VoidSlayer;
import com.example.goety_arcane.entity.WhisperGhast;
import com.example.goety_arcane.entity.WindBlessed;
import com.example.goety_arcane.entity.WindBlessedClone;
import com.example.goety_arcane.entity.WindBlessedServant;
import com.example.goety_arcane.event.FocusSequenceEvents;
import com.example.goety_arcane.event.ModEvents;
import com.example.goety_arcane.event.StormDiademEvents;
import com.example.goety_arcane.event.TrialBattleHandler;
import com.example.goety_arcane.event.VoidSlayerSpawner;
import com.example.goety_arcane.item.ModItems;
import com.example.goety_arcane.item.ModSpawnEggs;
import com.example.goety_arcane.network.ModNetwork;
import com.example.goety_arcane.ritual.ModRituals;
import com.example.goety_arcane.sound.ModSounds;
import com.example.goety_arcane.world.inventory.ModMenuTypes;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("goety_arcane")
public class GoetyArcaneMod {
    public static final String MODID = "goety_arcane";

    /**
     * Static game-rule key named isNetherWind in the MISC category, built from a boolean value
     * given false; as a static final field it is created once when the class loads, before the
     * constructor runs.
     */
    public static final GameRules.Key<GameRules.BooleanValue> IS_NETHER_WIND = GameRules.m_46189_("isNetherWind", GameRules.Category.MISC, GameRules.BooleanValue.m_46250_(false));

    public GoetyArcaneMod() {
        // The mod-specific bus, distinct from MinecraftForge.EVENT_BUS; DeferredRegisters and
        // MOD-bus lifecycle events such as attribute creation only take effect when attached here.
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();

        // ENTITY_TYPES must be on this bus for the RegistryObjects read in AttrEvents to hold
        // values when the attribute event fires.
        ModBlocks.BLOCKS.register(bus);
        ModEntities.ENTITY_TYPES.register(bus);
        ModEffects.EFFECTS.register(bus);
        ModRituals.RITUALS.register(bus);

        // Items and spawn eggs are two separate registers; the creative tab's display callback
        // calls get() on entries from both.
        ModItems.ITEMS.register(bus);
        ModSpawnEggs.ITEMS.register(bus);
        ModMenuTypes.MENU_TYPES.register(bus);
        ModSounds.SOUNDS.register(bus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(bus);

        // Networking and config set-up run once here, after every registry is attached and before
        // the game-time handlers are subscribed.
        ModNetwork.init();
        GoetyConfig.init();

        // Each handler is registered as an instance, so the Forge bus picks up its non-static
        // @SubscribeEvent methods; these listen on the global game bus, not the mod bus.
        MinecraftForge.EVENT_BUS.register(new ModEvents());
        MinecraftForge.EVENT_BUS.register(new TrialBattleHandler());
        MinecraftForge.EVENT_BUS.register(new VoidSlayerSpawner());
        MinecraftForge.EVENT_BUS.register(new StormDiademEvents());
        MinecraftForge.EVENT_BUS.register(new FocusSequenceEvents());
    }

    /**
     * The loader registers this annotated subscriber on the MOD bus by itself, so the constructor
     * never references it, and its handler must be static.
     */
    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class AttrEvents {
        /**
         * Pairs each custom entity type with the result of that entity class's own static factory.
         * The factory names differ per class (createAttributes, setCustomAttributes,
         * prepareAttributes), and each result is finished with m_22265_ before being put. A type
         * left out of this method gets no attributes from this mod.
         */
        @SubscribeEvent
        public static void onAttributeCreate(EntityAttributeCreationEvent event) {
            event.put(ModEntities.ARCANE_SORCERER.get(), ArcaneSorcerer.createAttributes().m_22265_());
            event.put(ModEntities.ARCANE_SORCERER_2.get(), ArcaneSorcerer2.createAttributes().m_22265_());
            event.put(ModEntities.ARCANE_SORCERER_3.get(), ArcaneSorcerer3.createAttributes().m_22265_());
            event.put(ModEntities.ARCANE_SORCERER_4.get(), ArcaneSorcerer4.createAttributes().m_22265_());
            event.put(ModEntities.ARCANE_SORCERER_5.get(), ArcaneSorcerer5.createAttributes().m_22265_());
            event.put(ModEntities.ARCANE_SORCERER_6.get(), ArcaneSorcerer6.createAttributes().m_22265_());
            event.put(ModEntities.ARCANE_SORCERER_6_ALPHA.get(), ArcaneSorcerer6Alpha.createAttributes().m_22265_());
            event.put(ModEntities.CUSTOM_WIZARD_SERVANT.get(), CustomWizardServant.createAttributes().m_22265_());
            event.put(ModEntities.FOCUS_ANCHOR_PROXY.get(), FocusAnchorProxy.createAttributes().m_22265_());
            event.put(ModEntities.WIND_BLESSED.get(), WindBlessed.createAttributes().m_22265_());
            event.put(ModEntities.WHISPER_GHAST.get(), WhisperGhast.setCustomAttributes().m_22265_());
            event.put(ModEntities.WIND_BLESSED_CLONE.get(), WindBlessedClone.createAttributes().m_22265_());
            event.put(ModEntities.WIND_BLESSED_SERVANT.get(), WindBlessedServant.createAttributes().m_22265_());
            event.put(ModEntities.BOUNCY_BLAZE.get(), BouncyBlaze.setCustomAttributes().m_22265_());
            event.put(ModEntities.SHOCK_DAMNED.get(), ShockDamned.setCustomAttributes().m_22265_());
            event.put(ModEntities.POWER_SHOCK_DAMNED.get(), PowerShockDamned.setCustomAttributes().m_22265_());
            event.put(ModEntities.STORM_BOSS.get(), StormBoss.setCustomAttributes().m_22265_()); // <<< 关键：注册属性

            event.put(ModEntities.ABYSS_SENTINEL.get(), AbyssSentinel.setCustomAttributes().m_22265_());
            event.put(ModEntities.AEGIS_TOTEM.get(), AegisTotem.setCustomAttributes().m_22265_());
            event.put(ModEntities.GEOM_BELL.get(), GeomBell.setCustomAttributes().m_22265_());

            // The last two types are resolved with get() and given attributes only when
            // ModEntities.isIronSpellsLoaded() returns true; outside this branch their
            // RegistryObjects are never read here.
            if (ModEntities.isIronSpellsLoaded()) {
                event.put(ModEntities.IRON_GOETY_MOB.get(), IronGoetyMob.prepareAttributes().m_22265_());
                event.put(ModEntities.VOID_SLAYER.get(), VoidSlayer.prepareAttributes().m_22265_());
            }
        }
    }
}
