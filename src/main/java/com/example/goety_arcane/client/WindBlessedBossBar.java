/*
 * Draws a custom bar in place of the default boss bar for WindBlessed bosses on the client. On
 * each boss-bar progress event it refreshes a static set of boss-event ids taken from WindBlessed
 * entities around the player. Only when the event's id is in that set does it cancel the default
 * bar and draw its own: a framed fill, a tilted name whose colour follows the boss's last-hurt
 * timestamp, and expanding rings. Border tint, ripple timing and the ripple list are static,
 * shared by every such bar, and advance once per event.
 */
package com.example.goety_arcane.client;

import com.example.goety_arcane.entity.WindBlessed;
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
public class WindBlessedBossBar {
    private static final int BAR_W = 186;
    private static final int BAR_H = 14;

    /**
     * Rebuilt against the world on every event, so a bar is replaced only while its boss is within
     * the search area.
     */
    private static final Set<String> KNOWN_BOSS_IDS = new HashSet<>();
    private static final List<Ripple> ripples = new ArrayList<>();
    private static long lastRippleMs = 0;
    /**
     * Tint amount in 0..1 that moves by 0.02 per event, so going from 0 to 1 takes 50 events.
     */
    private static float borderGold = 0f;
    private static boolean wasLow = false;

    @SubscribeEvent
    public static void onBossEventProgress(CustomizeGuiOverlayEvent.BossEventProgress event) {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) return;

        String eventId = event.getBossEvent().m_18860_().toString();
        // Registration runs before the id check, so a boss that has just come into range takes
        // over its bar on this same event.
        registerNearbyBosses(player);

        if (!KNOWN_BOSS_IDS.contains(eventId)) return;

        WindBlessed boss = findBossById(player, eventId);
        // A dead boss that is still found loses its id but is drawn this frame; only a boss that
        // is not found at all leaves the default bar in place.
        if (boss == null || !boss.m_6084_()) {
            KNOWN_BOSS_IDS.remove(eventId);
            if (boss == null) return;
        }

        event.setCanceled(true);

        GuiGraphics gfx = event.getGuiGraphics();
        float hpPct = Mth.m_14036_(event.getBossEvent().m_142717_(), 0f, 1f);

        boolean lowHp = hpPct < 0.5f;
        if (lowHp) {
            wasLow = true;
            borderGold = Mth.m_14036_(borderGold + 0.02f, 0f, 1f);
        } else {
            borderGold = Mth.m_14036_(borderGold - 0.02f, 0f, 1f);
            if (borderGold <= 0f) wasLow = false;
        }

        int barX = event.getX();
        int barY = event.getY();
        long now = System.currentTimeMillis();

        long interval = lowHp ? 400 : 600;
        int ripColor = lowHp ? 0xFFFFD700 : 0xFFFFFFFF;

        // Spawns at most one ripple per interval, and none at or below 2% health. rx stays inside
        // the filled part: at hpPct 0.5 the fill is 93 px, so rx spans barX+4 to barX+89, and ry
        // spans barY+3 to barY+11.
        if (now - lastRippleMs >= interval && hpPct > 0.02f) {
            lastRippleMs = now;
            float rx = barX + 4 + (float) Math.random() * (BAR_W * hpPct - 8);
            float ry = barY + 3 + (float) Math.random() * 8;
            ripples.add(new Ripple(now, rx, ry));
        }

        Matrix4f mat = gfx.m_280168_().m_85850_().m_252922_();

        renderBar(mat, barX, barY, hpPct, borderGold);

        int nameColor = calcHitColor(boss);
        renderName(gfx, mat, barX, barY, hpPct, nameColor);

        // A ripple adds a ring every 40 ms, and ring i exists only once elapsed reaches (i+1)*40,
        // so it first shows at age 40 and is gone after age 100. At elapsed 130, rings is 3: ring
        // 0 (age 130) is skipped, while rings 1 (age 90) and 2 (age 50) are drawn. From 280 ms on,
        // rings exceeds 6 and the ripple is dropped.
        List<Ripple> expired = new ArrayList<>();
        for (Ripple r : ripples) {
            long elapsed = now - r.time;
            int rings = (int) (elapsed / 40);
            if (rings > 6) { expired.add(r); continue; }
            for (int i = 0; i < rings; i++) {
                long ringStart = i * 40;
                long ringAge = elapsed - ringStart;
                if (ringAge < 0 || ringAge > 100) continue;
                float prog = ringAge / 100f;
                float radius = 11.900001f * prog;
                // The current ripColor is used, so rings already on screen change tint when health
                // crosses one half.
                drawRing(mat, r.x, r.y, radius, ripColor, 1 - prog);
            }
        }
        ripples.removeAll(expired);
    }

    /**
     * Works from the time since the boss's synced last-hurt timestamp. Below 0 or above 2500 ms it
     * returns the fixed 0xFFFFD700. Otherwise t rises from 0 to 1 over the first second, holds
     * until 1500 ms, then falls back to 0 by 2500 ms (at 2000 ms t is 0.5). Each channel comes
     * from Mth.m_14179_ with t and its listed pair.
     */
    private static int calcHitColor(WindBlessed boss) {
        long lastHit = boss.m_20088_().m_135370_(WindBlessed.LAST_HURT_TIMESTAMP);
        long elapsed = System.currentTimeMillis() - lastHit;
        if (elapsed < 0 || elapsed > 2500) return 0xFFFFD700;
        float t;
        if (elapsed < 1000) {
            t = elapsed / 1000f;
        } else if (elapsed < 1500) {
            t = 1f;
        } else {
            t = 1f - (elapsed - 1500) / 1000f;
        }
        t = Mth.m_14036_(t, 0f, 1f);
        int r = (int) Mth.m_14179_(t, 0xFF, 0xA8);
        int g = (int) Mth.m_14179_(t, 0xD7, 0x55);
        int b = (int) Mth.m_14179_(t, 0x00, 0xF7);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Draws back to front: a frame 2 px wider on each side (190 by 18), the background, a fill
     * (int)(186 * hpPct) wide (93 px at half health), then two translucent 1 px marks at offsets
     * 37 and 148.
     */
    private static void renderBar(Matrix4f mat, int x, int y, float hpPct, float gold) {
        int br = (int) Mth.m_14179_(gold, 0xFF, 0xFF);
        int bg = (int) Mth.m_14179_(gold, 0xFF, 0xD7);
        int bb = (int) Mth.m_14179_(gold, 0xFF, 0x00);
        int bCol = 0xFF000000 | (br << 16) | (bg << 8) | bb;

        fill(mat, x - 2, y - 2, BAR_W + 4, BAR_H + 4, bCol);
        fill(mat, x, y, BAR_W, BAR_H, 0xFF101020);

        int fillW = (int) (BAR_W * hpPct);
        if (fillW > 0) {
            fill(mat, x, y, fillW, BAR_H, 0xFF4FC3F7);
        }

        fill(mat, x + 37, y, 1, BAR_H, 0xCCFFFFFF);
        fill(mat, x + 148, y, 1, BAR_H, 0xCCFFFFFF);
    }

    private static void renderName(GuiGraphics gfx, Matrix4f mat, int x, int y, float hpPct, int color) {
        String text = "Wind Favored";
        float angle = -0.12f;
        // Pushes the pose, then turns it -0.12 rad about Z around the bar's centre by translating
        // there, rotating and translating back. The pop at the end limits the tilt to the name.
        gfx.m_280168_().m_85836_();
        float cx = x + (BAR_W / 2f), cy = y + (BAR_H / 2f);
        gfx.m_280168_().m_252880_(cx, cy, 0);
        gfx.m_280168_().m_252781_(new Quaternionf().rotationZ(angle));
        gfx.m_280168_().m_252880_(-cx, -cy, 0);

        var font = Minecraft.m_91087_().f_91062_;
        int textW = font.m_92895_(text);
        float tx = x + (BAR_W - textW) / 2f;
        float ty = y + 3;
        // The text uses the tilted pose set up above, not mat as read before the push.
        mat = gfx.m_280168_().m_85850_().m_252922_();
        Minecraft.m_91087_().f_91062_.m_271703_(
            text, tx, ty, color, false, mat,
            gfx.m_280091_(), Font.DisplayMode.SEE_THROUGH, 0, 0xF000F0
        );
        gfx.m_280168_().m_85849_();
    }

    /**
     * Draws one quad at once, with corners from bottom-left round to top-left. Blending is
     * switched off after every call.
     */
    private static void fill(Matrix4f mat, float x, float y, float w, float h, int color) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        buf.m_252986_(mat, x, y + h, 0).m_193479_(color).m_5752_();
        buf.m_252986_(mat, x + w, y + h, 0).m_193479_(color).m_5752_();
        buf.m_252986_(mat, x + w, y, 0).m_193479_(color).m_5752_();
        buf.m_252986_(mat, x, y, 0).m_193479_(color).m_5752_();
        tess.m_85914_();
        RenderSystem.disableBlend();
    }

    private static void drawFilledCircle(Matrix4f mat, float cx, float cy, float r, int color) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85815_);
        buf.m_252986_(mat, cx, cy, 0).m_193479_(color).m_5752_();
        for (int i = 0; i <= 36; i++) {
            double a = (i * 2.0 * Math.PI) / 36;
            buf.m_252986_(mat, cx + (float) Math.cos(a) * r, cy + (float) Math.sin(a) * r, 0).m_193479_(color).m_5752_();
        }
        tess.m_85914_();
        RenderSystem.disableBlend();
    }

    /**
     * Builds a 1.5 px band as a triangle strip of outer and inner points over 37 angles, the last
     * repeating angle 0 to close it. The inner radius is floored at 0, and alpha replaces the
     * colour's own alpha: 0.5 gives 127.
     */
    private static void drawRing(Matrix4f mat, float cx, float cy, float radius, int color, float alpha) {
        float thick = 1.5f;
        float inner = Math.max(0, radius - thick);
        int a = (int) (alpha * 255);
        int c = (a << 24) | (color & 0x00FFFFFF);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.f_85815_);
        for (int i = 0; i <= 36; i++) {
            double angle = (i * 2.0 * Math.PI) / 36;
            float co = (float) Math.cos(angle), si = (float) Math.sin(angle);
            buf.m_252986_(mat, cx + co * radius, cy + si * radius, 0).m_193479_(c).m_5752_();
            buf.m_252986_(mat, cx + co * inner, cy + si * inner, 0).m_193479_(c).m_5752_();
        }
        tess.m_85914_();
        RenderSystem.disableBlend();
    }

    /**
     * Adds the non-empty id of each living WindBlessed in the m_82400_(256) area around the
     * player. It then drops any stored id that no WindBlessed in that area carries, re-querying
     * once per id without checking liveness.
     */
    private static void registerNearbyBosses(Player player) {
        AABB huge = player.m_20191_().m_82400_(256);
        for (Entity e : player.m_9236_().m_6249_(null, huge,
                ent -> ent instanceof WindBlessed)) {
            if (e instanceof WindBlessed wb && wb.m_6084_()) {
                String id = wb.m_20088_().m_135370_(WindBlessed.BOSS_EVENT_ID);
                if (!id.isEmpty()) KNOWN_BOSS_IDS.add(id);
            }
        }
        KNOWN_BOSS_IDS.removeIf(id -> {
            for (Entity e : player.m_9236_().m_6249_(null, huge,
                    ent -> ent instanceof WindBlessed)) {
                if (e instanceof WindBlessed wb && id.equals(wb.m_20088_().m_135370_(WindBlessed.BOSS_EVENT_ID))) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Matches on the boss-event id whether or not the boss is alive; returns null when nothing in
     * the area matches.
     */
    private static WindBlessed findBossById(Player player, String bossId) {
        AABB huge = player.m_20191_().m_82400_(256);
        for (Entity e : player.m_9236_().m_6249_(null, huge,
                ent -> ent instanceof WindBlessed)) {
            if (e instanceof WindBlessed wb && bossId.equals(wb.m_20088_().m_135370_(WindBlessed.BOSS_EVENT_ID))) {
                return wb;
            }
        }
        return null;
    }

    private static class Ripple {
        final long time;
        final float x, y;
        Ripple(long t, float x, float y) { this.time = t; this.x = x; this.y = y; }
    }
}
