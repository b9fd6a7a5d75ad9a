package com.example.goety_arcane.entity;

import javax.annotation.Nullable;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Geometry for the bell formation.
 *
 * <p>Every pose is <b>recomputed from the tick counters</b> passed in ({@code formTick},
 * {@code ageTick}); nothing here holds state between calls.
 *
 * <ul>
 *   <li><b>Forms</b>: {@code octa[i]} = unit offsets from entity centre for the 12
 *       octahedron units.</li>
 *   <li>{@code ring} - the ring offset, facing the target; {@code ringPitch} is its
 *       X-rotation, {@code ringYaw} its Y-rotation. See {@link Pose#ringYaw}.</li>
 * </ul>
 */
public final class GeomBellPose {
    public static final int FORM_1 = 1, FORM_2 = 2, FORM_3 = 3;

    // ---- OCTAHEDRON NETWORK (rhombus) ----
    public static final int OCT_COUNT = 12;
    /** Horizontal half-width of an octahedron unit. */
    public static final double OCT_HALF_W = 0.5;
    /** Vertical half-height: 1.5x OCT_HALF_W. */
    public static final double OCT_HALF_H = 0.75;
    /** Tip-to-tip vertical gap between adjacent octas. */
    public static final double OCT_TIP_GAP = 1.5;
    public static final double RING_RADIUS = 2.0;

    // ---- STYLE 4 - BELL-CURVE COLUMN ----
    public static final double BELL_AMPLITUDE = 4.0;
    /** Variance of the bell curve - LARGER = flatter; SMALLER = steeper spire. */
    public static final double BELL_VARIANCE = 0.5;
    public static final double BELL_MAX_R = 1.5;
    public static final double BELL_HEIGHT = 4.0;
    /** number of radial sectors. */
    public static final int BELL_SECTORS = 7;
    public static final double RING_FRACTION = 0.618;

    // ---- ORBIT GEOMETRY ----
    /** idle orbit horizontal radius around the entity. */
    public static final double ORBIT_RADIUS = 4.44;
    /** idle orbit period in ticks (13 s per lap). */
    public static final double ORBIT_PERIOD = 260.0;
    /** local Y the orbit runs at. */
    public static final double OCT_ORBIT_Y = 2.0;
    /** Local Y of the form-2 ring. */
    public static final double FORM2_RING_Y = 2.04;

    // ---- HELIX CHAIN FORMATION ----
    /** inner radius where the octas gather into the helix. */
    public static final double HELIX_R0 = 2.5;
    /** outer radius at the end of the helix. */
    public static final double HELIX_R1 = 6.0;
    /** upward travel across the helix. */
    public static final double HELIX_DY = 7.0;
    /** number of windings. */
    public static final double HELIX_TURNS = 1.0;
    private static final double HELIX_DTHETA = 2*Math.PI*HELIX_TURNS;

    public static final double FLIGHT_ARC = 3.0;       // peak height of the flight bulge
    public static final int FORM1_MAX_TICKS = 2400;
    public static final int FORM2_TICKS = 200;
    // ---- FORM 3 TIMELINE ----
    public static final int GATHER_TICKS = 30;          // octas move from their orbit slots onto the helix
    public static final int RISE_TICKS = 120;           // octas ride along the helix on ease(t)
    public static final int RING_TRAVEL_TICKS = 20;     // ring glides to its anchor
    public static final int POST_WAIT_TICKS = 20;
    public static final int FLIGHT_TICKS = 30;          // duration of each octa's flight to the anchor
    public static final int FLIGHT_STAGGER = 2;         // ticks between consecutive octa launches
    public static final int CHAIN_END_TICKS = 150;
    public static final int FLIGHT_START_TICKS = 170;
    public static final int FORM3_TICKS = 222;
    // ---- per-unit animation states (orbit / windup / jump / strike / return) ----
    public static final int UNIT_ORBIT = 0;
    public static final int UNIT_WINDUP = 1;
    public static final int UNIT_JUMP = 2;
    public static final int UNIT_STRIKE = 3;
    public static final int UNIT_RETURN = 4;
    public static final int WINDUP_TICKS = 30;
    public static final int STRIKE_TICKS = 8;
    public static final int SHOCKWAVE_TICK = 6;
    public static final int RETURN_TICKS = 10;          // eased return duration
    public static final int STOMP_LEVEL = 5;
    public static final int STOMP_DIRECTIONS = 6;
    public static final double JUMP_SPEED = 9.0;       // takeoff speed (units/s)
    public static final double JUMP_GRAVITY = 32.0;       // gravity of the jump arc (units/s²)
    public static final double LAND_RADIUS = 3.0;
    private static final double WINDUP_BOB = 0.25;        // windup local-Y bob amplitude
    private static final float  WINDUP_SPIN = 40f;        // windup yaw spin (deg/tick)
    public static final int GAP_HIGH = 4;
    public static final int GAP_LOW = 2;
    public static final int NO_TARGET_TIMEOUT = 200;  // ~10s

    public static final int ICICLE_CASTS = 3;
    public static final int ICICLE_LEVEL = 10;
    public static final int ICICLE_INTERVAL_TICKS = 12;

    private GeomBellPose() {}

    private static final double HELIX_ARC = measureHelixArc();
    /**
     * Converts a 1.5-unit spacing along the curve into a step in u; since radius grows with u,
     * equal u steps are only approximately equal arc steps.
     */
    private static final double HELIX_DU = 1.5/HELIX_ARC;      // uniform 1.5-unit arc steps in u

    /** Total arc length of the raw helix, sampled at 512 points. */
    private static double measureHelixArc() {
        // Arc length is summed over 512 straight chords, which slightly underestimates the true
        // curve length; the helix is fixed at class load, so this runs once.
        int n = 512; double len = 0;
        Vec3 prev = rawHelixPoint(0);
        for (int i = 1; i <= n; i++) { Vec3 cur = rawHelixPoint((double)i/n); len += cur.m_82554_(prev); prev = cur; }
        return len;
    }
    private static Vec3 rawHelixPoint(double u) {
        double th = u*HELIX_DTHETA;
        double r = HELIX_R0 + (HELIX_R1-HELIX_R0)*u;
        // Z is negated so increasing theta turns counter-clockwise seen from above, matching
        // orbitPoint's winding.
        return new Vec3(Math.cos(th)*r, HELIX_DY*u, -Math.sin(th)*r);
    }

    // ---- STYLE 4 - BELL-CURVE COLUMN ----
    public static double bellHeight(double r) { // b(r) = A*e^(-r^2/2s^2) - local Y at radius r along a sector
        // BELL_VARIANCE is used directly as s² here, so 2.0*BELL_VARIANCE is 2s²; at r = 0 this
        // gives BELL_AMPLITUDE (4.0), at r = 1 about 4·e^-1 ≈ 1.47.
        return BELL_AMPLITUDE * Math.exp(-(r*r)/(2.0*BELL_VARIANCE));
    }
    public static Vec3 bellPoint(double r, double theta) { // local-from-entity
        return new Vec3(r*Math.cos(theta), bellHeight(r), r*Math.sin(theta));
    }
    public static Vec3 helixPoint(double u) {
        return rawHelixPoint(u);
    }
    /** uniform-arc step between adjacent chain positions in u. */
    public static double helixDu() { return HELIX_DU; }

    /** idle orbit: 12 evenly-phased points on a horizontal circle around the entity (local frame). */
    public static Vec3 orbitPoint(int i, double phase) {
        double a = phase + i*(2*Math.PI/OCT_COUNT);
        // Z is negated as in the helix so both curves wind the same way; with phase 0, unit 0 sits
        // at (4.44, 2.0, 0).
        return new Vec3(Math.cos(a)*ORBIT_RADIUS, OCT_ORBIT_Y, -Math.sin(a)*ORBIT_RADIUS);
    }
    /**
     * One full lap every ORBIT_PERIOD ticks: at age 130 the phase is π.
     */
    public static double orbitPhase(double ageTicks) { return (ageTicks/ORBIT_PERIOD)*Math.PI*2; }

    // ---- per-octa chain positions and flights ----
    /** chain position octa i gathers to. */
    public static double helixUStart(int i) { return i*HELIX_DU; }
    /** chain position octa i ends on after the rise. */
    public static double helixUEnd(int i) { return 1.0 - CHAIN_SPAN + i*HELIX_DU; }
    /**
     * u-distance from the first to the last octa in the chain; with 12 units there are 11 gaps.
     */
    private static final double CHAIN_SPAN = HELIX_DU*(OCT_COUNT-1);
    /** tick (formTick space) octa i launches its flight - staggered per unit. */
    public static int flightStartTick(int i) { return FLIGHT_START_TICKS + i*FLIGHT_STAGGER; }
    public static int flightEndTick(int i) { return flightStartTick(i) + FLIGHT_TICKS; }
    /** flight curve: linear run plus a parabolic bulge. s in 0..1. */
    public static Vec3 flightPoint(Vec3 from, Vec3 to, double s) {
        Vec3 base = from.m_165921_(to, Mth.m_14008_(s, 0, 1));
        // 4·s·(1−s) is 0 at both ends and 1 at s = 0.5, so the bulge never moves the start or end
        // point.
        return base.m_82520_(0, FLIGHT_ARC*4.0*s*(1.0-s), 0); // parabolic bulge, max FLIGHT_ARC at s=0.5
    }

    // ---- THE JUMP ARC: parabolic, lands exactly on the target ----
    /** solved once per jump - duration is DERIVED from gravity + takeoff speed, never hand-picked. */
    private static double[] jumpParams(Vec3 from, Vec3 to) {
        double dx = to.f_82479_ - from.f_82479_, dz = to.f_82481_ - from.f_82481_;
        double d = Math.sqrt(dx*dx + dz*dz), dy = to.f_82480_ - from.f_82480_;
        double g = JUMP_GRAVITY, v = JUMP_SPEED, t;
        // Target directly above or below: no horizontal distance to solve for, so a fixed 0.35 s
        // hop is used.
        if (d < 1e-4) {
            t = 0.35;
        } else {
            // LOWEST-ARC shot (smallest tan(elev)) that still clears dy: solve dy = u·d − k·(1+u²)
            double k = g*d*d/(2*v*v), u = Double.NaN;
            if (k > 1e-6) {
                double disc = d*d - 4*k*(dy+k);
                // A negative discriminant means dy is out of reach at JUMP_SPEED; u stays NaN and
                // the fallback below picks a faster shot.
                if (disc >= 0) u = (d - Math.sqrt(disc))/(2*k);
            }
            if (!Double.isNaN(u)) {
                t = d/(v*Math.cos(Math.atan(u)));
            } else {
                // dy above the ballistic ceiling: fastest shot that still gets there (min over speeds of the required speed)
                double uMin = (dy + Math.sqrt(dy*dy + 2*d*d))/(2*d);
                double v2 = g*d*d*(1+uMin*uMin)/(2*(d*uMin - dy));
                // If the required speed squared is not positive, the fixed takeoff speed is used
                // instead.
                double vMin = v2 > 1e-6 ? Math.sqrt(v2) : v;
                t = d/(vMin/Math.sqrt(1+uMin*uMin));
            }
        }
        // Duration is rounded to whole ticks and kept within 0.1–3 s, with at least 2 ticks, so
        // the arc always spans several frames.
        int ticks = Math.max(2, (int) Math.round(Mth.m_14008_(t, 0.1, 3.0)*20));
        double duration = ticks/20.0;
        double horizontalSpeed = d/duration;
        // Vertical speed is recomputed from the rounded duration so that y(duration) equals dy
        // exactly, even though the rounding changed the flight time.
        double verticalSpeed = (dy + 0.5*g*duration*duration)/duration;  // vertical speed - lands EXACTLY at `to`
        double hx = 0, hz = 0;
        // A zero horizontal distance leaves the direction at (0, 0) so the jump goes straight up
        // and down with no division by zero.
        if (d > 1e-6) { hx = dx/d; hz = dz/d; }
        return new double[]{horizontalSpeed, verticalSpeed, duration, hx, hz};
    }
    /** jump arc duration in ticks. */
    public static int jumpTicks(Vec3 from, Vec3 to) {
        // jumpParams is solved again on every call; the same endpoints always give the same result
        // because nothing is cached.
        double[] p = jumpParams(from, to); return (int) Math.round(p[2]*20);
    }
    /** jump arc at s∈0..1: clamped linear horizontal travel, parabolic Y that LANDS on `to`. */
    public static Vec3 jumpPoint(Vec3 from, Vec3 to, double s) {
        double[] p = jumpParams(from, to);
        double t = Mth.m_14008_(s, 0, 1)*p[2];
        return new Vec3(from.f_82479_ + p[3]*p[0]*t, from.f_82480_ + p[1]*t - 0.5*JUMP_GRAVITY*t*t, from.f_82481_ + p[4]*p[0]*t);
    }
    /** jump arc tangent (d/dt) - yaw along the horizontal, pitch from vy. */
    public static Vec3 jumpTangent(Vec3 from, Vec3 to, double s) {
        double[] p = jumpParams(from, to);
        double t = Mth.m_14008_(s,0,1)*p[2];
        return new Vec3(p[3]*p[0], p[1] - JUMP_GRAVITY*t, p[4]*p[0]);
    }

    /**
     * Per-unit animation state. A unit in {@code UNIT_ORBIT} stays on its orbit; otherwise it
     * animates between {@code (fromX,fromY,fromZ)} and {@code (landX,landY,landZ)} (both world
     * positions), timed from {@code startTick}.
     */
    public static final class UnitAnim {
        public int state = UNIT_ORBIT, startTick, combo;
        public double landX, landY, landZ;
        public double fromX, fromY, fromZ;   // position at tasking - windup lifts from it, jump flies from it to land
        public Vec3 land() { return new Vec3(landX, landY, landZ); }
        public Vec3 from() { return new Vec3(fromX, fromY, fromZ); }

    }

    /** computed pose: offsets + orientation only (add entityPos for world space). */
    public static final class Pose {
        public final Vec3[] octa = new Vec3[OCT_COUNT];      // offsets from entity centre
        public final float[] octaYaw = new float[OCT_COUNT];        // degrees, 0 = +Z
        public final float[] octaPitch = new float[OCT_COUNT];      // degrees from straight up
        /** {@code true} while the unit is parked on its idle orbit. */
        public final boolean[] octaHome = new boolean[OCT_COUNT];
        public Vec3 ring = Vec3.f_82478_;
        public float ringYaw = 0f;
        public float ringPitch = -90f;

        public Vec3 octaWorld(int i, Vec3 entityPos) { return entityPos.m_82549_(octa[i]); }
        public Vec3 ringWorld(Vec3 entityPos) { return entityPos.m_82549_(ring); }
    }

    /** smoothstep on t clamped to 0..1. */
    private static double ease(double t) { double x = Mth.m_14008_(t,0,1); return x*x*(3-2*x); }
    private static void orient(Pose p, int i, Vec3 dir) {
        double len = dir.m_82553_();
        // A zero-length direction has no orientation; the unit is reset to upright instead of
        // producing NaN angles.
        if (len < 1e-6) { p.octaYaw[i] = 0; p.octaPitch[i] = 0; return; }
        double dy = Mth.m_14008_(dir.f_82480_/len, -1, 1);
        // Pitch is measured from +Y: 0° means pointing up, 90° horizontal; the clamp keeps acos
        // from getting NaN from rounding.
        p.octaPitch[i] = (float) Math.toDegrees(Math.acos(dy));
        p.octaYaw[i] = (float) Math.toDegrees(Math.atan2(dir.f_82479_, dir.f_82481_));
    }
    private static Vec3 helixTangent(double u) { // centred difference
        double e = 0.002;
        // Unnormalised; orient divides by length itself. Near u = 0 or 1 it samples slightly past
        // the ends of the helix, which rawHelixPoint accepts.
        return helixPoint(u+e).m_82546_(helixPoint(u-e));
    }
    public static void applyUnitAnims(Pose p, UnitAnim[] anims, float formTick, Vec3 entityPos) {
        for (int i = 0; i < Math.min(OCT_COUNT, anims.length); i++) {
            UnitAnim a = anims[i];
            if (a == null || a.state == UNIT_ORBIT) continue; // ORBIT: the unit keeps its orbit pose
            // A startTick ahead of formTick is treated as elapsed 0 rather than running the
            // animation backwards.
            float elapsed = Math.max(0, formTick - a.startTick);
            // Must run after the orbit pose is written: it reads the unit's current orbit slot as
            // its return destination.
            Vec3 home = p.octa[i];
            Vec3 land = a.land().m_82546_(entityPos); // local
            switch (a.state) {
                case UNIT_WINDUP -> {
                    // yaw spin + small local-Y bob, both derived from elapsed.
                    Vec3 from = a.from().m_82546_(entityPos);
                    p.octa[i] = from.m_82520_(0, WINDUP_BOB*Math.sin(elapsed*0.6), 0);
                    p.octaYaw[i] = elapsed*WINDUP_SPIN; p.octaPitch[i] = 0;
                }
                case UNIT_JUMP -> {
                    // the jump arc from the windup position to the landing point, oriented along its tangent.
                    Vec3 from = a.from().m_82546_(entityPos);
                    double ticks = jumpTicks(from, land);
                    double s = ticks <= 0 ? 1.0 : elapsed/ticks;
                    p.octa[i] = jumpPoint(from, land, s);
                    // The tangent is sampled just short of s = 1 so the landing frame keeps the
                    // descending direction.
                    orient(p, i, jumpTangent(from, land, Math.min(Mth.m_14008_(s,0,1), 0.999)));
                }
                case UNIT_STRIKE -> { p.octa[i] = land; p.octaYaw[i] = 0; p.octaPitch[i] = 0; } // hold at the landing point
                case UNIT_RETURN -> {
                    double r = ease(elapsed/(double)RETURN_TICKS);
                    // Eases back toward the orbit slot, which keeps moving, so the return tracks
                    // the live slot and not a fixed point.
                    p.octa[i] = land.m_165921_(home, r); // ease back home
                    p.octaYaw[i] = 0; p.octaPitch[i] = 0;
                }
                default -> { }
            }
        }
    }

    /**
     * Offsets relative to the entity.
     * @param ringAnchorAbs world position the ring travels to in form 3 (may be null)
     * @param targetPosAbs target world pos for ring facing (may be null)
     */
    public static Pose compute(int form, float formTick, float ageTick, Vec3 entityPos,
                               @Nullable Vec3 ringAnchorAbs, @Nullable Vec3 targetPosAbs) {
        return compute(form, formTick, ageTick, entityPos, ringAnchorAbs, targetPosAbs, null);
    }

    public static Pose compute(int form, float formTick, float ageTick, Vec3 entityPos,
                               @Nullable Vec3 ringAnchorAbs, @Nullable Vec3 targetPosAbs,
                               @Nullable UnitAnim[] anims) {
        Pose p = new Pose();
        // base: home orbit.
        double phase = orbitPhase(ageTick);
        for (int i = 0; i < OCT_COUNT; i++) { p.octa[i] = orbitPoint(i, phase); p.octaYaw[i]=0; p.octaPitch[i]=0; p.octaHome[i] = true; }
        // idle ring sits above the orbit plane.
        p.ring = new Vec3(0, 2.472, 0);
        p.ringPitch = -90f; p.ringYaw = 0f;
        // Face target (form 2 and form 3 turn the ring toward it).
        float faceYaw = 0f;
        if (targetPosAbs != null) {
            double dx = targetPosAbs.f_82479_ - entityPos.f_82479_;
            double dz = targetPosAbs.f_82481_ - entityPos.f_82481_;
            faceYaw = (float) Math.toDegrees(Math.atan2(dx, dz));
        }
        if (form == FORM_2) {
            // ring lowered to the form-2 height, facing the target
            p.ring = new Vec3(0, FORM2_RING_Y, 0);
            p.ringPitch = 0f; p.ringYaw = faceYaw;
            // Form 2 returns before per-unit animations: octas stay on the idle orbit regardless
            // of anims.
            return p;
        }
        if (form != FORM_3) {
            // FORM 1: octas hold at idle orbit unless a per-unit animation is set (applyUnitAnims).
            if (form == FORM_1 && anims != null) applyUnitAnims(p, anims, formTick, entityPos);
            return p;
        }
        // FORM 3 - the ring moves to its anchor; each octa gathers onto the helix, rides it,
        // then flies to the anchor and returns to its orbit slot.
        Vec3 anchor = ringAnchorAbs == null
            ? new Vec3(entityPos.f_82479_, entityPos.f_82480_, entityPos.f_82481_)
            : ringAnchorAbs;
        Vec3 anchorLocal = anchor.m_82546_(entityPos);
        // The ring finishes travelling by tick 20, well before the octas leave the helix, so it is
        // already in place when they fly to it.
        double rs = ease(formTick/(double)RING_TRAVEL_TICKS);
        Vec3 ringFrom = new Vec3(0, FORM2_RING_Y, 0);
        p.ring = ringFrom.m_165921_(anchorLocal, rs);
        p.ringPitch = (float) Mth.m_14139_(rs, 0, -90); // ease face-on -> flat
        p.ringYaw = faceYaw;
        for (int i = 0; i < OCT_COUNT; i++) {
            Vec3 home = orbitPoint(i, phase); // orbit slot - the unit returns here after its flight
            if (formTick < GATHER_TICKS) {
                // GATHER - home orbit slot -> start position on the helix
                double g = ease(formTick/(double)GATHER_TICKS);
                double u = helixUStart(i);
                p.octa[i] = home.m_165921_(helixPoint(u), g);
                // Blends from pointing straight up to facing along the helix as the gather
                // progresses.
                orient(p, i, new Vec3(0,1,0).m_165921_(helixTangent(u).m_82541_(), g));
                p.octaHome[i] = false;
            } else if (formTick < GATHER_TICKS + RISE_TICKS) {
                // RISE - each unit rides the helix from its start position to its end position on ease(t).
                double r = ease((formTick - GATHER_TICKS)/(double)RISE_TICKS);
                // Each unit moves through the same u-span (1 − CHAIN_SPAN), so spacing is kept
                // throughout the rise.
                double u = Mth.m_14139_(r, helixUStart(i), helixUEnd(i));
                p.octa[i] = helixPoint(u);
                orient(p, i, helixTangent(u));
                p.octaHome[i] = false;
            } else if (formTick < GATHER_TICKS + RISE_TICKS + RING_TRAVEL_TICKS) {
                // HOLD at the end of the helix.
                p.octa[i] = helixPoint(helixUEnd(i));
                orient(p, i, helixTangent(helixUEnd(i)));
                p.octaHome[i] = false;
            } else {
                // FLIGHT (flightStart..+FLIGHT_TICKS) from the helix end to the ring anchor
                int fs = flightStartTick(i), fe = flightEndTick(i);
                // Last unit (i = 11) launches at 170 + 22 = 192 and lands at 222, which is
                // FORM3_TICKS.
                if (formTick >= fe) {
                    // flight finished - back on the idle orbit.
                    p.octa[i] = home; p.octaYaw[i] = 0; p.octaPitch[i] = 0;
                    p.octaHome[i] = true;
                } else if (formTick < fs) {
                    // staggered units wait at the end of the helix
                    p.octa[i] = helixPoint(helixUEnd(i));
                    orient(p, i, helixTangent(helixUEnd(i)));
                    p.octaHome[i] = false;
                } else {
                    double s = (formTick - fs)/(double)FLIGHT_TICKS;
                    Vec3 from = helixPoint(helixUEnd(i));
                    Vec3 now = flightPoint(from, anchorLocal, s);
                    // Orientation comes from a short look-ahead along the curve; at s ≥ 0.98 the
                    // look-ahead is capped at 1.0.
                    Vec3 next = flightPoint(from, anchorLocal, Math.min(1.0, s+0.02));
                    p.octa[i] = now;
                    orient(p, i, next.m_82546_(now));
                    p.octaHome[i] = false;
                }
            }
        }
        return p;
    }
}
