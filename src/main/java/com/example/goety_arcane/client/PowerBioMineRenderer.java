/*
 * Renders PowerBioMine entirely through Goety's BioMineRenderer, adding only the type parameter
 * and a pass-through constructor.
 */
package com.example.goety_arcane.client;

import com.Polarice3.Goety.client.render.BioMineRenderer;
import com.example.goety_arcane.entity.PowerBioMine;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * Power Bio Mine 엔티티 renderer — Goety BioMineRenderer 재사용.
 */
public class PowerBioMineRenderer extends BioMineRenderer<PowerBioMine> {
    public PowerBioMineRenderer(EntityRendererProvider.Context context) {
        super(context);
    }
}
