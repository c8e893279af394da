package com.lorsatix;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.zz.sdk.core.DspAdApi;

/**
 * Asks the own SDK for an ad and counts each ad it shows, so that DspShowManager's rules see it.
 */
public class RequestManager {

	/**
	 * type is 1 banner, 2 screen, 3 splash. A splash also counts under the source stored in
	 * PROP_KEY_SDK_INIT_AD_FROM.
	 */
	public static void commonRequest(final int type, RelativeLayout container, final DspAdApi.ICallback callback) {
		final Context context = container.getContext();
		DspAdApi.showAd(container, 0, 0L, type, new DspAdApi.ICallback() {
			@Override
			public void onSuccess(String configId, Bundle extra) {
				DspShowManager showManager = DspShowManager.getInstance(context);
				switch (type) {
				case 1:
					showManager.addBannerCount();
					break;
				case 2:
					showManager.addScreenCount();
					break;
				case 3:
					showManager.addSplashCount();
					showManager.addSplashOptionCount(ShareprefereUtil.getInstance(context).getData(DspShowManager.PROP_KEY_SDK_INIT_AD_FROM, 0));
					break;
				}
				callback.onSuccess(configId, extra);
			}

			@Override
			public void onFail(String configId, Bundle extra) {
				callback.onFail(configId, extra);
			}
		});
	}
}
