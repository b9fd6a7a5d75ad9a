// Stand-in for Minecraft's Mth: the math helpers the mod calls.
package net.minecraft.util;

public class Mth {
    public static int m_14107_(double v) { int i = (int) v; return v < i ? i - 1 : i; }
    public static int m_14143_(float v) { int i = (int) v; return v < i ? i - 1 : i; }
    /**
     * Sine and cosine call Math directly, so results can differ slightly from the game, which
     * reads them from a precomputed table.
     */
    public static float m_14031_(float v) { return (float) Math.sin(v); }
    public static float m_14089_(float v) { return (float) Math.cos(v); }
    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); }
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }
    public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); }
    public static double m_14139_(double delta, double start, double end) { return start + delta * (end - start); }
    public static int m_269140_(float delta, int start, int end) { return start + m_14143_(delta * (end - start)); }
    public static float m_14177_(float deg) {
        float f = deg % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }
    public static float m_14189_(float delta, float start, float end) { return start + delta * m_14177_(end - start); }
    public static int m_144944_(int v) { return v * v; }
    public static double m_144952_(double v) { return v * v; }
    public static int m_216271_(RandomSource random, int min, int max) { return random.m_188503_(max - min + 1) + min; }
}
