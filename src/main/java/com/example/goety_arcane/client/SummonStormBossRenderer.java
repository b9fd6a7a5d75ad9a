/*
 * Renders the Storm Boss summoning entity. It builds no model and overrides no drawing itself. For
 * every instance, it only answers the texture location
 * goety_arcane:textures/entity/summon_storm_boss.png.
 */
package com.example.goety_arcane.client;

import com.example.goety_arcane.entity.SummonStormBoss;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/** Draws the Storm Boss's summoning ritual. */
public class SummonStormBossRenderer extends EntityRenderer<SummonStormBoss> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("goety_arcane", "textures/entity/summon_storm_boss.png");

    public SummonStormBossRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation m_5478_(SummonStormBoss entity) {
        return TEXTURE;
    }
}
