// Stand-in for the game's EntityModel: the model hooks a living renderer calls (plain).
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    /** attackTime */
    public float f_102608_;
    /** riding */
    public boolean f_102609_;
    /** young */
    public boolean f_102610_ = true;

    protected EntityModel() { }

    /** setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch) */
    public abstract void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch);

    /** prepareMobModel(entity, limbSwing, limbSwingAmount, partialTick) */
    public void m_6839_(T entity, float limbSwing, float limbSwingAmount, float partialTick) { }

    /** renderToBuffer(poseStack, consumer, light, overlay, r, g, b, a) */
    public abstract void m_7695_(PoseStack poseStack, VertexConsumer consumer, int light, int overlay,
            float r, float g, float b, float a);
}
