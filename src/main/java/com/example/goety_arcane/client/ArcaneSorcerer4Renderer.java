/*
 * Reuses the tier 1 sorcerer renderer and changes only its texture, to
 * textures/entity/arcane_sorcerer_4.png.
 */
package com.example.goety_arcane.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** Draws the tier 4 Arcane Sorcerer. */
public class ArcaneSorcerer4Renderer extends ArcaneSorcererRenderer {
    public ArcaneSorcerer4Renderer(EntityRendererProvider.Context ctx) {
        super(ctx, "arcane_sorcerer_4");
    }
}
