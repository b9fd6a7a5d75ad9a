/*
 * Reuses the tier 1 sorcerer renderer and changes only its texture, to
 * textures/entity/arcane_sorcerer_5.png.
 */
package com.example.goety_arcane.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** Draws the tier 5 Arcane Sorcerer. */
public class ArcaneSorcerer5Renderer extends ArcaneSorcererRenderer {
    public ArcaneSorcerer5Renderer(EntityRendererProvider.Context ctx) {
        super(ctx, "arcane_sorcerer_5");
    }
}
