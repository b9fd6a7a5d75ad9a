/*
 * Reuses the Wind Blessed servant renderer and changes only its texture, to
 * textures/entity/wind_blessed_clone.png.
 */
package com.example.goety_arcane.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** Draws the Wind Blessed's clones. */
public class WindBlessedCloneRenderer extends WindBlessedServantRenderer {
    public WindBlessedCloneRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, "wind_blessed_clone");
    }
}
