/*
 * Draws the shock damned mob, choosing a body model and one of four textures each frame from the
 * entity's human and charging flags. The inherited model field is overwritten before each draw, so
 * the parent's drawing code always works with the model that matches the current flag.
 */
package com.example.goety_arcane.client;

import com.Polarice3.Goety.client.render.ModModelLayer;
import com.Polarice3.Goety.client.render.model.DamnedModel;
import com.example.goety_arcane.entity.ShockDamned;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class ShockDamnedRenderer extends MobRenderer<ShockDamned, DamnedModel<ShockDamned>> {

    protected static final ResourceLocation TEXTURE = new ResourceLocation("goety_arcane", "textures/entity/cultist/damned.png");
    protected static final ResourceLocation TEXTURE_2 = new ResourceLocation("goety_arcane", "textures/entity/cultist/damned_2.png");
    protected static final ResourceLocation SCREAM = new ResourceLocation("goety_arcane","textures/entity/cultist/damned_scream.png");
    protected static final ResourceLocation SCREAM_2 = new ResourceLocation("goety_arcane","textures/entity/cultist/damned_scream_2.png");
    /**
     * Instance initializers run after the superclass constructor, so this captures the
     * DAMNED-layer model just passed to super. That lets the draw method restore it after a
     * human-form entity has swapped the human model in.
     */
    public final DamnedModel<ShockDamned> normalModel = m_7200_();
    public final DamnedModel<ShockDamned> humanModel;

    public ShockDamnedRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new DamnedModel<>(ctx.m_174023_(ModModelLayer.DAMNED)), 0.5F);
        this.humanModel = new DamnedModel<>(ctx.m_174023_(ModModelLayer.DAMNED_HUMAN));
    }

    @Override
    public void m_7392_(ShockDamned entity, float entityYaw, float partialTicks, PoseStack matrixStack, MultiBufferSource buffer, int packedLight) {
        // One renderer instance serves every entity of this type, so the model must be chosen on
        // each call; without the else branch a human entity would leave the human model in place
        // for the next normal one.
        if (entity.isHuman()) {
            this.f_115290_ = humanModel;
        } else {
            this.f_115290_ = normalModel;
        }

        super.m_7392_(entity, entityYaw, partialTicks, matrixStack, buffer, packedLight);
    }

    @Override
    protected void m_7546_(ShockDamned entity, PoseStack matrixStackIn, float partialTickTime) {
        // Uniform factor on all three axes: a model 2 units tall comes out 1.875 units tall.
        float scale = 0.9375F;
        matrixStackIn.m_85841_(scale, scale, scale);
    }

    @Override
    protected int m_6086_(ShockDamned entity, BlockPos pos) {
        // Ignores the position and always returns 15, the top of the 0–15 light range, so the
        // result never depends on the surroundings.
        return 15;
    }

    /**
     * Returns the location of an entity's texture.
     */
    @Override
    public ResourceLocation m_5478_(ShockDamned entity) {
        // Charging takes priority over form: a charging human gets SCREAM_2 and a charging
        // non-human gets SCREAM. Only a non-charging entity gets TEXTURE_2 or TEXTURE.
        if (entity.isCharging()) {
            if (entity.isHuman()) {
                return SCREAM_2;
            }
            return SCREAM;
        } else {
            if (entity.isHuman()) {
                return TEXTURE_2;
            }
            return TEXTURE;
        }
    }
}
