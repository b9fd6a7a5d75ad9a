/*
 * Renders the shock bubble projectile. It builds no model and overrides no drawing itself. It only
 * answers goety_arcane:textures/entity/projectiles/shock_bubble.png as the texture for every
 * bubble.
 */
package com.example.goety_arcane.client;

import com.example.goety_arcane.entity.ShockBubble;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/** Draws the shock bubble. */
public class ShockBubbleRenderer extends EntityRenderer<ShockBubble> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("goety_arcane", "textures/entity/projectiles/shock_bubble.png");

    public ShockBubbleRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation m_5478_(ShockBubble entity) {
        return TEXTURE;
    }
}
