// Stand-in for the game's ArrowRenderer: orients the arrow as the game does and emits its textured quads (plain).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.projectile.AbstractArrow;
import org.joml.Matrix4f;

public abstract class ArrowRenderer<T extends AbstractArrow> extends EntityRenderer<T> {
    public ArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        // Only the yaw turn is applied here; the game also turns by the interpolated pitch, adds
        // shake and a 45-degree roll.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_()) - 90.0F));
        poseStack.m_85841_(0.05625F, 0.05625F, 0.05625F);
        ResourceLocation texture = m_5478_(entity);
        if (texture != null) {
            VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(texture));
            Matrix4f mat = poseStack.m_85850_().m_252922_();
            // Four identical untextured vertices make one degenerate quad here, while the game
            // emits textured back and side quads through a cutout type.
            for (int i = 0; i < 4; i++) {
                consumer.m_252986_(mat, -8.0F, -2.0F, 0.0F).m_85950_(1, 1, 1, 1).m_7421_(0.0F, 0.0F)
                        .m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0F, 1.0F, 0.0F).m_5752_();
            }
        }
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }
}
