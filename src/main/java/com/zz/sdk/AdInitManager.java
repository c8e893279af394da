package com.zz.sdk;

import android.content.Context;

/**
 * Starts the SDK: keeps the application context that the SDK's requests and views use.
 */
public class AdInitManager {

    private static AdInitManager sInstance;
    private static Context sContext;

    private Context mContext;

    private AdInitManager() {
    }

    public static synchronized AdInitManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdInitManager();
        }
        sInstance.mContext = context.getApplicationContext();
        return sInstance;
    }

    public void init() {
        sContext = mContext;
    }

    /**
     * The context kept by init; null before the SDK is started.
     */
    public static Context getContext() {
        return sContext;
    }
}
