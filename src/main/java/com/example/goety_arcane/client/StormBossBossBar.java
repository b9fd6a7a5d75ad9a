/*
 * Draws a custom boss bar for StormBoss fights on the client by handling each BossEventProgress
 * event. It matches the event's id against ids read from StormBoss entities in a 256 search range
 * around the player, cancels the event for a match whose boss is found and passes m_6084_, and
 * then draws either a curved bar (when isRightWeather) or a flat rectangular one. All animation
 * state (ripples, snowflakes, border tint, known ids) lives in static fields shared by every bar,
 * and resetVisualState clears it when a tracked boss disappears. Ripples age by wall-clock
 * milliseconds, while snowflakes and the border tint step once per event call, so their speed
 * follows how often the event fires. The curved shapes come from topY and bottomY, which the fill,
 * divider, edge, label and letter helpers all sample so the pieces line up.
 */
package com.example.goety_arcane.client;

import com.example.goety_arcane.entity.StormBoss;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

@Mod.EventBusSubscriber(modid = "goety_arcane", value = Dist.CLIENT)
public class StormBossBossBar {
    // ===== 几何参数 =====
    private static final float BAR_W = 186f;
    private static final float BAR_H = 14f;
    /**
     * How far the top and bottom arcs reach past each end of the bar; the arcs therefore span
     * BAR_W + 2 * 15.5 = 217 units, the width topY and bottomY divide by.
     */
    private static final float OVERHANG_X = 15.5f;
    private static final float EXTEND_Y = 7f / 3f; // 2.3333 延长
    private static final float TOP_SAG = 14f / 3f;  // 4.6667 顶弧
    private static final float BOT_ARCH = 28f / 3f;  // 9.3333 底弧
    private static final float BORDER_THICKNESS = 2f; // 边框厚度
    private static final float SIDE_THICKNESS = 1.5f; // 侧边粗线厚度

    // ===== 生命字母 =====
    private static final String LETTERS = "SPEEDABOLTFINEWIG";

    // ===== 动画状态 =====
    private static final Set<String> KNOWN_BOSS_IDS = new HashSet<>();
    /**
     * Live ripples, each drawn as expanding rings and dropped once 280 ms old.
     */
    private static final List<Ripple> ripples = new ArrayList<>();
    /**
     * Wall-clock time of the last ripple spawn; 0 after a reset lets the next eligible call spawn
     * at once.
     */
    private static long lastRippleMs = 0;
    /**
     * Blend factor from the light blue border toward gold, stepped by 0.02 per event call, so a
     * full change takes 50 calls.
     */
    private static float borderGold = 0f;
    /**
     * Latched true the first time isSecondPhase is seen and cleared only by resetVisualState, so
     * the border keeps moving toward gold even if the phase flag later turns off.
     */
    private static boolean wasLow = false;

    // ===== 粒子（雪花）=====
    private static final List<Snowflake> snowflakes = new ArrayList<>();
    /**
     * Cap on live snowflakes; spawning pauses at 30 until some fall past the bottom limit.
     */
    private static final int MAX_SNOWFLAKES = 30;

    /**
     * Runs for every boss bar row the client draws, including bars of other bosses; for those the
     * event is left alone so the normal bar still appears.
     */
    @SubscribeEvent
    public static void onBossEventProgress(CustomizeGuiOverlayEvent.BossEventProgress event) {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        // Without a player and a level nothing can be matched, so the default bar is drawn.
        if (player == null || mc.f_91073_ == null) return;

        String eventId = event.getBossEvent().m_18860_().toString();
        int prevSize = KNOWN_BOSS_IDS.size();
        registerNearbyBosses(player);
        // The id set is refreshed before the lookup; if it shrank, a tracked boss has left the
        // search box, so shared animation state is cleared before this bar draws.
        if (KNOWN_BOSS_IDS.size() < prevSize) resetVisualState();
        // Unknown ids return before setCanceled, leaving the default bar in place.
        if (!KNOWN_BOSS_IDS.contains(eventId)) return;

        // The entity is looked up again by id because the event carries none; if it is gone or its
        // m_6084_ check fails, the id is dropped and the animation starts fresh for the next boss.
        StormBoss boss = findBossById(player, eventId);
        if (boss == null || !boss.m_6084_()) {
            KNOWN_BOSS_IDS.remove(eventId);
            resetVisualState();
            return;
        }

        // Cancelling only after the boss is confirmed stops the default bar for this row;
        // everything below draws the replacement at the event's x and y.
        event.setCanceled(true);

        GuiGraphics gfx = event.getGuiGraphics();
        // Health fraction from the event, passed through m_14036_ with 0 and 1; it sets the fill
        // width and gates ripple spawning.
        float ratio = Mth.m_14036_(event.getBossEvent().m_142717_(), 0f, 1f);
        boolean isPhase2 = boss.isSecondPhase();
        boolean rightWeather = boss.isRightWeather();

        // 边框金色动画
        if (isPhase2) wasLow = true;
        if (wasLow) borderGold = Mth.m_14036_(borderGold + 0.02f, 0f, 1f);
        else borderGold = Mth.m_14036_(borderGold - 0.02f, 0f, 1f);

        int barX = event.getX();
        int barY = event.getY();
        long now = System.currentTimeMillis();
        // Phase two spawns a ripple every 400 ms instead of 600 ms and tints its rings gold
        // instead of white.
        long rippleDelay = isPhase2 ? 400 : 600;
        int waveColor = isPhase2 ? 0xFFFFD700 : 0xFFFFFFFF;

        // 生成涟漪（雷暴模式在上下弧线之间生成）
        if (now - lastRippleMs >= rippleDelay && ratio > 0.02f) {
            lastRippleMs = now;
            // On the curved bar y is picked between the two arcs at the chosen x, 2 below the top
            // arc and at least 4 above the bottom one; the flat bar uses a fixed inset of 3 inside
            // its 14-unit height.
            if (rightWeather) {
                float cx = barX + 4 + (float) Math.random() * Math.max(1, BAR_W * ratio - 8);
                float topY = topY(barX, barY, cx);
                float botY = bottomY(barX, barY, cx);
                float cy = topY + 2 + (float) Math.random() * Math.max(2, botY - topY - 6);
                ripples.add(new Ripple(now, cx, cy));
            } else {
                float cx = barX + 4 + (float) Math.random() * Math.max(1, BAR_W * ratio - 8);
                float cy = barY + 3 + (float) Math.random() * Math.max(1, BAR_H - 6);
                ripples.add(new Ripple(now, cx, cy));
            }
        }

        // 更新粒子（雪花在条体环绕飘落）
        updateSnowflakes(barX, barY);

        // One matrix snapshot serves all raw geometry below; the text code reads its own matrix
        // after adding its transforms.
        Matrix4f mat = gfx.m_280168_().m_85850_().m_252922_();
        // ★ 动态命中颜色（受击变色）
        int nameColor = calcHitColor(boss);

        // ===== 主体绘制 =====
        if (rightWeather) {
            // Only the curved bar receives the boss's m_21223_ value, which drives the lit letter
            // count.
            renderEmpoweredBar(mat, gfx, barX, barY, ratio, nameColor, event, boss.m_21223_(), boss);
        } else {
            renderLegacyBar(mat, gfx, barX, barY, ratio, nameColor);
        }

        // ===== 粒子（雪花，在条体环绕飘落）=====
        for (Snowflake sf : snowflakes) {
            drawSnowflake(mat, sf.x, sf.y, sf.size, sf.alpha);
        }

        // ===== 涟漪 =====
        List<Ripple> remove = new ArrayList<>();
        // Ring k of a ripple starts k*40 ms after spawn and lives 100 ms, growing to radius 11.9
        // while fading to zero. Example at age 130 ms: activeRings is 3, ring 0 is past its 100 ms
        // and skipped, ring 1 is 90 ms old (radius 10.71, alpha 0.1) and ring 2 is 50 ms old
        // (radius 5.95, alpha 0.5).
        for (Ripple r : ripples) {
            long age = now - r.time;
            int activeRings = (int) (age / 40);
            // activeRings exceeds 6 from 280 ms on; removals are collected and applied after the
            // loop so the list is not changed while it is iterated.
            if (activeRings > 6) { remove.add(r); continue; }

            for (int ring = 0; ring < activeRings; ring++) {
                long ringStart = ring * 40L;
                long ringAge = age - ringStart;
                if (ringAge < 0 || ringAge > 100) continue;

                float progress = ringAge / 100f;
                float radius = 11.900001f * progress;
                float alpha = 1f - progress;
                ripRender(mat, r.x, r.y, radius, waveColor, alpha);
            }
        }
        ripples.removeAll(remove);
    }

    // ==================================================================
    //  弧线Y计算
    // ==================================================================
    private static float bezierY(float y0, float cy, float y1, float t) {
        // Quadratic Bezier in one coordinate: starts at y0, ends at y1, pulled toward cy; with
        // equal ends the value at t = 0.5 is y0 + (cy - y0) / 2.
        float it = 1f - t;
        return it * it * y0 + 2f * it * t * cy + t * t * y1;
    }

    private static float topY(float barX, float barY, float absX) {
        // absX is mapped onto t across the whole arc span, barX - 15.5 to barX + 201.5. The arc
        // ends 2.33 above the bar and, with its control 9.33 lower, sags to barY + 2.33 at the
        // centre; at the bar's left edge (t = 15.5/217) it is about barY - 1.1.
        float t = Mth.m_14036_((absX - (barX - OVERHANG_X)) / (BAR_W + OVERHANG_X * 2), 0, 1);
        float y0 = barY - EXTEND_Y;
        return bezierY(y0, y0 + BOT_ARCH, y0, t);
    }

    private static float bottomY(float barX, float barY, float absX) {
        // Mirror of topY for the lower arc: ends at barY + 16.33 with the control 18.67 higher, so
        // it rises to barY + 7 at the centre and is about barY + 13.86 at the bar's left edge. The
        // band between the arcs is about 15 tall at the bar ends but only 4.67 in the middle.
        float t = Mth.m_14036_((absX - (barX - OVERHANG_X)) / (BAR_W + OVERHANG_X * 2), 0, 1);
        float y0 = barY + BAR_H + EXTEND_Y;
        return bezierY(y0, y0 - 2 * BOT_ARCH, y0, t);
    }

    // ==================================================================
    //  更新粒子（雪花）
    // ==================================================================
    private static void updateSnowflakes(int barX, int barY) {
        // At most one flake per call, with 30% chance, spread over the whole arc span and starting
        // up to 40 above the bar's top.
        if (snowflakes.size() < MAX_SNOWFLAKES && Math.random() < 0.3) {
            float x = barX - OVERHANG_X + (float) Math.random() * (BAR_W + OVERHANG_X * 2);
            float y = barY - (float) Math.random() * 40f;
            float size = (float) (1.5 + Math.random() * 2.5);
            float alpha = (float) (0.3 + Math.random() * 0.7);
            float speed = (float) (0.5 + Math.random() * 1.5);
            snowflakes.add(new Snowflake(x, y, size, alpha, speed));
        }

        List<Snowflake> toRemove = new ArrayList<>();
        for (Snowflake sf : snowflakes) {
            // Sideways sway is a sine of at most 0.3 per call; fall speed stays as spawned (0.5 to
            // 2 per call), and alpha is recomputed each step to pulse between 0.3 and 0.9,
            // replacing the spawn value.
            sf.x += Math.sin(sf.time * 0.05) * 0.3;
            sf.y += sf.speed;
            sf.time++;
            sf.alpha = 0.6f + (float) Math.sin(sf.time * 0.1) * 0.3f;

            // Flakes are dropped once below barY + 30.33 (the bottom arc's end height plus one
            // more bar height); a slow flake spawned 40 above needs about 141 calls to get there.
            if (sf.y > barY + BAR_H + EXTEND_Y + BAR_H) {
                toRemove.add(sf);
            }
        }
        snowflakes.removeAll(toRemove);
    }

    // ==================================================================
    //  绘制粒子（雪花）
    // ==================================================================
    private static void drawSnowflake(Matrix4f mat, float cx, float cy, float size, float alpha) {
        // Alpha is scaled to 0..255, passed through m_14045_ and placed in the top byte over
        // white.
        int ia = Mth.m_14045_((int) (alpha * 255), 0, 255);
        int col = (ia << 24) | 0x00FFFFFF;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        float half = size / 2f;
        // Four triangles form a four-pointed star: the first two make a thin vertical diamond
        // (tips at cy ± half, half-width 0.3 * half at cy), the last two a thin horizontal one.
        buf.m_252986_(mat, cx, cy - half, 0).m_193479_(col).m_5752_();
        buf.m_252986_(mat, cx - half * 0.3f, cy, 0).m_193479_(col).m_5752_();
        buf.m_252986_(mat, cx + half * 0.3f, cy, 0).m_193479_(col).m_5752_();
        buf.m_252986_(mat, cx, cy + half, 0).m_193479_(col).m_5752_();
        buf.m_252986_(mat, cx - half * 0.3f, cy, 0).m_193479_(col).m_5752_();
        buf.m_252986_(mat, cx + half * 0.3f, cy, 0).m_193479_(col).m_5752_();
        buf.m_252986_(mat, cx - half, cy, 0).m_193479_(col).m_5752_();
        buf.m_252986_(mat, cx + half, cy, 0).m_193479_(col).m_5752_();
        buf.m_252986_(mat, cx, cy - half * 0.3f, 0).m_193479_(col).m_5752_();
        buf.m_252986_(mat, cx - half, cy, 0).m_193479_(col).m_5752_();
        buf.m_252986_(mat, cx, cy + half * 0.3f, 0).m_193479_(col).m_5752_();
        buf.m_252986_(mat, cx + half, cy, 0).m_193479_(col).m_5752_();
        tess.m_85914_();
        RenderSystem.disableBlend();
    }

    // ==================================================================
    //  命中色
    // ==================================================================
    private static int calcHitColor(StormBoss boss) {
        // Reads the last-hurt time the boss stores under StormBoss.LAST_HURT_TIMESTAMP and
        // compares it with this client's wall clock; a negative gap is treated like no recent hit.
        long hurtTs = boss.m_20088_().m_135370_(StormBoss.LAST_HURT_TIMESTAMP);
        long passed = System.currentTimeMillis() - hurtTs;
        // Outside 0 to 2500 ms the name keeps its resting blue.
        if (passed < 0 || passed > 2500) return 0xFF00008B; // 蓝色

        float p;
        // p ramps up over the first second, holds at 1 until 1500 ms and ramps down until 2500 ms:
        // 500 ms gives 0.5, 1200 ms gives 1, 2000 ms gives 0.5.
        if (passed < 1000) p = passed / 1000f;
        else if (passed < 1500) p = 1f;
        else p = 1f - (passed - 1500) / 1000f;
        p = Mth.m_14036_(p, 0, 1);

        // The channel pairs given to m_14179_ are 0/255, 0/85 and 0x8B/0xF7; the first value of
        // each pair matches the resting 0xFF00008B.
        int r = (int) Mth.m_14179_(p, 0, 255);
        int g = (int) Mth.m_14179_(p, 0, 85);
        int b = (int) Mth.m_14179_(p, 0x8B, 0xF7);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    // ==================================================================
    //  绘制缩放文字（带居中）
    // ==================================================================
    private static void drawScaledTextCentered(GuiGraphics gfx, String text, float cx, float cy, int color, float scale) {
        // The text is placed at minus half its unscaled width and minus half a 9-unit line, so its
        // centre sits on the origin set up by the pose calls below, which receive cx, cy and
        // scale.
        float textWidth = Minecraft.m_91087_().f_91062_.m_92895_(text);
        float textHeight = 9f; // 字体行高

        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_252880_(cx, cy, 0.0f);
        gfx.m_280168_().m_85841_(scale, scale, 1.0f);

        // The matrix is read after those calls, so text never uses the caller's mat.
        Matrix4f mat = gfx.m_280168_().m_85850_().m_252922_();
        Minecraft.m_91087_().f_91062_.m_271703_(
                text,
                -textWidth / 2f,
                -textHeight / 2f,
                color,
                false,
                mat,
                gfx.m_280091_(),
                Font.DisplayMode.SEE_THROUGH,
                0,
                15728880
        );

        gfx.m_280168_().m_85849_();
    }

    // ==================================================================
    //  字母绘制（沿底部弧线，居中）
    // ==================================================================
    private static void drawLetters(GuiGraphics gfx, int barX, int barY, int litCount, boolean metalPhase) {
        int n = LETTERS.length();
        for (int i = 0; i < n; i++) {
            // Slots split BAR_W into 17 cells of about 10.94, and each letter sits at its cell
            // centre, 4 below the bottom arc at that x; the first is at barX + 5.47.
            float letterX = barX + (i + 0.5f) * BAR_W / n;
            float bottomYPos = bottomY(barX, barY, letterX) + 4f;
            String ch = String.valueOf(LETTERS.charAt(i));
            // Letters light from the right end: litCount 2 lights indices 15 and 16, litCount 17
            // lights all.
            boolean lit = i >= n - litCount;
            int color;
            if (lit) {
                // Lit letters are red in the metal phase and gold otherwise; unlit ones are grey.
                color = metalPhase ? 0xFFFF3B30 : 0xFFFFD700;
            } else {
                color = 0xFF8A8A8A;
            }
            drawScaledTextCentered(gfx, ch, letterX, bottomYPos, color, 0.7f);
        }
    }

    // ==================================================================
    //  主体绘制 - 雷暴强化模式
    // ==================================================================
    private static void renderEmpoweredBar(Matrix4f mat, GuiGraphics gfx,
                                           int x, int y, float ratio, int nameColor,
                                           CustomizeGuiOverlayEvent.BossEventProgress event, float hp, StormBoss boss) {
        float bx = x, by = y;

        // 边框颜色（浅蓝→金色渐变）
        int bR = (int) Mth.m_14179_(borderGold, 100, 255);
        int bG = (int) Mth.m_14179_(borderGold, 180, 215);
        int bB = (int) Mth.m_14179_(borderGold, 255, 0);
        // Same border tint as the flat bar, built from borderGold with channel pairs 100/255,
        // 180/215 and 255/0, so both modes follow one animation.
        int borderCol = 0xFF000000 | (bR << 16) | (bG << 8) | bB;

        // ===== 1. 内部填充（底层）=====
        int bgFill = 0xFF101020;
        // The dark background spans the whole bar width between the arcs; barX serves both as the
        // curve origin and as the left end.
        fillBetweenCurves(mat, bx, by, bx, bx + BAR_W, bgFill);

        // 2. 血量填充（颜色随血量降低变深）
        float darkness = Mth.m_14036_((1f - ratio) / 0.8f, 0, 1);
        int fillR = (int) Mth.m_14179_(darkness, 0x4F, 0x0D);
        int fillG = (int) Mth.m_14179_(darkness, 0xC3, 0x2C);
        int fillB = (int) Mth.m_14179_(darkness, 0xF7, 0xDE);
        int fillCol = 0xFF000000 | (fillR << 16) | (fillG << 8) | fillB;

        // 按比例填充（在上下弧线之间）
        float fillW = BAR_W * ratio;
        // The fill follows the same arcs from the left end to BAR_W * ratio and is skipped at zero
        // health.
        if (fillW > 0) {
            fillBetweenCurves(mat, bx, by, bx, bx + fillW, fillCol);
        }

        // 3. 分段线（20%、80%）
        drawVerticalLine(mat, bx, by, bx + BAR_W * 0.20f, 0xCCFFFFFF);
        drawVerticalLine(mat, bx, by, bx + BAR_W * 0.80f, 0xCCFFFFFF);

        // ===== 4. 上弧线边框（粗线=2px）=====
        float topLX = bx - OVERHANG_X;
        float topRX = bx + BAR_W + OVERHANG_X;
        float topMX = bx + BAR_W / 2;
        float topY0 = by - EXTEND_Y;
        drawCatenary(mat, topLX, topY0, topMX, topY0 + BOT_ARCH, topRX, topY0, BORDER_THICKNESS, borderCol);

        // ===== 5. 下弧线边框（粗线=2px）=====
        float botLX = bx - OVERHANG_X;
        float botRX = bx + BAR_W + OVERHANG_X;
        float botMX = bx + BAR_W / 2;
        float botY0 = by + BAR_H + EXTEND_Y;
        drawCatenary(mat, botLX, botY0, botMX, botY0 - 2 * BOT_ARCH, botRX, botY0, BORDER_THICKNESS, borderCol);

        // ===== 6. 侧边粗线（宽=1.5，垂直，跟随弧线高度）=====
        drawVerticalEdge(mat, bx, by, bx, SIDE_THICKNESS, borderCol); // 左边
        drawVerticalEdge(mat, bx, by, bx + BAR_W, SIDE_THICKNESS, borderCol); // 右边

        // 7. 名字（弧线Y + 文字居中 + 0.9倍缩放）
        String name = event.getBossEvent().m_18861_().getString();
        float nameCx = bx + BAR_W / 2;
        // The boss event's name is centred 4 below the top arc at the bar centre, i.e. at barY +
        // 6.33, at 0.9 scale.
        float nameCy = topY(bx, by, nameCx) + 4f;
        drawScaledTextCentered(gfx, name, nameCx, nameCy, nameColor, 0.9f);

        // 8. 生命字母（在弧线外侧，底部）
        int litCount = Mth.m_14045_((int) Math.floor((677f - hp) / 41f) + 1, 0, LETTERS.length());
        // Metal colouring needs isThePower, isRightWeather and at least 12 lit letters.
        boolean metalPhase = boss.isThePower() && boss.isRightWeather() && litCount >= 12;
        drawLetters(gfx, x, y, litCount, metalPhase);

        // ===== 9. 力量形态专属：左右量表条 =====
        if (boss.isThePower() && boss.isRightWeather()) {
            // The two gauges read their fill fractions from the values the boss stores under
            // POWER_SMALL_BAR and POWER_BIG_BAR.
            float smallRatio = Mth.m_14036_(boss.m_20088_().m_135370_(StormBoss.POWER_SMALL_BAR), 0f, 1f);
            float bigRatio = Mth.m_14036_(boss.m_20088_().m_135370_(StormBoss.POWER_BIG_BAR), 0f, 1f);
            renderPowerBars(mat, x, y, smallRatio, bigRatio);
        }
    }

    // ==================================================================
    //  力量形态量表条（左右两侧，无文字，直角矩形）
    // ==================================================================
    private static void renderPowerBars(Matrix4f mat, int x, int y, float smallRatio, float bigRatio) {
        // Both gauges start at the arcs' end height, just outside them: the small one at x - 21.5
        // (3 wide, 12 tall), the large one at x + 203.5 (5 wide, 20 tall).
        float barTopY = y - EXTEND_Y;

        // 左侧小量表条（青色，宽=3，高=12）
        float leftX = x - OVERHANG_X - 6f;
        float leftWidth = 3f;
        drawVerticalPowerBar(mat, leftX, barTopY, leftWidth, 12f, smallRatio, 0xFF00E5FF);

        // 右侧大量表条（橙色，宽=5，高=20）
        float rightX = x + BAR_W + OVERHANG_X + 2f;
        float rightWidth = 5f;
        drawVerticalPowerBar(mat, rightX, barTopY, rightWidth, 20f, bigRatio, 0xFFFFB300);
    }

    private static void drawVerticalPowerBar(Matrix4f mat, float x, float topY, float width, float height, float ratio, int color) {
        int bgColor = 0xFF101020;
        // A 1-unit dark frame is drawn first, then the fill grows up from the bottom; fillH is
        // truncated to whole units, so height 12 at ratio 0.49 fills 5.
        fill(mat, x - 1, topY - 1, width + 2, height + 2, bgColor);
        int fillH = (int) (height * ratio);
        if (fillH > 0) {
            fill(mat, x, topY + height - fillH, width, fillH, color);
        }
    }

    // ==================================================================
    //  主体绘制 - 旧模式
    // ==================================================================
    private static void renderLegacyBar(Matrix4f mat, GuiGraphics gfx, int x, int y, float ratio, int nameColor) {
        // 边框颜色（浅蓝→金色渐变）
        int bR = (int) Mth.m_14179_(borderGold, 100, 255);
        int bG = (int) Mth.m_14179_(borderGold, 180, 215);
        int bB = (int) Mth.m_14179_(borderGold, 255, 0);
        // The flat bar draws this colour as a rectangle 2 larger on every side, then covers its
        // inside with the dark background, leaving a 2-unit frame.
        int borderCol = 0xFF000000 | (bR << 16) | (bG << 8) | bB;

        // 1. 外边框（2px）
        fill(mat, x - 2, y - 2, BAR_W + 4, BAR_H + 4, borderCol);

        // 2. 黑底
        fill(mat, x, y, BAR_W, BAR_H, 0xFF101020);

        // 3. 血量填充（按比例）
        int fillW = (int) (BAR_W * ratio);
        // Fill width is truncated to whole units here, and the fill colour stays fixed instead of
        // darkening with health.
        if (fillW > 0) {
            fill(mat, x, y, fillW, BAR_H, 0xFF4FC3F7);
        }

        // 4. 分段线
        fill(mat, x + BAR_W * 0.20f, y, 1, BAR_H, 0xCCFFFFFF);
        fill(mat, x + BAR_W * 0.80f, y, 1, BAR_H, 0xCCFFFFFF);

        // 5. 名字（矩形居中，绕中心轻微旋转，不带弧线Y）
        String text = "Storm Favored";
        // A fixed label turned by -0.12 radians (about 6.9 degrees); the rotationZ quaternion sits
        // between pose calls given (cx, cy) and (-cx, -cy), so it pivots on the bar centre.
        float rotationAngle = -0.12f;

        gfx.m_280168_().m_85836_();
        float cx = x + BAR_W / 2;
        float cy = y + BAR_H / 2;
        gfx.m_280168_().m_252880_(cx, cy, 0.0f);
        gfx.m_280168_().m_252781_(new Quaternionf().rotationZ(rotationAngle));
        gfx.m_280168_().m_252880_(-cx, -cy, 0.0f);

        int textWidth = Minecraft.m_91087_().f_91062_.m_92895_(text);
        // Centred on the bar width and 3 below its top, ignoring the arcs used in the curved mode.
        float textX = x + (BAR_W - textWidth) / 2f;
        float textY = y + 3f;

        Matrix4f textMat = gfx.m_280168_().m_85850_().m_252922_();
        Minecraft.m_91087_().f_91062_.m_271703_(
                text,
                textX,
                textY,
                nameColor,
                false,
                textMat,
                gfx.m_280091_(),
                Font.DisplayMode.SEE_THROUGH,
                0,
                15728880
        );

        gfx.m_280168_().m_85849_();
    }

    // ==================================================================
    //  基础绘制方法
    // ==================================================================
    private static void drawVerticalLine(Matrix4f mat, float barX, float barY, float absX, int color) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        // The strip runs from the bottom arc up to the top arc at absX and is 1 unit wide to its
        // right.
        float topSurfY = topY(barX, barY, absX);
        float botSurfY = bottomY(barX, barY, absX);

        buf.m_252986_(mat, absX, botSurfY, 0).m_193479_(color).m_5752_();
        buf.m_252986_(mat, absX + 1, botSurfY, 0).m_193479_(color).m_5752_();
        buf.m_252986_(mat, absX + 1, topSurfY, 0).m_193479_(color).m_5752_();
        buf.m_252986_(mat, absX, topSurfY, 0).m_193479_(color).m_5752_();

        tess.m_85914_();
        RenderSystem.disableBlend();
    }

    private static void drawVerticalEdge(Matrix4f mat, float barX, float barY, float absX, float w, int color) {
        float topSurfY = topY(barX, barY, absX);
        float botSurfY = bottomY(barX, barY, absX);
        // Height is the band's height at absX; the rectangle is centred horizontally on absX.
        fill(mat, absX - w / 2, topSurfY, w, botSurfY - topSurfY, color);
    }

    // 在上下弧线之间填充 [leftX, rightX] 区段
    private static void fillBetweenCurves(Matrix4f mat, float barX, float barY, float leftX, float rightX, int color) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.f_85815_);
        // 49 columns from leftX to rightX each add a top and a bottom vertex; the strip zigzags
        // between them, so the shape follows both arcs in steps of 1/48 of the span.
        int segments = 48;
        for (int i = 0; i <= segments; i++) {
            float t = (float) i / segments;
            float x = Mth.m_14179_(t, leftX, rightX);
            float topSurfY = topY(barX, barY, x);
            float botSurfY = bottomY(barX, barY, x);
            buf.m_252986_(mat, x, topSurfY, 0).m_193479_(color).m_5752_();
            buf.m_252986_(mat, x, botSurfY, 0).m_193479_(color).m_5752_();
        }
        tess.m_85914_();
        RenderSystem.disableBlend();
    }

    // ★ 沿法线方向偏移，使粗线宽度整体一致
    private static void drawCatenary(Matrix4f mat,
                                     float x0, float y0, float xC, float yC, float x1, float y1, float w, int color) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.f_85815_);

        int segments = 48;
        float halfW = w / 2;

        for (int i = 0; i <= segments; i++) {
            float t = (float) i / segments;
            float it = 1f - t;

            // 计算当前点
            float x = it * it * x0 + 2f * it * t * xC + t * t * x1;
            float y = it * it * y0 + 2f * it * t * yC + t * t * y1;

            // ★ 计算切线（导数）
            float tx = 2f * it * (xC - x0) + 2f * t * (x1 - xC);
            float ty = 2f * it * (yC - y0) + 2f * t * (y1 - yC);

            // ★ 归一化切线
            float tlen = (float) Math.hypot(tx, ty);
            // A near-zero tangent falls back to (1, 0), giving a vertical normal and avoiding a
            // division by zero.
            if (tlen > 0.0001f) {
                tx /= tlen;
                ty /= tlen;
            } else {
                tx = 1;
                ty = 0;
            }

            // ★ 垂直方向（法线）
            float nx = -ty;
            float ny = tx;

            // ★ 向法线方向偏移半宽
            float x_out = x + nx * halfW;
            float y_out = y + ny * halfW;
            float x_in = x - nx * halfW;
            float y_in = y - ny * halfW;

            // Outer then inner vertex per step, so consecutive pairs form the strip's quads.
            buf.m_252986_(mat, x_out, y_out, 0).m_193479_(color).m_5752_();
            buf.m_252986_(mat, x_in, y_in, 0).m_193479_(color).m_5752_();
        }

        tess.m_85914_();
        RenderSystem.disableBlend();
    }

    /**
     * Axis-aligned quad from (x, y) sized w by h, corners listed bottom-left, bottom-right,
     * top-right, top-left; each call sets up blend and shader and submits on its own.
     */
    private static void fill(Matrix4f mat, float x, float y, float w, float h, int color) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tessellator = Tesselator.m_85913_();
        BufferBuilder buffer = tessellator.m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        buffer.m_252986_(mat, x, y + h, 0.0F).m_193479_(color).m_5752_();
        buffer.m_252986_(mat, x + w, y + h, 0.0F).m_193479_(color).m_5752_();
        buffer.m_252986_(mat, x + w, y, 0.0F).m_193479_(color).m_5752_();
        buffer.m_252986_(mat, x, y, 0.0F).m_193479_(color).m_5752_();
        tessellator.m_85914_();
        RenderSystem.disableBlend();
    }

    private static void ripRender(Matrix4f mat, float cx, float cy, float r, int color, float alpha) {
        float thick = 1.5f;
        // The ring is 1.5 thick; while r is under 1.5 the inner radius is 0 and it renders as a
        // filled disc.
        float inner = Math.max(0, r - thick);
        int a = (int) (alpha * 255);
        // The colour's own alpha byte is dropped and replaced by the fade alpha.
        int c = (a << 24) | (color & 0xFFFFFF);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.f_85815_);
        // 37 angle steps from 0 to 2π inclusive, so the last pair repeats the first and closes the
        // ring.
        int seg = 36;
        for (int i = 0; i <= seg; i++) {
            double angle = i * 2 * Math.PI / seg;
            float co = (float) Math.cos(angle), si = (float) Math.sin(angle);
            buf.m_252986_(mat, cx + co * r, cy + si * r, 0).m_193479_(c).m_5752_();
            buf.m_252986_(mat, cx + co * inner, cy + si * inner, 0).m_193479_(c).m_5752_();
        }
        tess.m_85914_();
        RenderSystem.disableBlend();
    }

    // ==================================================================
    private static void registerNearbyBosses(Player player) {
        // Same search box as findBossById, built from the player with 256.0 through m_82400_.
        AABB searchBox = player.m_20191_().m_82400_(256.0);
        List<Entity> nearby = player.m_9236_().m_6249_(null, searchBox,
                e -> e instanceof StormBoss);
        for (Entity e : nearby) {
            // Only entities passing m_6084_ with a non-empty id are added, so an empty id is never
            // stored.
            if (e instanceof StormBoss sb && sb.m_6084_()) {
                String id = sb.m_20088_().m_135370_(StormBoss.BOSS_EVENT_ID);
                if (!id.isEmpty()) KNOWN_BOSS_IDS.add(id);
            }
        }
        // Drops ids with no matching StormBoss in the box; this pass does not check m_6084_, which
        // the caller's own check covers. The level is queried once per stored id.
        KNOWN_BOSS_IDS.removeIf(id -> {
            boolean found = false;
            for (Entity e : player.m_9236_().m_6249_(null, searchBox,
                    en -> en instanceof StormBoss)) {
                if (e instanceof StormBoss sb &&
                        id.equals(sb.m_20088_().m_135370_(StormBoss.BOSS_EVENT_ID))) {
                    found = true; break;
                }
            }
            return !found;
        });
    }

    private static StormBoss findBossById(Player player, String targetId) {
        // Returns the first StormBoss in range whose stored id equals targetId, or null if none;
        // m_6084_ is not checked here.
        AABB searchBox = player.m_20191_().m_82400_(256.0);
        List<Entity> nearby = player.m_9236_().m_6249_(null, searchBox,
                e -> e instanceof StormBoss);
        for (Entity e : nearby) {
            if (e instanceof StormBoss sb &&
                    targetId.equals(sb.m_20088_().m_135370_(StormBoss.BOSS_EVENT_ID))) {
                return sb;
            }
        }
        return null;
    }

    /**
     * Clears all shared animation state but keeps the known id set.
     */
    private static void resetVisualState() {
        ripples.clear();
        snowflakes.clear();
        lastRippleMs = 0;
        borderGold = 0f;
        wasLow = false;
    }

    /**
     * Spawn time and centre of one ripple; its rings are derived from its age on each call.
     */
    private static class Ripple {
        final long time;
        final float x, y;
        Ripple(long t, float x, float y) { this.time = t; this.x = x; this.y = y; }
    }

    /**
     * Mutable per-flake state; time counts update steps and drives both the sway and the alpha
     * pulse.
     */
    private static class Snowflake {
        float x, y, size, alpha, speed;
        int time;
        Snowflake(float x, float y, float size, float alpha, float speed) {
            this.x = x; this.y = y; this.size = size; this.alpha = alpha; this.speed = speed;
            this.time = 0;
        }
    }
}
