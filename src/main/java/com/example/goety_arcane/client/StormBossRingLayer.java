/*
 * Draws an animated square on the storm boss's head that follows the head's rotation. It is offset
 * from the head and tilted 45 degrees about X. The animation has 240 frames split across four
 * textures of 60 frames each; each frame is a 128-pixel band of an 8192-pixel strip. The boss's
 * tick count plays the frames forward and then backward, and the current frame's band is mapped
 * onto a full-bright quad.
 */
package com.example.goety_arcane.client;

import com.Polarice3.Goety.client.render.model.CultistModel;
import com.example.goety_arcane.entity.StormBoss;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

public class StormBossRingLayer extends RenderLayer<StormBoss, CultistModel<StormBoss>> {
    private static final ResourceLocation[] RING_TEX = new ResourceLocation[] {
            new ResourceLocation("goety_arcane", "textures/entity/storm_boss_ring_0.png"),
            new ResourceLocation("goety_arcane", "textures/entity/storm_boss_ring_1.png"),
            new ResourceLocation("goety_arcane", "textures/entity/storm_boss_ring_2.png"),
            new ResourceLocation("goety_arcane", "textures/entity/storm_boss_ring_3.png")
    };

    /**
     * Must equal RING_TEX.length × FRAMES_PER_STRIP (4 × 60), or the strip index would run past
     * the array.
     */
    private static final int FRAME_COUNT = 240;
    private static final int FRAMES_PER_STRIP = 60;
    private static final int FRAME_PX = 128;
    /**
     * Only 60 × 128 = 7680 of the 8192 pixels are used, so v never goes above 0.9375.
     */
    private static final int STRIP_PX = 8192;
    /**
     * Half the quad's side, so the square is 1.26 units across.
     */
    private static final float HALF = 0.63F;

    public StormBossRingLayer(RenderLayerParent<StormBoss, CultistModel<StormBoss>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, StormBoss boss,
            float limbSwing, float limbSwingAmount, float partialTicks,
            float ageInTicks, float netHeadYaw, float headPitch) {
        // Draws nothing when either entity check holds.
        if (boss.m_20145_() || boss.m_21224_()) return;

        // Example: age 250 with partialTicks 0.6 floors to 250. The ping-pong maps that to 228,
        // which is strip 3, frame 48, so v runs from 48 × 128 / 8192 = 0.75 to 0.765625.
        int sequence = pingPongFrame(Mth.m_14143_(boss.f_19797_ + partialTicks));
        int strip = sequence / FRAMES_PER_STRIP;
        int frameInStrip = sequence % FRAMES_PER_STRIP;
        float v0 = (frameInStrip * FRAME_PX) / (float) STRIP_PX;
        float v1 = ((frameInStrip + 1) * FRAME_PX) / (float) STRIP_PX;

        poseStack.m_85836_();
        // Applies the head part's transform, so the ring moves and turns with the head.
        this.m_117386_().m_5585_().m_104299_(poseStack);
        // The offset is in head-model space, and the 45-degree tilt is applied after it, so the
        // ring tilts about its own offset position.
        poseStack.m_85837_(0.0D, -0.75D, 0.3125D);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(45.0F));

        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(RING_TEX[strip]));
        Matrix4f mat = poseStack.m_85850_().m_252922_();
        quad(consumer, mat, v0, v1);
        // Matches the push above, so the head transform does not leak into later layers.
        poseStack.m_85849_();
    }

    // Plays the frames forward, then backward, without repeating the end frames.
    private static int pingPongFrame(int tick) {
        // The period is 478: indices go 0..239 going up and 238..1 coming down, so frames 0 and
        // 239 each show once per cycle.
        int period = 2 * (FRAME_COUNT - 1);
        int t = tick % period;
        // Java's % keeps the sign of the dividend, so this wraps a negative tick into 0..477.
        if (t < 0) t += period;
        return t < FRAME_COUNT ? t : period - t;
    }

    private static void quad(VertexConsumer consumer, Matrix4f mat, float v0, float v1) {
        // The corners go (-,-), (+,-), (+,+), (-,+): u runs 0 to 1 across and v runs v0 to v1
        // down. The light 15728880 (0xF000F0) is full block and sky light, and the normal faces
        // +Z.
        consumer.m_252986_(mat, -HALF, -HALF, 0.0F).m_85950_(1.0F, 1.0F, 1.0F, 1.0F).m_7421_(0.0F, v0).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        consumer.m_252986_(mat, HALF, -HALF, 0.0F).m_85950_(1.0F, 1.0F, 1.0F, 1.0F).m_7421_(1.0F, v0).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        consumer.m_252986_(mat, HALF, HALF, 0.0F).m_85950_(1.0F, 1.0F, 1.0F, 1.0F).m_7421_(1.0F, v1).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        consumer.m_252986_(mat, -HALF, HALF, 0.0F).m_85950_(1.0F, 1.0F, 1.0F, 1.0F).m_7421_(0.0F, v1).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
    }
}
