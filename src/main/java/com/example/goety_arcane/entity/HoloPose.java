package com.example.goety_arcane.entity;

import javax.annotation.Nullable;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Shared pose logic: the 12-slot circular orbit around the origin and the
 * ring position. Ring yaw follows the horizontal bearing from origin to target.
 */
public final class HoloPose {
    private HoloPose() {}

    /**
     * The orbit is split into 12 slots, evenly spaced 30 degrees apart.
     */
    public static final int OCT_COUNT = 12;
    public static final double ORBIT_RADIUS = 3.0;
    public static final double OCT_ORBIT_Y = 1.2;
    /**
     * 220 ticks per full turn, which is 11 seconds at 20 ticks per second.
     */
    public static final double ORBIT_PERIOD = 220.0;  // ~11s full turn

    // ring heights + radius
    public static final double RING_RADIUS = 1.55;
    public static final double RING_Y_WAIST = 0.70;
    public static final double RING_Y_HEAD = 2.45;

    /** Orbit position for octa slot i (plane Y=OCT_ORBIT_Y). */
    public static Vec3 orbitPoint(int i, double phaseRad) {
        // Slot i is offset by i times 30 degrees from the shared phase, so all slots rotate
        // together.
        double a = phaseRad + i * (2 * Math.PI / OCT_COUNT);
        // The negated Z reverses the turn direction on the XZ plane, so as phase grows the slots
        // move toward negative Z.
        return new Vec3(Math.cos(a) * ORBIT_RADIUS, OCT_ORBIT_Y,
                -Math.sin(a) * ORBIT_RADIUS);
    }

    /** Orbit angle at a given animation tick. */
    public static double orbitPhase(double ageInTicks) {
        return (ageInTicks / ORBIT_PERIOD) * Math.PI * 2;
    }

    /**
     * Piece positions + orientations. ringBlend moves the ring from waist to
     * head height and its pitch from -90 to 0; targetPos, if given, sets the
     * ring yaw.
     */
    public static GeomBellPose.Pose compute(float ringBlend, float phaseTick,
                                            Vec3 origin, @Nullable Vec3 targetPos,
                                            @Nullable GeomBellPose.UnitAnim[] anims) {
        GeomBellPose.Pose pose = new GeomBellPose.Pose();
        double phase = orbitPhase(phaseTick);
        for (int i = 0; i < OCT_COUNT; i++) {
            pose.octa[i] = orbitPoint(i, phase);
            // orbit slots keep a fixed orientation
            pose.octaYaw[i] = 0f;
            pose.octaPitch[i] = 0f;
            pose.octaHome[i] = true;
        }
        // The blend is clamped to 0-1 so lerped height and pitch can never overshoot the waist or
        // head values.
        double b = Mth.m_14036_(ringBlend, 0f, 1f);
        pose.ring = new Vec3(0, Mth.m_14139_(b, RING_Y_WAIST, RING_Y_HEAD), 0);
        pose.ringPitch = (float) Mth.m_14139_(b, -90.0, 0.0);
        // ring yaw follows the horizontal bearing to the target
        pose.ringYaw = targetPos == null ? 0f
                : (float) Math.toDegrees(Math.atan2(
                targetPos.f_82479_ - origin.f_82479_,
                targetPos.f_82481_ - origin.f_82481_));

        // per-unit animation overrides
        if (anims != null) GeomBellPose.applyUnitAnims(pose, anims, phaseTick, origin);
        return pose;
    }

    /** World position of the ring center. */
    public static Vec3 ringCenter(Vec3 origin, float ringBlend) {
        double b = Mth.m_14036_(ringBlend, 0f, 1f);
        return origin.m_82520_(0, Mth.m_14139_(b, RING_Y_WAIST, RING_Y_HEAD), 0);
    }
}
