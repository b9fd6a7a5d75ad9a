/*
 * Reuses the tier 1 sorcerer renderer and changes only its texture, to
 * textures/entity/arcane_sorcerer_3.png.
 */
package com.example.goety_arcane.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** Draws the tier 3 Arcane Sorcerer. */
public class ArcaneSorcerer3Renderer extends ArcaneSorcererRenderer {
    public ArcaneSorcerer3Renderer(EntityRendererProvider.Context ctx) {
        super(ctx, "arcane_sorcerer_3");
    }
}
