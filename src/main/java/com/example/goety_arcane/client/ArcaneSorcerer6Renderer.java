/*
 * Renders ArcaneSorcerer6 with its own MobRenderer, separate from the tier 1 to 5 renderer. The
 * constructor builds the same cultist model from Goety's APOSTLE layer with a 0.5 shadow radius.
 * Every instance gets the one texture goety_arcane:textures/entity/arcane_sorcerer_6.png.
 */
package com.example.goety_arcane.client;

import com.Polarice3.Goety.client.render.ModModelLayer;
import com.Polarice3.Goety.client.render.model.CultistModel;
import com.example.goety_arcane.entity.ArcaneSorcerer6;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/** Draws the tier 6 Arcane Sorcerer, and its alpha, with Goety's cultist model. */
public class ArcaneSorcerer6Renderer extends MobRenderer<ArcaneSorcerer6, CultistModel<ArcaneSorcerer6>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("goety_arcane", "textures/entity/arcane_sorcerer_6.png");

    public ArcaneSorcerer6Renderer(EntityRendererProvider.Context ctx) {
        super(ctx, new CultistModel<>(ctx.m_174023_(ModModelLayer.APOSTLE)), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(ArcaneSorcerer6 entity) {
        return TEXTURE;
    }
}
