/*
 * Accepts only the integer levels 0 through 3.
 */
package com.smart.qrcode.module.utils;

public class LevelChecker {

    public static boolean isValidLevel(int level) {
        return level == 0 || level == 1 || level == 2 || level == 3;
    }
}
