/*
 * Builds fixed triangle meshes for wireframe shapes, turning every line segment into a thin
 * six-sided tube so line width does not depend on GL line rendering. The static factories
 * octahedron, circle and bell lay out endpoints and pass each segment to addTube. addTube appends
 * band triangles, and cap triangles through addCap, to a shared list, and the private constructor
 * freezes that list into an array. draw then streams the stored triangles through a pose matrix
 * with one colour for every vertex, and the same mesh can be drawn again each frame.
 */
package com.example.goety_arcane.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.DoubleUnaryOperator;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * 기하 수식으로 생성하는 실제 “선(wire)” 삼각메시.
 *
 * 개요
 * - 각 선을 굵기 lineR 의 원통으로 만들어 GL_LINE에 의존하지 않고 렌더한다.
 * - 도형: Octahedron / Circle / Bell(가우스 종 모양).
 * - 색상은 per-vertex RGBA로 지정.
 */
public final class GeomWireMesh {

    /** 선을 그리는 원통의 단면 분할 수. */
    private static final int TUBE_SEG = 6;

    /** 한 삼각형의 정점/법선. */
    public static final class Tri {
        /**
         * Corners are stored as floats, narrowed from the doubles of the input points, because
         * draw hands floats to the vertex consumer.
         */
        public final float ax, ay, az;
        public final float bx, by, bz;
        public final float cx, cy, cz;
        /** face normal. */
        public final float nx, ny, nz;

        Tri(Vec3 a, Vec3 b, Vec3 c) {
            this.ax = (float) a.f_82479_; this.ay = (float) a.f_82480_; this.az = (float) a.f_82481_;
            this.bx = (float) b.f_82479_; this.by = (float) b.f_82480_; this.bz = (float) b.f_82481_;
            this.cx = (float) c.f_82479_; this.cy = (float) c.f_82480_; this.cz = (float) c.f_82481_;
            Vec3 n = b.m_82546_(a).m_82537_(c.m_82546_(a));
            double len = n.m_82553_();
            // If the computed vector is shorter than 1e-8, scaling by 1/len would blow up, so the
            // normal falls back to (0, 1, 0) instead.
            if (len > 1e-8) {
                n = n.m_82490_(1.0 / len);
            } else {
                n = new Vec3(0, 1, 0);
            }
            this.nx = (float) n.f_82479_; this.ny = (float) n.f_82480_; this.nz = (float) n.f_82481_;
        }
    }

    private final Tri[] tris;

    private GeomWireMesh(List<Tri> list) {
        // The list is copied into an array once and tris is never reassigned, so triangleCount and
        // draw see the same triangles on every call.
        this.tris = list.toArray(new Tri[0]);
    }

    /**
     * Each tube adds 24 triangles (12 in the band, 6 per cap), so an octahedron whose edges are
     * all longer than 1e-6 reports 12 × 24 = 288.
     */
    public int triangleCount() { return tris.length; }

    /** 렌더 — color 4성분으로 정점 색상을 지정. light는 사용하지 않음. */
    public void draw(PoseStack.Pose pose, VertexConsumer vc, int light,
                     float r, float g, float b, float a) {
        Matrix4f mat = pose.m_252922_();
        // Each triangle is written as three consecutive vertices in stored a, b, c order, so the
        // winding chosen at build time is kept.
        for (Tri t : tris) {
            vc.m_252986_(mat, t.ax, t.ay, t.az).m_85950_(r, g, b, a).m_5752_();
            vc.m_252986_(mat, t.bx, t.by, t.bz).m_85950_(r, g, b, a).m_5752_();
            vc.m_252986_(mat, t.cx, t.cy, t.cz).m_85950_(r, g, b, a).m_5752_();
        }
    }

    /** 두 점 사이의 원통(밴드 TUBE_SEG) + 양 끝 마감 cap. 점 거리가 0이면 skip. */
    private static void addTube(List<Tri> out, Vec3 p0, Vec3 p1, double r) {
        Vec3 axis = p1.m_82546_(p0);
        double len = axis.m_82553_();
        // Segments shorter than 1e-6 add nothing, which also keeps the next line from dividing by
        // a near-zero length.
        if (len < 1e-6) return;
        Vec3 u = axis.m_82490_(1.0 / len);
        // The reference switches to (1, 0, 0) once this component of the unit axis u reaches 0.9
        // in magnitude, so the reference never lies close to u when e1 is formed from the two.
        Vec3 ref = (Math.abs(u.f_82480_) < 0.9) ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 e1 = ref.m_82537_(u).m_82541_();
        Vec3 e2 = u.m_82537_(e1);
        Vec3[] lo = new Vec3[TUBE_SEG];
        Vec3[] hi = new Vec3[TUBE_SEG];
        for (int i = 0; i < TUBE_SEG; i++) {
            double ang = i * (2 * Math.PI / TUBE_SEG);
            // With six segments the spokes sit 60 degrees apart; the same spoke d offsets both
            // ends, so lo[i] and hi[i] line up along the tube.
            Vec3 d = e1.m_82490_(Math.cos(ang)).m_82549_(e2.m_82490_(Math.sin(ang)));
            lo[i] = p0.m_82549_(d.m_82490_(r));
            hi[i] = p1.m_82549_(d.m_82490_(r));
        }
        // band
        for (int i = 0; i < TUBE_SEG; i++) {
            int j = (i + 1) % TUBE_SEG;
            // Each quad between spokes i and j is split into two triangles; j wraps with modulo,
            // so the last quad joins spoke 5 back to spoke 0.
            out.add(new Tri(lo[i], lo[j], hi[j]));
            out.add(new Tri(lo[i], hi[j], hi[i]));
        }
        // caps
        addCap(out, p0, lo, false);
        addCap(out, p1, hi, true);
    }

    private static void addCap(List<Tri> out, Vec3 center, Vec3[] ring, boolean forward) {
        for (int i = 0; i < TUBE_SEG; i++) {
            int j = (i + 1) % TUBE_SEG;
            // The start cap and end cap list ring points in opposite orders, so their windings are
            // reversed relative to each other, matching their opposite ends of the tube.
            if (forward) out.add(new Tri(center, ring[i], ring[j]));
            else         out.add(new Tri(center, ring[j], ring[i]));
        }
    }

    /** 옥타헤드론 와이어프레임. */
    public static GeomWireMesh octahedron(double halfW, double halfH, double lineR) {
        List<Tri> out = new ArrayList<>();
        Vec3 top = new Vec3(0, halfH, 0), bot = new Vec3(0, -halfH, 0);
        Vec3[] eq = { new Vec3(halfW, 0, 0), new Vec3(0, 0, halfW),
                      new Vec3(-halfW, 0, 0), new Vec3(0, 0, -halfW) };
        // Four passes each add a top edge, a bottom edge and one equator edge to the next equator
        // point, giving the 12 edges of the octahedron.
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            addTube(out, top, eq[i], lineR);
            addTube(out, bot, eq[i], lineR);
            addTube(out, eq[i], eq[j], lineR);
        }
        return new GeomWireMesh(out);
    }

    /** XY 평면 원형 와이어프레임, 둘레 segN 분할점 + 인접 이음선. */
    public static GeomWireMesh circle(double radius, int segN, double lineR) {
        List<Tri> out = new ArrayList<>();
        Vec3 prev = new Vec3(radius, 0, 0);
        // Stepping from i = 1 to i = segN puts the last point at 2π, closing the loop back at
        // (radius, 0, 0). A segN of 0 or less runs no iterations and yields an empty mesh.
        // Example: segN = 4 draws four tubes through the points at 90, 180, 270 and 360 degrees.
        for (int i = 1; i <= segN; i++) {
            double ang = i * (2 * Math.PI / segN);
            Vec3 cur = new Vec3(Math.cos(ang) * radius, Math.sin(ang) * radius, 0);
            addTube(out, prev, cur, lineR);
            prev = cur;
        }
        return new GeomWireMesh(out);
    }

    /** 가우스 종 모양 3D 그릇.
     *  y = a·exp(−r² / (2b)). */
    public static GeomWireMesh bell(double a, double b, double maxR, int sectors, double lineR) {
        List<Tri> out = new ArrayList<>();
        // Example with a = 1 and b = 0.5: height(0) = 1, height(0.5) = exp(−0.25) ≈ 0.779 and
        // height(1) = exp(−1) ≈ 0.368, so with maxR = 1 the center sits above both rings.
        DoubleUnaryOperator height = r -> a * Math.exp(-(r * r) / (2 * b));

        Vec3 center = new Vec3(0, height.applyAsDouble(0), 0);
        double rMid = maxR * 0.5;

        Vec3[] mid = ring(height, rMid, sectors);
        Vec3[] rim = ring(height, maxR, sectors);

        // Each sector adds five tubes (center spoke, mid arc, mid-to-rim spoke, rim arc,
        // diagonal), so the mesh holds up to 120 triangles per sector. A sectors value of 0 gives
        // empty rings and no triangles.
        for (int i = 0; i < sectors; i++) {
            int j = (i + 1) % sectors;
            // 중심 → mid 방사선
            addTube(out, center, mid[i], lineR);
            // mid ring 순환선, 방사선, rim 순환선, 대각선
            addTube(out, mid[i], mid[j], lineR);
            addTube(out, mid[i], rim[i], lineR);
            addTube(out, rim[i], rim[j], lineR);
            addTube(out, mid[i], rim[j], lineR);
        }
        return new GeomWireMesh(out);
    }

    private static Vec3[] ring(DoubleUnaryOperator height, double r, int sectors) {
        Vec3[] out = new Vec3[sectors];
        for (int i = 0; i < sectors; i++) {
            // Angles run from 0 to one step short of 2π, so no point is repeated; the modulo wrap
            // in bell supplies the closing segment.
            double ang = i * (2 * Math.PI / sectors);
            // Every point of a ring shares one height, so each ring lies flat at y = height(r).
            out[i] = new Vec3(Math.cos(ang) * r, height.applyAsDouble(r), Math.sin(ang) * r);
        }
        return out;
    }
}
