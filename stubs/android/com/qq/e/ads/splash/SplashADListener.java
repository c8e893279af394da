// Stand-in for the GDT splash ad SDK's listener (outside code that can't be had); see README.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADTick(long millisUntilFinished);

    void onADPresent();

    void onNoAD(AdError adError);

    void onADExposure();

    void onADDismissed();

    void onADClicked();
}
