/*
 * Static float helpers that limit a value to a range or interpolate between two values.
 */
package com.smart.qrcode.module.utils;

import java.util.Random;

public final class MathUtil {

    private static final Random random = new Random();

    public static float clamp(float value, float low, float high) {
        return value < low ? low : (value > high ? high : value);
    }

    public static float lerp(float start, float stop, float amt) {
        // For example, lerp(10, 20, 0.25) gives 12.5; an amt outside 0..1 extrapolates.
        return start + (stop - start) * amt;
    }

}
