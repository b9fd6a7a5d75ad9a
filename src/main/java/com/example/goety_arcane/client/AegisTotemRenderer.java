/*
 * Renders the Aegis Totem: the constructor builds Goety's cultist model from its APOSTLE model
 * layer with a 0.5 shadow radius. Every totem is drawn with the single texture
 * goety_arcane:textures/entity/aegis_totem.png.
 */
package com.example.goety_arcane.client;

import com.Polarice3.Goety.client.render.ModModelLayer;
import com.Polarice3.Goety.client.render.model.CultistModel;
import com.example.goety_arcane.entity.AegisTotem;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/** Draws the Aegis Totem with Goety's cultist model. */
public class AegisTotemRenderer extends MobRenderer<AegisTotem, CultistModel<AegisTotem>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("goety_arcane", "textures/entity/aegis_totem.png");

    public AegisTotemRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new CultistModel<>(ctx.m_174023_(ModModelLayer.APOSTLE)), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(AegisTotem entity) {
        return TEXTURE;
    }
}
