/*
 * Gives PowerMonsoonCloud a renderer with no model of its own, overriding only the texture lookup.
 */
package com.example.goety_arcane.client;

import com.example.goety_arcane.entity.PowerMonsoonCloud;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

/**
 * Monsoon Cloud 엔티티 — 자체 모델 없이 블록 atlas 텍스처만 반환.
 */
public class PowerMonsoonCloudRenderer extends EntityRenderer<PowerMonsoonCloud> {
    public PowerMonsoonCloudRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(PowerMonsoonCloud entity) {
        // Every cloud returns the same static TextureAtlas constant, so no texture is chosen per
        // entity.
        return TextureAtlas.f_118259_;
    }
}
