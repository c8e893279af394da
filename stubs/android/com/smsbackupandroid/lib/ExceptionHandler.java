// Stand-in for the analytics library's error reporting (outside code that can't be had): it only
// logs the error; see README.
package com.smsbackupandroid.lib;

import android.util.Log;

public class ExceptionHandler {
    public ExceptionHandler(Throwable error, String where) {
        Log.w("Analytics", where + ": " + error);
    }
}
