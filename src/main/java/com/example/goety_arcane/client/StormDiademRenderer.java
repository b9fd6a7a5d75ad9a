/*
 * After entities are drawn, handles every living, visible, non-spectator player within 128 blocks
 * who wears the diadem. For each one it draws the animated ring halo on the head, except for the
 * local player in first person. If ClientDiademState has an entry for that player, it also draws a
 * wireframe ring and octahedra posed by HoloPose, plus a beam to the target once the ring is fully
 * blended. Each player's drawing is offset from the camera inside its own push/pop. Each draw
 * flushes its render types straight away.
 */
package com.example.goety_arcane.client;

import com.example.goety_arcane.entity.GeomBellPose;
import com.example.goety_arcane.entity.HoloPose;
import com.example.goety_arcane.entity.StormDiademController;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "goety_arcane", value = Dist.CLIENT)
public final class StormDiademRenderer {

    private StormDiademRenderer() {
    }

    private static final ResourceLocation[] RING_TEX = new ResourceLocation[] {
            new ResourceLocation("goety_arcane", "textures/entity/storm_boss_ring_0.png"),
            new ResourceLocation("goety_arcane", "textures/entity/storm_boss_ring_1.png"),
            new ResourceLocation("goety_arcane", "textures/entity/storm_boss_ring_2.png"),
            new ResourceLocation("goety_arcane", "textures/entity/storm_boss_ring_3.png")
    };

    /**
     * Compared against a squared distance, which avoids a square root per player.
     */
    private static final double RENDER_DISTANCE_SQR = 128.0 * 128.0;

    /**
     * Same layout as the boss ring layer: four textures of 60 frames each, with 128-pixel bands in
     * an 8192-pixel strip.
     */
    private static final int FRAME_COUNT = 240;   
    private static final int FRAMES_PER_STRIP = 60;
    private static final int FRAME_PX = 128;
    private static final int STRIP_PX = 8192; 
    private static final float HALO_HALF = 0.63F;

    private static final int RING_SEGMENTS = 40;
    /**
     * The core and glow meshes share radius and segment count and differ only in the third
     * argument. Later the glow is drawn at alpha 0.28 and the core at 1.0.
     */
    private static final GeomWireMesh RING_CORE = GeomWireMesh.circle(HoloPose.RING_RADIUS, RING_SEGMENTS, 0.05);
    private static final GeomWireMesh RING_GLOW = GeomWireMesh.circle(HoloPose.RING_RADIUS, RING_SEGMENTS, 0.09);

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event fires at several stages, so this draws only once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        Camera camera = event.getCamera();
        if (level == null || !camera.m_90593_()) return; 
        Vec3 cam = camera.m_90583_();
        float partialTicks = event.getPartialTick();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        long gameTime = level.m_46467_();

        for (AbstractClientPlayer player : level.m_6907_()) {
            // Skips spectators, invisible players and dead players.
            if (player.m_5833_() || player.m_20145_() || !player.m_6084_()) continue;
            if (!StormDiademController.isWorn(player)) continue;

            // Interpolated position, so the drawing moves smoothly between ticks.
            Vec3 pos = player.m_20318_(partialTicks);
            if (pos.m_82557_(cam) > RENDER_DISTANCE_SQR) continue;

            poseStack.m_85836_();
            // The pose stack is camera-relative, so everything later in this loop body is
            // positioned relative to the player's feet.
            poseStack.m_85837_(pos.f_82479_ - cam.f_82479_, pos.f_82480_ - cam.f_82480_, pos.f_82481_ - cam.f_82481_);

            // Only the halo is skipped in first person; the hologram is still drawn for the local
            // player.
            boolean firstPersonSelf = player == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_();
            if (!firstPersonSelf) {
                renderHalo(mc, player, partialTicks, poseStack, buffers);
            }
            // Entries are keyed by entity id; with no entry, no hologram is drawn for that player.
            ClientDiademState.Entry entry = ClientDiademState.get(player.m_19879_());
            if (entry != null) {
                renderHologram(pos, entry, partialTicks, poseStack, buffers, gameTime);
            }
            poseStack.m_85849_();
        }
    }

    private static void renderHalo(Minecraft mc, Player player, float partialTicks, PoseStack poseStack, MultiBufferSource.BufferSource buffers) {
        // Needs the player's humanoid model to get the head pose; with any other renderer or
        // model, no halo is drawn.
        if (!(mc.m_91290_().m_114382_(player) instanceof LivingEntityRenderer<?, ?> living)) return;
        if (!(living.m_7200_() instanceof HumanoidModel<?> model)) return;

        int sequence = pingPongFrame(Mth.m_14143_(player.f_19797_ + partialTicks));
        int strip = sequence / FRAMES_PER_STRIP;
        int frameInStrip = sequence % FRAMES_PER_STRIP;
        float v0 = (frameInStrip * FRAME_PX) / (float) STRIP_PX;
        float v1 = ((frameInStrip + 1) * FRAME_PX) / (float) STRIP_PX;

        // Interpolates body yaw between the previous and current tick.
        float bodyRot = Mth.m_14189_(partialTicks, player.f_20884_, player.f_20883_);

        poseStack.m_85836_();
        // These three steps match how the entity renderer sets up model space: rotate by 180 minus
        // body yaw, flip X and Y, then shift by 1.501. Without them, the head transform below
        // would not line up with the drawn head.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0f - bodyRot));
        poseStack.m_85841_(-1.0f, -1.0f, 1.0f);
        poseStack.m_252880_(0.0f, -1.501f, 0.0f);
        model.f_102808_.m_104299_(poseStack);
        // The same offset and tilt as StormBossRingLayer, so the halo sits where the boss's ring
        // does.
        poseStack.m_85837_(0.0D, -0.75D, 0.3125D);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(45.0F));

        RenderType type = RenderType.m_110458_(RING_TEX[strip]);
        VertexConsumer consumer = buffers.m_6299_(type);
        haloQuad(consumer, poseStack.m_85850_().m_252922_(), v0, v1);
        poseStack.m_85849_();
        // Flushes this texture's batch now, since each of the four strips is its own render type.
        buffers.m_109912_(type);
    }

    private static void haloQuad(VertexConsumer consumer, Matrix4f mat, float v0, float v1) {
        consumer.m_252986_(mat, -HALO_HALF, -HALO_HALF, 0.0F).m_85950_(1.0F, 1.0F, 1.0F, 1.0F).m_7421_(0.0F, v0).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        consumer.m_252986_(mat, HALO_HALF, -HALO_HALF, 0.0F).m_85950_(1.0F, 1.0F, 1.0F, 1.0F).m_7421_(1.0F, v0).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        consumer.m_252986_(mat, HALO_HALF, HALO_HALF, 0.0F).m_85950_(1.0F, 1.0F, 1.0F, 1.0F).m_7421_(1.0F, v1).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        consumer.m_252986_(mat, -HALO_HALF, HALO_HALF, 0.0F).m_85950_(1.0F, 1.0F, 1.0F, 1.0F).m_7421_(0.0F, v1).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
    }

    // Plays the frames forward, then backward, without repeating the end frames.
    private static int pingPongFrame(int tick) {
        int period = 2 * (FRAME_COUNT - 1);
        int t = tick % period;
        if (t < 0) t += period;
        return t < FRAME_COUNT ? t : period - t;
    }

    private static void renderHologram(Vec3 origin, ClientDiademState.Entry entry, float partialTicks,
                                       PoseStack poseStack, MultiBufferSource.BufferSource buffers, long gameTime) {
        Vec3 target = entry.hasTarget ? new Vec3(entry.targetX, entry.targetY, entry.targetZ) : null;

        // Adds partialTicks to the entry clock so the pose animates smoothly between ticks.
        GeomBellPose.Pose pose = HoloPose.compute(entry.ringBlend, entry.clock + partialTicks, origin, target, entry.anims);

        VertexConsumer glow = buffers.m_6299_(GeomBellRenderer.TYPE_GLOW);
        VertexConsumer core = buffers.m_6299_(GeomBellRenderer.TYPE_CORE);
        // Full block and sky light, the same value as 15728880 in haloQuad.
        int light = 0xF000F0;

        poseStack.m_85836_();
        poseStack.m_85837_(pose.ring.f_82479_, pose.ring.f_82480_, pose.ring.f_82481_);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(pose.ringYaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pose.ringPitch));
        // The translucent glow is drawn before the opaque core, each with its own color and alpha.
        RING_GLOW.draw(poseStack.m_85850_(), glow, light, 0.20F, 0.55F, 1.0F, 0.28F);
        RING_CORE.draw(poseStack.m_85850_(), core, light, 0.10F, 0.45F, 1.0F, 1.0F);
        poseStack.m_85849_();

        for (int i = 0; i < GeomBellPose.OCT_COUNT; i++) {
            Vec3 at = pose.octa[i];
            poseStack.m_85836_();
            poseStack.m_85837_(at.f_82479_, at.f_82480_, at.f_82481_);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(pose.octaYaw[i]));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(pose.octaPitch[i]));
            GeomBellRenderer.OCTA_GLOW.draw(poseStack.m_85850_(), glow, light, 0.20F, 0.55F, 1.0F, 0.28F);
            GeomBellRenderer.OCTA_CORE.draw(poseStack.m_85850_(), core, light, 0.10F, 0.45F, 1.0F, 1.0F);
            poseStack.m_85849_();
        }

        // Flushed once, after the ring and all the octahedra have been queued.
        buffers.m_109912_(GeomBellRenderer.TYPE_GLOW);
        buffers.m_109912_(GeomBellRenderer.TYPE_CORE);

        // Treats a blend of 0.99 or more as fully extended, which allows for float rounding on the
        // way to 1.
        if (target != null && entry.ringBlend >= 0.99F) {
            renderLaser(poseStack, origin, target, entry, gameTime);
        }
    }

    private static void renderLaser(PoseStack poseStack, Vec3 origin, Vec3 target, ClientDiademState.Entry entry, long gameTime) {
        // The beam starts at the ring center for the current blend, not at the player's feet.
        Vec3 from = HoloPose.ringCenter(origin, entry.ringBlend);
        Vec3 delta = target.m_82546_(from);
        double dist = delta.m_82553_();
        // Prevents dividing by a near-zero length when the direction is normalized below.
        if (dist < 0.01) return;
        // A target beyond LASER_RANGE gets a beam that stops at that length but still points at
        // the target.
        double len = Math.min(dist, StormDiademController.LASER_RANGE);
        Vec3 dir = delta.m_82490_(1.0 / dist);
        // atan2(x, z) gives 90° for direction (1, 0, 0) and 0° for (0, 0, 1). The pitch is the
        // negated asin of y, so straight up gives -90°. The clamp keeps rounding from pushing y
        // past ±1, which would make asin return NaN.
        float yaw = (float) Math.toDegrees(Math.atan2(dir.f_82479_, dir.f_82481_));
        float pitch = (float) -Math.toDegrees(Math.asin(Mth.m_14008_(dir.f_82480_, -1.0, 1.0)));

        // The stack is already at the player's position, so only the offset from there to the ring
        // center is applied.
        Vec3 local = from.m_82546_(origin);
        poseStack.m_85836_();
        poseStack.m_85837_(local.f_82479_, local.f_82480_, local.f_82481_);
        GeomFreezeBeamRenderer.drawBeam(poseStack, 0.20F, (float) len, yaw, pitch, gameTime);
        poseStack.m_85849_();
    }
}
