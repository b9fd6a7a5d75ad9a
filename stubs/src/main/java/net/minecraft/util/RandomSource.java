// Stand-in for Minecraft's RandomSource: a real seeded random (java.util.Random underneath).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create: seeded from the host's seed sequence, so a run is repeatable from a world seed. */
    static RandomSource m_216327_() { return m_216335_(Seeds.next()); }

    /** The host sets the seed sequence (as a world seed would). */
    static void hostReseed(long seed) { Seeds.set(seed); }

    static RandomSource m_216335_(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            public void m_188584_(long newSeed) { r.setSeed(newSeed); }
            public int m_188503_(int bound) { return r.nextInt(bound); }
            public boolean m_188499_() { return r.nextBoolean(); }
            public float m_188501_() { return r.nextFloat(); }
            public double m_188500_() { return r.nextDouble(); }
            public double m_188583_() { return r.nextGaussian(); }
        };
    }

    /** setSeed */
    void m_188584_(long seed);

    int m_188503_(int bound);
    boolean m_188499_();
    float m_188501_();
    double m_188500_();
    double m_188583_();

    default int nextInt(int bound) { return m_188503_(bound); }

    default int m_216339_(int origin, int bound) {
        if (origin >= bound) throw new IllegalArgumentException("bound - origin is non positive");
        return origin + m_188503_(bound - origin);
    }

    default int m_216332_(int min, int max) { return m_216339_(min, max + 1); }

    default double m_216328_(double mode, double deviation) { return mode + deviation * (m_188500_() - m_188500_()); }

    /** The seed sequence behind create(). */
    final class Seeds {
        private static final Random SEQUENCE = new Random(0L);

        private Seeds() {
        }

        static synchronized long next() { return SEQUENCE.nextLong(); }

        static synchronized void set(long seed) { SEQUENCE.setSeed(seed); }
    }
}
