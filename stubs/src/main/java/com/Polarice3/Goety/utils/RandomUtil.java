// Stand-in for Goety's RandomUtil: a bounded random int that accepts a bound of 0 or less.
package com.Polarice3.Goety.utils;

import net.minecraft.util.RandomSource;

public class RandomUtil {
    /** 0 when bound <= 0, else a value in [0, bound). */
    public static int nextInt(RandomSource random, int bound) {
        return bound <= 0 ? 0 : random.m_188503_(bound);
    }
}
