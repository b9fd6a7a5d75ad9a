/*
 * Renders a GeomBell by drawing prebuilt wire meshes twice each: first into a glow buffer with a
 * thicker line radius and low alpha, then into a core buffer with a thinner radius and full alpha.
 * All meshes are built once, when the class loads, from GeomBellPose dimensions. On each frame the
 * entity supplies a Pose that places and turns the ring and each octahedron, while the bell mesh
 * is drawn at the entity origin with no extra transform. The two render types share one shader,
 * white texture, blend setup and disabled culling.
 */
package com.example.goety_arcane.client;

import com.example.goety_arcane.entity.GeomBell;
import com.example.goety_arcane.entity.GeomBellPose;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/**
 * Draws a Geom Bell as glowing blue wireframe: a bell, a ring and twelve
 * octahedra, each as a translucent glow pass plus a solid core pass.
 */
public class GeomBellRenderer extends EntityRenderer<GeomBell> {

    private static final ResourceLocation WHITE =
            new ResourceLocation("goety_arcane", "textures/entity/geom_wire_white.png");

    /** Blue-glow wire palette and line thicknesses. */
    public static final double LINE_RADIUS = 0.05;
    /**
     * The glow pass uses a radius of 0.09 against the core's 0.05, so each glow tube is 1.8 times
     * as thick and wraps the core line.
     */
    public static final double GLOW_RADIUS = 0.09;
    public static final float CORE_R = 0.1F, CORE_G = 0.45F, CORE_B = 1.0F, CORE_A = 1.0F;
    /**
     * A glow alpha of 0.28 against the core's 1.0 makes the wider pass a faint halo rather than a
     * second solid line.
     */
    public static final float GLOW_R = 0.2F, GLOW_G = 0.55F, GLOW_B = 1.0F, GLOW_A = 0.28F;

    /**
     * The ring circle is approximated by 40 segments, so each segment spans 9 degrees.
     */
    private static final int RING_SEGMENTS = 40;

    /**
     * The octahedron meshes are public, so other code can draw the same shape with this palette.
     */
    public static final GeomWireMesh OCTA_CORE =
            GeomWireMesh.octahedron(GeomBellPose.OCT_HALF_W, GeomBellPose.OCT_HALF_H, LINE_RADIUS);
    public static final GeomWireMesh OCTA_GLOW =
            GeomWireMesh.octahedron(GeomBellPose.OCT_HALF_W, GeomBellPose.OCT_HALF_H, GLOW_RADIUS);
    private static final GeomWireMesh RING_CORE =
            GeomWireMesh.circle(GeomBellPose.RING_RADIUS, RING_SEGMENTS, LINE_RADIUS);
    private static final GeomWireMesh RING_GLOW =
            GeomWireMesh.circle(GeomBellPose.RING_RADIUS, RING_SEGMENTS, GLOW_RADIUS);
    private static final GeomWireMesh BELL_CORE =
            GeomWireMesh.bell(GeomBellPose.BELL_AMPLITUDE, GeomBellPose.BELL_VARIANCE,
                    GeomBellPose.BELL_MAX_R, GeomBellPose.BELL_SECTORS, LINE_RADIUS);
    private static final GeomWireMesh BELL_GLOW =
            GeomWireMesh.bell(GeomBellPose.BELL_AMPLITUDE, GeomBellPose.BELL_VARIANCE,
                    GeomBellPose.BELL_MAX_R, GeomBellPose.BELL_SECTORS, GLOW_RADIUS);

    /** Render state: shader, white texture, translucent blending, no culling. */
    private static final RenderStateShard.ShaderStateShard SHADER =
            new RenderStateShard.ShaderStateShard(GameRenderer::m_172811_);
    /**
     * The colour is mixed by source alpha, while the alpha channel uses the ONE and
     * ONE_MINUS_SRC_ALPHA factors. Overlapping translucent layers therefore accumulate alpha
     * instead of replacing it.
     */
    private static final RenderStateShard.TransparencyStateShard TRANSLUCENT =
            new RenderStateShard.TransparencyStateShard("geom_bell_translucent", () -> {
                RenderSystem.enableBlend();
                RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA,
                        GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                        GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
            }, () -> {
                // Teardown restores the default blend function so that later render types do not
                // inherit this blend state.
                RenderSystem.disableBlend();
                RenderSystem.defaultBlendFunc();
            });
    private static final RenderStateShard.CullStateShard NO_CULL =
            new RenderStateShard.CullStateShard(false);

    public static final RenderType TYPE_CORE = makeType("geom_bell_core");
    public static final RenderType TYPE_GLOW = makeType("geom_bell_glow");

    /**
     * Both types come from the same composite state and differ only in name. The separate names
     * give the glow pass and the core pass their own buffers from the MultiBufferSource.
     */
    private static RenderType makeType(String name) {
        return RenderType.m_173215_(name, DefaultVertexFormat.f_85815_,
                VertexFormat.Mode.TRIANGLES, 512, false, true,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(SHADER)
                        .m_173290_(new RenderStateShard.TextureStateShard(WHITE, false, false))
                        .m_110685_(TRANSLUCENT)
                        .m_110661_(NO_CULL)
                        .m_110691_(false));
    }

    public GeomBellRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation m_5478_(GeomBell entity) {
        return WHITE;
    }

    @Override
    public void m_7392_(GeomBell entity, float entityYaw, float partialTicks, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        // The parent render call always runs. When entity.m_20145_() is true, none of the bell's
        // own geometry is drawn.
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
        if (entity.m_20145_()) {
            return;
        }
        // The pose is requested every frame with partialTicks. Its ring and octa vectors are
        // offsets from the entity origin, and they are applied as translations below.
        GeomBellPose.Pose pose = entity.poseForRender(partialTicks);
        // full brightness
        int light = 15728880;
        poseStack.m_85836_();

        // Both consumers are fetched once and reused for every mesh, so all glow geometry lands in
        // one buffer and all core geometry in another.
        VertexConsumer glow = buffer.m_6299_(TYPE_GLOW);
        VertexConsumer core = buffer.m_6299_(TYPE_CORE);

        BELL_GLOW.draw(poseStack.m_85850_(), glow, light, GLOW_R, GLOW_G, GLOW_B, GLOW_A);
        BELL_CORE.draw(poseStack.m_85850_(), core, light, CORE_R, CORE_G, CORE_B, CORE_A);

        // The ring is moved to its offset first, then yawed and then pitched. Swapping the two
        // rotations would tilt the ring differently.
        poseStack.m_85836_();
        poseStack.m_85837_(pose.ring.f_82479_, pose.ring.f_82480_, pose.ring.f_82481_);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(pose.ringYaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pose.ringPitch));
        RING_GLOW.draw(poseStack.m_85850_(), glow, light, GLOW_R, GLOW_G, GLOW_B, GLOW_A);
        RING_CORE.draw(poseStack.m_85850_(), core, light, CORE_R, CORE_G, CORE_B, CORE_A);
        // Popping here keeps the ring's translation and rotation out of the octahedra.
        poseStack.m_85849_();

        // OCT_COUNT bounds the loop, so pose.octa, octaYaw and octaPitch must each hold at least
        // that many entries. Each octahedron gets its own push and pop, so transforms never add up
        // across units.
        for (int i = 0; i < GeomBellPose.OCT_COUNT; i++) {
            Vec3 at = pose.octa[i];
            poseStack.m_85836_();
            poseStack.m_85837_(at.f_82479_, at.f_82480_, at.f_82481_);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(pose.octaYaw[i]));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(pose.octaPitch[i]));
            OCTA_GLOW.draw(poseStack.m_85850_(), glow, light, GLOW_R, GLOW_G, GLOW_B, GLOW_A);
            OCTA_CORE.draw(poseStack.m_85850_(), core, light, CORE_R, CORE_G, CORE_B, CORE_A);
            poseStack.m_85849_();
        }

        // Balances the push made before the bell was drawn, leaving the caller's stack as it was.
        poseStack.m_85849_();
    }
}
