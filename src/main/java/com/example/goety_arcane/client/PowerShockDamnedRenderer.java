package com.example.goety_arcane.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** Draws the power shock damned as the shock damned. */
public class PowerShockDamnedRenderer extends ShockDamnedRenderer {
    /**
     * Inherits ShockDamnedRenderer unchanged, so both draw alike.
     */
    public PowerShockDamnedRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }
}
