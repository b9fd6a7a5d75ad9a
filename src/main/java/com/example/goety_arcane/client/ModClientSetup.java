/*
 * Wires up the client side. On the mod bus it registers the two key mappings, and during client
 * setup it pairs each entity type with a renderer factory, each menu type with its screen, and the
 * suffering bow with its pull properties. The nested ClientEvents class listens on the game bus.
 * It turns queued key presses into packets sent to the server once per tick and clears the client
 * diadem state on logout.
 */
package com.example.goety_arcane.client;

import com.Polarice3.Goety.client.render.GuardianServantRenderer;
import com.example.goety_arcane.client.gui.screen.CustomFocusScreen;
import com.example.goety_arcane.client.gui.screen.TestBookScreen;
import com.example.goety_arcane.entity.ModEntities;
import com.example.goety_arcane.entity.PowerLightningTrap;
import com.example.goety_arcane.entity.PowerShockFire;
import com.example.goety_arcane.entity.ShockFire;
import com.example.goety_arcane.entity.WindCascade;
import com.example.goety_arcane.item.ModItems;
import com.example.goety_arcane.network.DiademTogglePacket;
import com.example.goety_arcane.network.ModNetwork;
import com.example.goety_arcane.network.TotemTeleportPacket;
import com.example.goety_arcane.world.inventory.CustomFocusContainer;
import com.example.goety_arcane.world.inventory.ModMenuTypes;
import com.example.goety_arcane.world.inventory.TestBookContainer;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Dist.CLIENT keeps these handlers from being registered on a dedicated server, where the client
 * renderer and screen classes are absent.
 */
@Mod.EventBusSubscriber(modid = "goety_arcane", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModClientSetup {
    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // Both mappings are the static instances from ModKeybinds, the same objects ClientEvents
        // polls every tick.
        event.register(ModKeybinds.TOTEM_TELEPORT_KEY);
        event.register(ModKeybinds.STORM_DIADEM_KEY);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Setup events run in parallel across mods, so the registrations go through enqueueWork to
        // run on the main thread, because these client registries are not thread-safe.
        event.enqueueWork(() -> {
            // Each call pairs an entity type, resolved from its registry object, with a
            // constructor reference that is later called with a renderer context.
            EntityRenderers.m_174036_(ModEntities.ARCANE_SORCERER.get(), ArcaneSorcererRenderer::new);
            EntityRenderers.m_174036_(ModEntities.ARCANE_SORCERER_2.get(), ArcaneSorcerer2Renderer::new);
            EntityRenderers.m_174036_(ModEntities.ARCANE_SORCERER_3.get(), ArcaneSorcerer3Renderer::new);
            EntityRenderers.m_174036_(ModEntities.ARCANE_SORCERER_4.get(), ArcaneSorcerer4Renderer::new);
            EntityRenderers.m_174036_(ModEntities.ARCANE_SORCERER_5.get(), ArcaneSorcerer5Renderer::new);
            EntityRenderers.m_174036_(ModEntities.ARCANE_SORCERER_6.get(), ArcaneSorcerer6Renderer::new);
            // The alpha variant shares ArcaneSorcerer6Renderer with ARCANE_SORCERER_6.
            EntityRenderers.m_174036_(ModEntities.ARCANE_SORCERER_6_ALPHA.get(), ArcaneSorcerer6Renderer::new);
            EntityRenderers.m_174036_(ModEntities.CUSTOM_WIZARD_SERVANT.get(), CustomWizardServantRenderer::new);
            // NoopRenderer draws nothing, so this proxy entity stays invisible while still having
            // a renderer registered.
            EntityRenderers.m_174036_(ModEntities.FOCUS_ANCHOR_PROXY.get(), NoopRenderer::new);
            EntityRenderers.m_174036_(ModEntities.WIND_BLESSED.get(), WindBlessedRenderer::new);
            // An inline EntityRenderer whose single override returns a null texture location; it
            // adds no model drawing of its own for the entity.
            EntityRenderers.m_174036_(ModEntities.WIND_CASCADE.get(), ctx -> new EntityRenderer<WindCascade>(ctx) {
                @Override public ResourceLocation m_5478_(WindCascade e) { return null; }
            });
            EntityRenderers.m_174036_(ModEntities.WHISPER_GHAST.get(), WhisperGhastRenderer::new);
            EntityRenderers.m_174036_(ModEntities.WIND_BLESSED_CLONE.get(), WindBlessedCloneRenderer::new);
            EntityRenderers.m_174036_(ModEntities.WIND_BLESSED_SERVANT.get(), WindBlessedServantRenderer::new);
            EntityRenderers.m_174036_(ModEntities.BOUNCY_BLAZE.get(), BouncyBlazeRenderer::new);
            // This uses the same empty inline renderer pattern as WIND_CASCADE, typed for
            // ShockFire.
            EntityRenderers.m_174036_(ModEntities.SHOCK_FIRE.get(),
                    ctx -> new EntityRenderer<ShockFire>(ctx) {
                        @Override public ResourceLocation m_5478_(ShockFire e) { return null; }
                    });
            EntityRenderers.m_174036_(ModEntities.SHOCK_DAMNED.get(), ShockDamnedRenderer::new);
            EntityRenderers.m_174036_(ModEntities.STORM_BOSS.get(),
                    StormBossRenderer::new);
            EntityRenderers.m_174036_(ModEntities.SUMMON_STORM_BOSS.get(),
                    SummonStormBossRenderer::new);
            // Abyss Sentinel — Goety GuardianServantRenderer 사용.
            EntityRenderers.m_174036_(ModEntities.ABYSS_SENTINEL.get(), GuardianServantRenderer::new);
            // Storm Dominion — shock cyclone renders as Goety Cyclone.
            EntityRenderers.m_174036_(ModEntities.SHOCK_CYCLONE.get(), ShockCycloneRenderer::new);
            EntityRenderers.m_174036_(ModEntities.SHOCK_BUBBLE.get(),
                    ShockBubbleRenderer::new);
            EntityRenderers.m_174036_(ModEntities.SHOCK_BLAST.get(),
                    ShockBlastRenderer::new);
            EntityRenderers.m_174036_(ModEntities.AEGIS_TOTEM.get(), AegisTotemRenderer::new);
            // 기하 역장 엔티티.
            EntityRenderers.m_174036_(ModEntities.GEOM_BELL.get(), GeomBellRenderer::new);
            EntityRenderers.m_174036_(ModEntities.GEOM_FREEZE_BEAM.get(), GeomFreezeBeamRenderer::new);
            // The stomp strike and singularity entities get NoopRenderer, so they show nothing
            // themselves.
            EntityRenderers.m_174036_(ModEntities.GEOM_STOMP_STRIKE.get(), NoopRenderer::new);
            EntityRenderers.m_174036_(ModEntities.GEOM_SINGULARITY.get(), NoopRenderer::new);
            EntityRenderers.m_174036_(ModEntities.POWER_SHOCK_DAMNED.get(), PowerShockDamnedRenderer::new);
            EntityRenderers.m_174036_(ModEntities.POWER_STORM_ARROW.get(), PowerArrowRenderer::new);
            EntityRenderers.m_174036_(ModEntities.POWER_LIGHTNING_BOLT.get(), PowerLightningBoltRenderer::new);
            // Storm Fire — 텍스처 없는 빈 renderer.
            EntityRenderers.m_174036_(ModEntities.POWER_SHOCK_FIRE.get(),
                    ctx -> new EntityRenderer<PowerShockFire>(ctx) {
                        @Override public ResourceLocation m_5478_(PowerShockFire e) { return null; }
                    });
            // Like POWER_SHOCK_FIRE just above, the lightning trap gets an empty inline renderer
            // returning a null texture.
            EntityRenderers.m_174036_(ModEntities.POWER_LIGHTNING_TRAP.get(),
                    ctx -> new EntityRenderer<PowerLightningTrap>(ctx) {
                        @Override public ResourceLocation m_5478_(PowerLightningTrap e) { return null; }
                    });
            // bio mine renderer 재사용, monsoon cloud renderer.
            EntityRenderers.m_174036_(ModEntities.POWER_BIO_MINE.get(), PowerBioMineRenderer::new);
            EntityRenderers.m_174036_(ModEntities.POWER_MONSOON_CLOUD.get(),
                    PowerMonsoonCloudRenderer::new);

            // Each factory casts the menu to its container class. This holds only if TEST_BOOK and
            // CUSTOM_FOCUS build those classes; otherwise opening the screen throws
            // ClassCastException.
            MenuScreens.m_96206_(ModMenuTypes.TEST_BOOK.get(),
                    (menu, inventory, title) -> new TestBookScreen((TestBookContainer) menu, inventory, title));
            MenuScreens.m_96206_(ModMenuTypes.CUSTOM_FOCUS.get(),
                    (menu, inventory, title) -> new CustomFocusScreen((CustomFocusContainer) menu, inventory, title));

            // bow 의 "pulling"/"pull" property 등록 (vanilla bow와 같은 계산).
            net.minecraft.client.renderer.item.ItemProperties.register(
                    ModItems.SUFFERING_BOW.get(),
                    new net.minecraft.resources.ResourceLocation("pulling"),
                    (stack, level, entity, seed) -> entity != null && entity.m_6117_()
                            && entity.m_21211_() == stack ? 1.0F : 0.0F);
            // Example: when the entity's use item is this exact stack and the two values differ by
            // 10, pull is 10 / 20 = 0.5. At a difference of 20 it reaches 1.0, and nothing here
            // caps it above that.
            net.minecraft.client.renderer.item.ItemProperties.register(
                    ModItems.SUFFERING_BOW.get(),
                    new net.minecraft.resources.ResourceLocation("pull"),
                    (stack, level, entity, seed) -> {
                        // A null entity yields 0 before any of its methods are called.
                        if (entity == null) return 0.0F;
                        // The != check compares references, so only the very stack instance in use
                        // animates; an equal copy elsewhere reads 0.
                        if (entity.m_21211_() != stack) return 0.0F;
                        return (stack.m_41779_() - entity.m_21212_()) / 20.0F;
                    });

            // Mob Vine Hook — custom renderer.
            EntityRenderers.m_174036_(ModEntities.MOB_VINE_HOOK.get(), MobVineHookRenderer::new);
            // The wind soul bolt also gets NoopRenderer.
            EntityRenderers.m_174036_(ModEntities.WIND_SOUL_BOLT.get(), NoopRenderer::new);

            // ── Iron's Spells ('n Spellbooks' soft-dependency) entity renderers ──
            // Only registered when the mod is present.
            if (ModEntities.isIronSpellsLoaded()) {
                // The get() calls sit inside the guard, so these registry objects are resolved
                // only when isIronSpellsLoaded reports true.
                EntityRenderers.m_174036_(ModEntities.IRON_GOETY_MOB.get(), IronGoetyMobRenderer::new);
                EntityRenderers.m_174036_(ModEntities.VOID_SLAYER.get(), VoidSlayerRenderer::new);
            }
        });
    }

    /**
     * No bus is given, so this class subscribes on the Forge game bus, where tick and logout
     * events are posted, unlike the mod bus of the outer class.
     */
    @Mod.EventBusSubscriber(modid = "goety_arcane", value = Dist.CLIENT)
    public static class ClientEvents {

        /**
         * 눌린 키 입력 수만큼 순간이동/diadem 토글 패킷을 서버로 전송.
         */
        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Client tick events fire at both START and END; returning early on START keeps each
            // key from being polled twice per tick.
            if (event.phase != TickEvent.Phase.END) return;
            // The loop drains every press queued since the last check, so two presses between
            // ticks send two TotemTeleportPackets, not one.
            while (ModKeybinds.TOTEM_TELEPORT_KEY.m_90859_()) {
                ModNetwork.sendToServer(new TotemTeleportPacket());
            }
            // The diadem key is drained the same way after the teleport key, sending one
            // DiademTogglePacket per queued press.
            while (ModKeybinds.STORM_DIADEM_KEY.m_90859_()) {
                ModNetwork.sendToServer(new DiademTogglePacket());
            }
        }

        /**
         * 로그아웃 시 클라이언트에 남은 diadem 상태를 모두 지운다.
         */
        @SubscribeEvent
        public static void onLoggingOut(net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingOut event) {
            // Clearing on logout stops diadem state from one server or world carrying into the
            // next session.
            ClientDiademState.clearAll();
        }
    }
}
