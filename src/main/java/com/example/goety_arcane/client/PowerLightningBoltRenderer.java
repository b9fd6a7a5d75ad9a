/*
 * Renders the power lightning bolt. It builds no model and overrides no drawing itself. For every
 * bolt, it only answers the texture location
 * goety_arcane:textures/entity/power_lightning_bolt.png.
 */
package com.example.goety_arcane.client;

import com.example.goety_arcane.entity.PowerLightningBolt;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/** Draws the power lightning bolt. */
public class PowerLightningBoltRenderer extends EntityRenderer<PowerLightningBolt> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("goety_arcane", "textures/entity/power_lightning_bolt.png");

    public PowerLightningBoltRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation m_5478_(PowerLightningBolt entity) {
        return TEXTURE;
    }
}
