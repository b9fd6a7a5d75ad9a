/*
 * Renders the mob vine hook projectile. It builds no model and overrides no drawing itself. It
 * only answers goety_arcane:textures/entity/projectiles/mob_vine_hook.png as the texture for every
 * hook.
 */
package com.example.goety_arcane.client;

import com.example.goety_arcane.entity.MobVineHook;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/** Draws the mob vine hook. */
public class MobVineHookRenderer extends EntityRenderer<MobVineHook> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("goety_arcane", "textures/entity/projectiles/mob_vine_hook.png");

    public MobVineHookRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation m_5478_(MobVineHook entity) {
        return TEXTURE;
    }
}
