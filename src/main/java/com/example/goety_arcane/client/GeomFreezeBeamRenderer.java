/*
 * Renders a GeomFreezeBeam as two crossed quads stretched from the beam start out to the distance
 * its trace reports, tinted light blue with additive blending and a time-based alpha flicker. The
 * entity render method works out the rotation and the start offset, following the owner when there
 * is one, then hands off to the static drawBeam. drawBeam writes the quads itself and ends its
 * render type at once rather than leaving them in the caller's batch. Because drawBeam takes only
 * a PoseStack and numbers, other code can draw the same beam without an entity.
 */
package com.example.goety_arcane.client;

import com.example.goety_arcane.entity.GeomFreezeBeam;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Draws the freeze beam as two crossed additive quads along the beam axis,
 * tinted light blue with a flickering alpha.
 */
public class GeomFreezeBeamRenderer extends EntityRenderer<GeomFreezeBeam> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("goety_arcane", "textures/entity/geom_wire_white.png");

    /** Render state: shader, additive blending, no culling. */
    private static final RenderStateShard.ShaderStateShard SHADER =
            new RenderStateShard.ShaderStateShard(GameRenderer::m_172811_);
    private static final RenderStateShard.CullStateShard NO_CULL =
            new RenderStateShard.CullStateShard(false);
    private static final RenderStateShard.TransparencyStateShard ADDITIVE =
            new RenderStateShard.TransparencyStateShard("geom_freeze_beam_additive", () -> {
                RenderSystem.enableBlend();
                // With SRC_ALPHA and ONE, colour scaled by alpha is added onto what is already
                // drawn, so the beam and overlapping blades only brighten the scene and never
                // darken it.
                RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
            }, () -> {
                RenderSystem.disableBlend();
                RenderSystem.defaultBlendFunc();
            });
    /**
     * QUADS mode takes four vertices per primitive, which is exactly what blade emits. Unlike the
     * bell's render types, no texture shard is set here.
     */
    private static final RenderType TYPE = RenderType.m_173215_("geom_freeze_beam",
            DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 256, false, true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(SHADER)
                    .m_110685_(ADDITIVE)
                    .m_110661_(NO_CULL)
                    .m_110691_(false));

    /** Beam tint, about #8CD9FF. */
    public static final float R = 0.55F;
    public static final float G = 0.85F;
    public static final float B = 1.0F;
    /** Base opacity before flicker. */
    public static final float ALPHA = 0.62F;
    /** Multiplier applied to the half-width when drawing. */
    public static final float WIDTH_SCALE = 1.75F;
    /** Default beam half-width. */
    public static final float BEAM_WIDTH = 0.2F;

    public GeomFreezeBeamRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(GeomFreezeBeam entity) {
        return TEXTURE;
    }

    /**
     * Alpha flicker multiplier {@code 0.9 + 0.1 sin(t*0.99) sin(t*0.3)}.
     */
    public static float flicker(long gameTime) {
        // Each sine lies in [-1, 1], so their product does too, and the result stays within [0.8,
        // 1.0]. At gameTime 0 both sines are 0, giving 0.9.
        return 0.9F + 0.1F * Mth.m_14031_(gameTime * 0.99F) * Mth.m_14031_(gameTime * 0.3F);
    }

    /**
     * Draws one beam of length {@code length} along +Z after rotating by yaw and
     * pitch; the caller translates to the start point. The beam is flushed
     * immediately through the main buffer source.
     */
    public static void drawBeam(PoseStack poseStack, float halfWidth, float length,
                                float yaw, float pitch, long gameTime) {
        // A half-width of 0.2 becomes 0.35 here, so each blade is 0.7 wide.
        float width = halfWidth * WIDTH_SCALE;
        // With flicker between 0.8 and 1.0, alpha stays between 0.496 and 0.62.
        float alpha = ALPHA * flicker(gameTime);
        poseStack.m_85836_();
        // Yaw is applied before pitch, so the pitch tilts the beam inside the already-yawed frame.
        // Local +Z then points along the aim.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
        // The matrix is read after both rotations and before the pop. Vertices are therefore
        // transformed here on the CPU with the full pose, and the pop below does not affect them.
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // Vertices go to this shared source rather than to the buffer handed to the entity render,
        // which is why the type is ended explicitly below.
        MultiBufferSource.BufferSource bufferSource =
                Minecraft.m_91087_().m_91269_().m_110104_();
        VertexConsumer consumer = bufferSource.m_6299_(TYPE);
        // The two blades lie in perpendicular planes that share the beam axis, so the beam keeps a
        // visible width from any side view.
        blade(consumer, matrix, -width, 0, width, 0, length, alpha); // blade A (XZ)
        blade(consumer, matrix, 0, -width, 0, width, length, alpha); // blade B (YZ)
        poseStack.m_85849_();
        // Ending the type draws the queued quads now instead of at the shared source's next flush.
        bufferSource.m_109912_(TYPE);
    }

    @Override
    public void m_7392_(GeomFreezeBeam entity, float entityYaw, float partialTicks, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        // A trace distance of zero or less means there is nothing to draw, so the frame is skipped
        // before any pose work.
        double distance = entity.beamTraceDistance(64.0, 1.0F, false);
        if (distance <= 0.0) {
            return;
        }
        // The entity's own rotation, blended with partialTicks, is used only when no owner is
        // present. Yaw goes to drawBeam negated, while pitch is passed as is.
        float yRot = -Mth.m_14189_(partialTicks, entity.f_19859_, entity.m_146908_());
        float xRot = Mth.m_14189_(partialTicks, entity.f_19860_, entity.m_146909_());
        // follow the shooter so the beam stays attached while it moves
        Vec3 offset = Vec3.f_82478_;
        Optional<LivingEntity> optionalOwner = entity.getOptionalOwner();
        if (optionalOwner.isPresent()) {
            LivingEntity owner = optionalOwner.get();
            yRot = -Mth.m_14189_(partialTicks, owner.f_19859_, owner.m_146908_());
            xRot = Mth.m_14189_(partialTicks, owner.f_19860_, owner.m_146909_());
            // The offset is the owner's position minus the beam's, each taken at partialTicks,
            // which moves the beam start onto the owner within the beam entity's render frame. For
            // example, an owner at x 10.0 and a beam at x 9.5 give an x offset of 0.5.
            offset = new Vec3(
                    Mth.m_14139_(partialTicks, owner.f_19854_, owner.m_20185_())
                            - Mth.m_14139_(partialTicks, entity.f_19854_, entity.m_20185_()),
                    Mth.m_14139_(partialTicks, owner.f_19855_, owner.m_20186_())
                            - Mth.m_14139_(partialTicks, entity.f_19855_, entity.m_20186_()),
                    Mth.m_14139_(partialTicks, owner.f_19856_, owner.m_20189_())
                            - Mth.m_14139_(partialTicks, entity.f_19856_, entity.m_20189_()));
            // The vector from getOffsetVector is added on top of the position difference, shifting
            // the start away from the owner's origin.
            offset = offset.m_82549_(entity.getOffsetVector(owner, partialTicks));
        }

        poseStack.m_85836_();
        // The translation must come first because drawBeam only rotates; placing the start point
        // is the caller's job.
        poseStack.m_85837_(offset.f_82479_, offset.f_82480_, offset.f_82481_);
        // The level's game time drives the flicker, so the alpha changes once per tick and stays
        // steady between frames in the same tick.
        drawBeam(poseStack, entity.getBeamWidth(), (float) distance, yRot, xRot,
                entity.m_9236_().m_46467_());
        poseStack.m_85849_();
    }

    /** One quad spanning (a0, b0)–(a1, b1) across the beam, from 0 to {@code len} along it. */
    private static void blade(VertexConsumer consumer, Matrix4f matrix,
                              float a0, float b0, float a1, float b1, float len, float alpha) {
        // The vertices run across the beam at its start, then back across its far end, forming one
        // quad. With culling off, both faces show.
        vertex(consumer, matrix, a0, b0, 0, alpha);
        vertex(consumer, matrix, a1, b1, 0, alpha);
        vertex(consumer, matrix, a1, b1, len, alpha);
        vertex(consumer, matrix, a0, b0, len, alpha);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix,
                               float x, float y, float z, float alpha) {
        // A w of 1.0 lets the matrix's translation apply, so each point moves with the pose as
        // well as turning with it.
        Vector4f pos = new Vector4f(x, y, z, 1.0F);
        matrix.transform(pos);
        // Every vertex gets the same fixed tint and the flickered alpha; only position and colour
        // are written.
        consumer.m_5483_(pos.x(), pos.y(), pos.z()).m_85950_(R, G, B, alpha).m_5752_();
    }
}
