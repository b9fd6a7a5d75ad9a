// Stand-in for Goety's bio mine renderer: plain, built and called, draws nothing.
package com.Polarice3.Goety.client.render;

import com.Polarice3.Goety.common.entities.projectiles.BioMine;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * No render override: unlike Goety's, this draws no mine model.
 */
public class BioMineRenderer<T extends BioMine> extends EntityRenderer<T> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("goety", "textures/entity/projectiles/bio_mine.png");

    public BioMineRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    public ResourceLocation m_5478_(T entity) {
        return TEXTURE;
    }
}
