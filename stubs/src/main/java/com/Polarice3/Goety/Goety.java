// Stand-in for Goety's mod class: present so the host loads Goety as a mod ("goety"); constructing it registers Goety's items, effects, enchantments and sounds, and at client setup a renderer (plain) for each Goety entity type.
package com.Polarice3.Goety;

import com.Polarice3.Goety.common.effects.GoetyEffects;
import com.Polarice3.Goety.common.enchantments.ModEnchantments;
import com.Polarice3.Goety.common.items.ModItems;
import com.Polarice3.Goety.init.ModSounds;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

@Mod("goety")
public class Goety {
    public static final String MOD_ID = "goety";

    public Goety() {
        ModSounds.PREPARE_SPELL.get();
        GoetyEffects.BUFF.get();
        ModEnchantments.POTENCY.get();
        ModItems.DARK_WAND.get();
        FMLJavaModLoadingContext.get().getModEventBus().addListener(EventPriority.NORMAL, false, FMLClientSetupEvent.class,
                event -> {
                    for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES) {
                        if (ForgeRegistries.ENTITY_TYPES.getKey(type).m_135827_().equals(MOD_ID)) {
                            EntityRenderers.m_174036_(type, NoopRenderer::new);
                        }
                    }
                });
    }
}
