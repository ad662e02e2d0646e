package com.meizu.comm.core;

/**
 * Part of the stand-in for the Meizu ad service core.
 */
public final class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
