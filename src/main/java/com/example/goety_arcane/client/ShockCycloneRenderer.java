package com.example.goety_arcane.client;

import com.Polarice3.Goety.client.render.CycloneRenderer;
import com.Polarice3.Goety.common.entities.projectiles.Cyclone;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * Shock Cyclone renderer — uses its own cyclone texture instead of Goety's default.
 */
public class ShockCycloneRenderer extends CycloneRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation(
            "goety_arcane", "textures/entity/projectiles/cyclone.png");

    public ShockCycloneRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    /**
     * Without an override annotation, this only takes effect if the parent's signature matches
     * exactly.
     */
    public ResourceLocation getTextureLocation(Cyclone entity) {
        return TEXTURE;
    }

    /**
     * This renderer is only registered for Cyclone entities, so it takes the Cyclone type
     * directly.
     */
    public ResourceLocation m_5478_(Cyclone entity) {
        return getTextureLocation(entity);
    }
}
