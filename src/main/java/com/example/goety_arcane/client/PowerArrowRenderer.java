/*
 * Renders PowerStormArrow through the vanilla ArrowRenderer, supplying only the texture to draw.
 */
package com.example.goety_arcane.client;

import com.example.goety_arcane.entity.PowerStormArrow;

import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Storm 화살 렌더러 — vanilla 화살 텍스처 사용.
 */
public class PowerArrowRenderer extends ArrowRenderer<PowerStormArrow> {
    /**
     * Points at the vanilla arrow texture and is shared by every instance, so each storm arrow
     * looks like a normal arrow.
     */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("minecraft", "textures/entity/projectiles/arrow.png");

    public PowerArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(PowerStormArrow arrow) {
        return TEXTURE;
    }
}
