/*
 * Renders the Wind Blessed servant, and serves as a base for renderers that differ only in
 * texture. The constructor builds Goety's cultist model from the APOSTLE layer with a 0.5 shadow
 * radius and fixes a texture path from a name.
 */
package com.example.goety_arcane.client;

import com.Polarice3.Goety.client.render.ModModelLayer;
import com.Polarice3.Goety.client.render.model.CultistModel;
import com.example.goety_arcane.entity.WindBlessedServant;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/** Draws the Wind Blessed servant, and its clones, with Goety's cultist model. */
public class WindBlessedServantRenderer extends MobRenderer<WindBlessedServant, CultistModel<WindBlessedServant>> {
    /**
     * Fixed per renderer instance, so all entities drawn by one renderer share it.
     */
    private final ResourceLocation texture;

    public WindBlessedServantRenderer(EntityRendererProvider.Context ctx) {
        this(ctx, "wind_blessed_servant");
    }

    protected WindBlessedServantRenderer(EntityRendererProvider.Context ctx, String textureName) {
        super(ctx, new CultistModel<>(ctx.m_174023_(ModModelLayer.APOSTLE)), 0.5F);
        // For example, "wind_blessed_clone" gives
        // goety_arcane:textures/entity/wind_blessed_clone.png.
        this.texture = new ResourceLocation("goety_arcane", "textures/entity/" + textureName + ".png");
    }

    @Override
    public ResourceLocation m_5478_(WindBlessedServant entity) {
        return this.texture;
    }
}
