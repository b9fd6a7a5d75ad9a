/*
 * Renders the shock blast projectile. It builds no model and overrides no drawing itself. It only
 * answers goety_arcane:textures/entity/projectiles/shock_blast.png as the texture for every blast.
 */
package com.example.goety_arcane.client;

import com.example.goety_arcane.entity.ShockBlast;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/** Draws the shock blast. */
public class ShockBlastRenderer extends EntityRenderer<ShockBlast> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("goety_arcane", "textures/entity/projectiles/shock_blast.png");

    public ShockBlastRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation m_5478_(ShockBlast entity) {
        return TEXTURE;
    }
}
