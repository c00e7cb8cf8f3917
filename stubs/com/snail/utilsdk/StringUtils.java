/*
 * Stand-in for the maker's utility SDK (com.snail.utilsdk, not served): StringUtils, the members the app calls.
 */
package com.snail.utilsdk;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
