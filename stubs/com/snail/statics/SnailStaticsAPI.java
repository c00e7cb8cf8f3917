/*
 * Stand-in for the maker's statistics SDK (com.snail.statics, not served): only its log tag.
 */
package com.snail.statics;

public class SnailStaticsAPI {

    public static String sTAG = "SnailStatics";
}
