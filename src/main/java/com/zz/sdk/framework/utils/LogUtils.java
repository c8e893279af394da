package com.zz.sdk.framework.utils;

import android.util.Log;

/**
 * The SDK's log. i, d and e go to the matching log levels; u is for failures that are worth
 * telling the user of the SDK about, logged as warnings.
 */
public class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void u(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void u(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void printStackTrace(Throwable tr) {
        Log.w("DSP", Log.getStackTraceString(tr));
    }
}
