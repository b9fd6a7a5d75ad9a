// Stand-in for Goety's cyclone renderer: plain, built and called, draws nothing.
package com.Polarice3.Goety.client.render;

import com.Polarice3.Goety.common.entities.projectiles.Cyclone;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class CycloneRenderer<T extends Cyclone> extends EntityRenderer<T> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("goety", "textures/entity/projectiles/cyclone.png");

    public CycloneRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    /**
     * With no render override, nothing of the cyclone is drawn, unlike Goety's renderer.
     */
    public ResourceLocation m_5478_(T entity) {
        return this.getTextureLocation(entity);
    }

    public ResourceLocation getTextureLocation(Cyclone entity) {
        return TEXTURE;
    }
}
