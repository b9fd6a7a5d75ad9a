/*
 * Serves as one renderer class for several sorcerer tiers. The constructor builds Goety's cultist
 * model from the APOSTLE layer with a 0.5 shadow radius and fixes a texture path from a name. Tier
 * subclasses pass only that name.
 */
package com.example.goety_arcane.client;

import com.Polarice3.Goety.client.render.ModModelLayer;
import com.Polarice3.Goety.client.render.model.CultistModel;
import com.example.goety_arcane.entity.ArcaneSorcerer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/** Draws the Arcane Sorcerers of tiers 1 to 5 with Goety's cultist model; each tier has its texture. */
public class ArcaneSorcererRenderer extends MobRenderer<ArcaneSorcerer, CultistModel<ArcaneSorcerer>> {
    /**
     * Built once per renderer instance, so every entity drawn by one renderer shares the same
     * texture.
     */
    private final ResourceLocation texture;

    public ArcaneSorcererRenderer(EntityRendererProvider.Context ctx) {
        this(ctx, "arcane_sorcerer");
    }

    protected ArcaneSorcererRenderer(EntityRendererProvider.Context ctx, String textureName) {
        super(ctx, new CultistModel<>(ctx.m_174023_(ModModelLayer.APOSTLE)), 0.5F);
        // For example, the name "arcane_sorcerer_3" gives
        // goety_arcane:textures/entity/arcane_sorcerer_3.png. The name is used exactly as passed.
        this.texture = new ResourceLocation("goety_arcane", "textures/entity/" + textureName + ".png");
    }

    @Override
    public ResourceLocation m_5478_(ArcaneSorcerer entity) {
        return this.texture;
    }
}
