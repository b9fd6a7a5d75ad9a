// Stand-in for Goety's MathHelper: tick conversions.
package com.Polarice3.Goety.utils;

public class MathHelper {
    public static int secondsToTicks(double seconds) {
        return (int) (seconds * 20.0D);
    }

    public static int minutesToTicks(double minutes) {
        return secondsToTicks(minutes * 60.0D);
    }
}
