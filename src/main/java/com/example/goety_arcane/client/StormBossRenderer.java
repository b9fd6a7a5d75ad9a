/*
 * Draws the storm boss with the apostle cultist body model and one fixed texture, and adds two
 * layers: the animated ring and a held-item layer. The held-item layer is an anonymous subclass
 * that draws nothing while the boss is in the CROSSED arm pose and behaves like its parent in
 * every other pose.
 */
package com.example.goety_arcane.client;

import com.Polarice3.Goety.client.render.ModModelLayer;
import com.Polarice3.Goety.client.render.model.CultistModel;
import com.Polarice3.Goety.common.entities.hostile.cultists.Cultist;
import com.example.goety_arcane.entity.StormBoss;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

public class StormBossRenderer extends MobRenderer<StormBoss, CultistModel<StormBoss>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("goety_arcane", "textures/entity/storm_boss.png");

    public StormBossRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new CultistModel<>(ctx.m_174023_(ModModelLayer.APOSTLE)), 0.5F);
        // Layers are drawn in the order they are added, so the ring is drawn before any held item.
        this.m_115326_(new StormBossRingLayer(this));
        this.m_115326_(new ItemInHandLayer<StormBoss, CultistModel<StormBoss>>(this, ctx.m_234598_()) {
            @Override
            public void m_6494_(PoseStack ps, MultiBufferSource buf, int light, StormBoss entity,
                    float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
                    float netHeadYaw, float headPitch) {
                // Hides held items whenever the boss holds the CROSSED arm pose.
                if (entity.getArmPose() != Cultist.CultistArmPose.CROSSED) {
                    super.m_6494_(ps, buf, light, entity, limbSwing, limbSwingAmount,
                            partialTicks, ageInTicks, netHeadYaw, headPitch);
                }
            }
        });
    }

    @Override
    public ResourceLocation m_5478_(StormBoss entity) {
        // Returns the same texture whatever the boss's state.
        return TEXTURE;
    }
}
