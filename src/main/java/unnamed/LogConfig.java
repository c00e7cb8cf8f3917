/*
 * setLevel overwrites the static level with any int, unchecked; the last call wins.
 */
package unnamed;

/**
 * Global log verbosity of the maker's SDK logger (5 logs everything, 0 nothing). The SDK is not
 * part of this build, so the level is only kept.
 */
public class LogConfig {

    private static int level;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }
}
