/*
 * Renders the custom wizard servant using Goety's cultist model, built from the APOSTLE model
 * layer with a 0.5 shadow radius. Every servant, whatever its tier or state, is drawn with the one
 * texture goety_arcane:textures/entity/custom_wizard_servant.png.
 */
package com.example.goety_arcane.client;

import com.Polarice3.Goety.client.render.ModModelLayer;
import com.Polarice3.Goety.client.render.model.CultistModel;
import com.example.goety_arcane.entity.CustomWizardServant;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/** Draws the wizard servant with Goety's cultist model. */
public class CustomWizardServantRenderer extends MobRenderer<CustomWizardServant, CultistModel<CustomWizardServant>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("goety_arcane", "textures/entity/custom_wizard_servant.png");

    public CustomWizardServantRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new CultistModel<>(ctx.m_174023_(ModModelLayer.APOSTLE)), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(CustomWizardServant entity) {
        return TEXTURE;
    }
}
