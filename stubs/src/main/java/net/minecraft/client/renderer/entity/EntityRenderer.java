// Stand-in for the game's EntityRenderer: the per-entity render hooks (plain: draws nothing beyond what subclasses emit).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;
    /** shadowRadius */
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.m_174022_();
    }

    /** getTextureLocation(entity) */
    public abstract ResourceLocation m_5478_(T entity);

    /** render(entity, yaw, partialTick, poseStack, buffers, packedLight) */
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight) {
    }

    /** getBlockLightLevel(entity, pos) */
    protected int m_6086_(T entity, BlockPos pos) {
        // Always 0 here; the game reads block light at the position, 15 when burning.
        return 0;
    }

    /** getPackedLightCoords(entity, partialTick): block light from the hook, full sky light. */
    public final int m_114505_(T entity, float partialTick) {
        BlockPos pos = BlockPos.m_274446_(entity.m_20318_(partialTick));
        return (15 << 20) | (m_6086_(entity, pos) << 4);
    }
}
