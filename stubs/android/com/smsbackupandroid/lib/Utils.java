// Stand-in for the analytics library's event reporting (outside code that can't be had): it only
// logs the event; see README.
package com.smsbackupandroid.lib;

import android.util.Log;

public class Utils {
    public static void reportFlurryEvent(String event, String value) {
        Log.i("Analytics", event + ": " + value);
    }
}
