/*
 * Stand-in for the maker's utility SDK (com.snail.utilsdk, not served): DebugConfig, debug mode off.
 */
package com.snail.utilsdk;

public class DebugConfig {

    public static boolean isDebugMode() {
        return false;
    }
}
