/*
 * Renders the Iron Goety Mob using Goety's cultist model, built from the APOSTLE layer with a 0.5
 * shadow radius. Every instance is drawn with the single texture
 * goety_arcane:textures/entity/iron_goety_mob.png, whatever its state.
 */
package com.example.goety_arcane.client;

import com.Polarice3.Goety.client.render.ModModelLayer;
import com.Polarice3.Goety.client.render.model.CultistModel;
import com.example.goety_arcane.entity.IronGoetyMob;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/** Draws the Iron Goety Mob with Goety's cultist model. */
public class IronGoetyMobRenderer extends MobRenderer<IronGoetyMob, CultistModel<IronGoetyMob>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("goety_arcane", "textures/entity/iron_goety_mob.png");

    public IronGoetyMobRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new CultistModel<>(ctx.m_174023_(ModModelLayer.APOSTLE)), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(IronGoetyMob entity) {
        return TEXTURE;
    }
}
