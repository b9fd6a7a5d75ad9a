// Stand-in for Minecraft's Mth: only the members this mod calls.
package net.minecraft.util;

public class Mth {
    /** clamp(double) */
    public static double m_14008_(double v, double min, double max) {
        return v < min ? min : Math.min(v, max);
    }

    /** clamp(float) */
    public static float m_14036_(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    /** clamp(int) */
    public static int m_14045_(int v, int min, int max) {
        return v < min ? min : Math.min(v, max);
    }

    /** lerp(double) */
    public static double m_14139_(double t, double a, double b) {
        return a + t * (b - a);
    }

    /** lerp(float) */
    public static float m_14179_(float t, float a, float b) {
        return a + t * (b - a);
    }
}
