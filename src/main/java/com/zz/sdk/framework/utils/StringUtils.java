package com.zz.sdk.framework.utils;

/**
 * String helpers of the SDK.
 */
public class StringUtils {

    /**
     * Null gives an empty string, anything else its toString().
     */
    public static String toString(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * True for a value that starts with http:// or https://, in any case.
     */
    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * Rounds to the nearest int; a value that is not a number gives defaultValue.
     */
    public static int floatToInt(float value, int defaultValue) {
        return Float.isNaN(value) ? defaultValue : Math.round(value);
    }
}
