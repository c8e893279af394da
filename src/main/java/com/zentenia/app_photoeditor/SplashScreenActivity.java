/*
 * Runs the launch splash screen: shows a logo, starts the ad SDK once permissions allow, and
 * finishes itself after a countdown or when a splash ad closes. A one-second tick in
 * autoMainScreen counts down from 6, and on its first tick may request a splash ad from one of two
 * sources, chosen by stored per-source counters. A second tick chain in timeOut gives up after 7
 * seconds. Both chains read isOnPause, and isToMain makes sure the activity finishes only once.
 * Ads are attached to rootView, so setMainView must run before any ad request. The static UA and
 * IP fields are filled here for other code to read.
 */
package com.zentenia.app_photoeditor;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorsatix.DspShowManager;
import com.lorsatix.Logger;
import com.lorsatix.RequestManager;
import com.lorsatix.ScreenOnView;
import com.lorsatix.ShareprefereUtil;
import com.hdrharware.sunnpricts.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.smsbackupandroid.lib.ExceptionHandler;
import com.smsbackupandroid.lib.Utils;
import com.zentenia.core.opencv.OpenCVLoader;
import com.zz.sdk.AdInitManager;
import com.zz.sdk.core.DspAdApi;
import com.zz.sdk.core.DspAdManager;
import com.zz.sdk.core.common.dsp.ZZAdEntity;
import com.zz.sdk.core.common.http.ZZHttpParameUtils;
import com.zz.sdk.core.common.http.ZZHttpRequestUtils;
import com.zz.sdk.framework.thread.ThreadExecutorProxy;
import com.zz.sdk.framework.utils.DeviceUtils;
import com.zz.sdk.framework.utils.LogUtils;
import com.zz.sdk.framework.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends FragmentActivity implements View.OnClickListener, DspAdApi.ICallback {

	public static final int                       RESULT_CODE             = 1109;
	public static final String                    AD_ID                   = "YOUR_GDT_POS_ID";
	public static final String                    APPID                   = "YOUR_GDT_APP_ID";
	private RelativeLayout                        rootView;

	/**
	 * READ_PHONE_STATE is the only one checked in onCreate; if it is already granted, the other
	 * three are never requested here.
	 */
	private String[]                              permissionArray         = new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };

	/**
	 * Seconds left before autoMainScreen finishes the activity. It is not reset on resume, so a
	 * pause only delays the remaining count.
	 */
	private int                                   autoMainCountdown       = 6;
	private RelativeLayout                        container;
	LinearLayout                                  ll_bottom_pra;
	private ScreenOnView                          contentView;
	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while this splash instance
	 * is alive.
	 */
	public static SplashScreenActivity            splashScreenActivity;

	public static String UA                       = "Mozilla/5.0 (Linux; Android 6.0.1; Nexus 4 Build/MOB31K; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/51.0.2704.106 Mobile Safari/537.36";
	/**
	 * Starts as the local host address and is replaced by the public address returned from the
	 * config request in getIP.
	 */
	public static String                          IP                      = DeviceUtils.getHostIP();
	public static String                          INTER_VIEW_CLOSE_ACTION = "com.action.CLOSE_INTER_VIEW";

	static {
		// The OpenCV result is only reported as an OK or ERROR event; startup continues either
		// way.
		if (!OpenCVLoader.initDebug()) {
			Utils.reportFlurryEvent("OpenCVLoader", "ERROR");
		} else {
			Utils.reportFlurryEvent("OpenCVLoader", "OK");
		}
		try {
			System.loadLibrary("processing");
		} catch (Error error) {
			error.printStackTrace();
			new ExceptionHandler(error, "LoadLibrary");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DspShowManager.getInstance(this).addDayOpen();
		// The receiver is registered before super.onCreate so a close broadcast can finish the
		// splash from the start; onDestroy unregisters it.
		registerCloseReceiver();
		chuangeRequestPackage();
		splashScreenActivity = this;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if ((checkSelfPermission(Manifest.permission.READ_PHONE_STATE)) != PackageManager.PERMISSION_GRANTED) {
				// The SDK is not started here; onRequestPermissionsResult starts it once the user
				// has answered.
				ActivityCompat.requestPermissions(this, permissionArray, 0);
			} else {
				initRunAD();
			}
		} else {
			initRunAD();
		}

		WebView webView = new WebView(SplashScreenActivity.this);

		// A throwaway WebView supplies the device's real user agent, which replaces the hard-coded
		// default UA; the view is destroyed right after.
		UA = webView.getSettings().getUserAgentString();
		webView.destroy();

		super.onCreate(savedInstanceState);
		setMainView();
		timeOut();
		// Result 1109 is returned to a caller that started this activity for a result.
		setResult(RESULT_CODE);
	}

	private void chuangeRequestPackage() {
		try {
			// The returned info is discarded; a missing package only prints a stack trace.
			getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void setMainView() {
		RelativeLayout rlRoot = new RelativeLayout(this);
		rlRoot.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// The bottom panel is aligned to the parent's bottom, and rootView fills the rest with a
		// white background and a centered logo inset 150 px on each side.
		View bottom = LayoutInflater.from(this).inflate(R.layout.view_splash_bottom, null);
		ll_bottom_pra = bottom.findViewById(R.id.ll_bottom_pra);
		rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottom.setLayoutParams(rl);

		rootView = new RelativeLayout(this);
		rootView.setBackgroundColor(Color.WHITE);
		imgBg = new ImageView(this);
		imgBg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rl1.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl1.setMargins(150, 0, 150, 0);
		imgBg.setLayoutParams(rl1);
		imgBg.setImageResource(R.drawable.as_sp);
		rootView.addView(imgBg);

		RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(rl2);
		rl2.addRule(RelativeLayout.ABOVE, R.id.splash_bottom);

		LinearLayout ll_top = new LinearLayout(this);
		RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		rl3.addRule(RelativeLayout.ABOVE, ll_bottom_pra.getId());

		ll_top.setLayoutParams(rl3);
		rlRoot.addView(bottom);
		rlRoot.addView(rootView);
		rlRoot.addView(ll_top);
		setContentView(rlRoot);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume restarts the one-second tick, because onPause removed the pending one.
		isOnPause = false;
		try {

			if (!isOnPause) {
				autoMainScreen();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	boolean isOnPause = false;

	@Override
	protected void onStop() {
		super.onStop();
		isOnPause = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isOnPause = true;
		// The pending countdown tick is dropped; onResume starts the countdown again.
		countdownHandler.removeCallbacksAndMessages(null);
	}

	private Handler countdownHandler = new Handler();

	private void autoMainScreen() {
		countdownHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isOnPause) {
					autoMainCountdown--;
					if (autoMainCountdown > 0) {
						autoMainScreen();
						// The value 5 only occurs on the first tick, so at most one ad request is
						// made per launch. Example: if IAD has been counted 2 times and GDT 0
						// times, GDT is chosen. If both counts are 2 or more, no ad is requested
						// and the countdown just runs out.
						if (autoMainCountdown == 5 && DspShowManager.getInstance(SplashScreenActivity.this).show(3)) {
							
							int gdt_count = ShareprefereUtil.getInstance(SplashScreenActivity.this).getData(DspShowManager.KEY_OPTIONG_GDT, 0);
							int iad_count = ShareprefereUtil.getInstance(SplashScreenActivity.this).getData(DspShowManager.KEY_OPTIONG_IAD, 0);
							
							Logger.e("开屏广告[IAD] " + iad_count);
							Logger.e("开屏广告[GDT] " + gdt_count);
							
							if(iad_count < 2) {
								DspShowManager.current_option_type = DspShowManager.OPTIONG_IAD;
								// The chosen source is saved before the request so that
								// onADPresent can credit the right counter.
								ShareprefereUtil.getInstance(SplashScreenActivity.this).saveData(DspShowManager.PROP_KEY_SDK_INIT_AD_FROM, DspShowManager.AD_FROM_TYPE_IAD);
								Logger.e("开始请求开屏广告[IAD]");
								requestAd();
							} else if(gdt_count < 2) {
								ShareprefereUtil.getInstance(SplashScreenActivity.this).saveData(DspShowManager.PROP_KEY_SDK_INIT_AD_FROM, DspShowManager.AD_FROM_TYPE_GDT);
								DspShowManager.current_option_type = DspShowManager.OPTIONG_GDT;
								Logger.e("开始请求开屏广告[GDT]");
								gdtAD();
							}
							
						}
					} else {
						// Reached on the sixth tick (about 6 seconds after the first resume, plus
						// any paused time).
						jumpNextActivity();
					}
				}
			}
		}, 1000);
	}

	

	private void jumpNextActivity() {
		try {
			if (!isToMain) {
				// Ad uploads are switched off before finishing, and isToMain stops the timeout
				// tick, the close broadcast and the ad dismissal from finishing twice.
				DspAdManager.getInstance().canUpload = false;
				finish();
				isToMain = true;
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Any denial ends the whole process at once, so reaching the last index means every
		// earlier entry was granted. An empty result array, as when the request is cancelled, does
		// neither.
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				System.exit(0);
			} else if (i == grantResults.length - 1) {
				// The SDK starts once, when every asked permission is granted.
				initRunAD();
			}

		}
	}

	private void initRunAD() {
		// Starts the ad SDK, fires the background public-IP lookup, and then starts ad polling.
		AdInitManager.getInstance(getApplicationContext()).init();
		getIP();

		DspAdApi.onPolling();
	}

	ImageView imgBg;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed while the splash screen is shown
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public static Drawable getDrawableByAssets(Context context, String assetsPath) {
		Drawable last = null;
		// assets目录下Nine-Patch 图片
		Bitmap mBitmap = getAssetsBitmap(context, assetsPath);
		// Nine-patch handling depends only on the name: "btn.9.png" has ".9." at index 3, so its
		// chunk is checked. Even then, a bitmap without a valid chunk falls back to a plain
		// BitmapDrawable.
		if (assetsPath.indexOf(".9.") > 0) {
			byte[] chunk = mBitmap.getNinePatchChunk();
			boolean bResult = NinePatch.isNinePatchChunk(chunk);
			Resources res = context.getResources();
			// Create drawable
			if (bResult) {
				Rect rect = new Rect();
				// An empty Rect gives the nine-patch zero padding.
				last = new NinePatchDrawable(res, mBitmap, chunk, rect, assetsPath);
			} else {
				last = new BitmapDrawable(res, mBitmap);
			}
		} else {
			last = new BitmapDrawable(context.getResources(), mBitmap);
		}
		return last;
	}

	/**
	 * Returns null when the context or path is null, when the asset cannot be opened, or when
	 * BitmapFactory cannot decode the stream.
	 */
	public static Bitmap getAssetsBitmap(Context context, String assetsPath) {
		Bitmap image = null;
		if (context != null && assetsPath != null) {
			try {
				AssetManager am = context.getResources().getAssets();
				// 以一个输入流打开一个资产
				InputStream is = am.open(assetsPath);
				image = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return image;
	}

	public void requestAd() {
		// A new full-screen container is laid over the logo inside rootView to hold the ad.
		// showAdHandler later uses this field, so it must be set before onSuccess arrives.
		container = new RelativeLayout(this);
		container.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rootView.addView(container);
		RequestManager.commonRequest(3, container, this);
	}

	int timeOutCountdown = 7;
	boolean isToMain = false;

	public void timeOut() {
		// Unlike countdownHandler, this handler is not cleared in onPause. A tick that lands while
		// the activity is paused does not reschedule, so this chain stops there and only
		// autoMainScreen continues after a resume.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isOnPause) {

					timeOutCountdown--;
					if (timeOutCountdown > 0) {
						if (!isToMain) {
							timeOut();

						}
					} else {
						jumpNextActivity();
					}

				}
			}
		}, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		splashScreenActivity = null;
		try {
			// unregisterReceiver throws if the receiver is not registered, so the call is wrapped.
			unregisterReceiver(closerReciver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(String configId, Bundle extra) {
		if (extra != null) {
			ZZAdEntity zzAdEntity = (ZZAdEntity) extra.getSerializable("zzAdEntity");
			if (zzAdEntity != null) {
				// Only DSP type 3, the same type that requestAd asks for, reveals the ad. The work
				// is handed to showAdHandler so the view changes run on the thread that created
				// the handler.
				if (zzAdEntity.getDspType() == 3) {
					Logger.e("<展示开屏> 广告:  " + " getDspType:" + zzAdEntity.getDspType());
					showAdHandler.sendEmptyMessage(0);
				}
			}
		}
	}

	@Override
	public void onFail(String configId, Bundle extra) {

	}

	Handler showAdHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (rootView != null) {
				rootView.setVisibility(View.VISIBLE);
				// container is the view created by requestAd, the path that produces the type-3
				// success.
				container.setBackgroundColor(Color.WHITE);
			}
		};
	};

	public void getIP() {
		// The network call runs on the SDK's executor, not on the main thread.
		ThreadExecutorProxy.execute(new Runnable() {

			@Override
			public void run() {
				String ipUrl = "https://config.example/domain/domainConfig.do";
				JSONObject jsonObject = new JSONObject();
				try {
					// The device and app identifiers plus a fixed version string form the JSON
					// body posted to the config URL.
					jsonObject.put("imei", ZZHttpParameUtils.getIMEI(SplashScreenActivity.this));
					jsonObject.put("imsi", ZZHttpParameUtils.getIMSI(SplashScreenActivity.this));
					jsonObject.put("mid", ZZHttpParameUtils.getMId(SplashScreenActivity.this));
					jsonObject.put("appid", ZZHttpParameUtils.getAppId(SplashScreenActivity.this));
					jsonObject.put("version", "2.4.5");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				final String requestParam = StringUtils.toString(jsonObject);
				LogUtils.i("DSP_CONFIG", "<DSP配置>DSP配置信息请求链接[" + ipUrl + "], 参数::->" + requestParam);

				ZZHttpRequestUtils.sendAGHttpRequestForPost(SplashScreenActivity.this, null, ipUrl, requestParam, new ZZHttpRequestUtils.HttpRequestCallback() {
					@Override
					public void onSuccess(Object result) {
						if (null != result) {
							if (result instanceof JSONObject) {
								try {
									JSONObject resultJson = (JSONObject) result;
									// optString yields an empty string when "ip" is missing, so IP
									// can be left blank. Non-JSON results are ignored.
									SplashScreenActivity.IP = resultJson.optString("ip");
									Logger.e("[配置公网IP onSuccess]  " + IP);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}

					@Override
					public void onFailed(Object result) {
						Logger.e("[配置公网IP onFailed]  " + result);
					}

					@Override
					public void onException(String e) {
						Logger.e("[配置公网IP onException]  " + e);
					}
				});
			}
		});

	}

	BroadcastReceiver closerReciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Another screen can close the splash by broadcasting INTER_VIEW_CLOSE_ACTION.
			jumpNextActivity();
		}
	};

	public void registerCloseReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(INTER_VIEW_CLOSE_ACTION);
		registerReceiver(closerReciver, filter);
	}
	
	
	public void gdtAD() {
		// The GDT SDK renders into rootView directly, not into a separate container like
		// requestAd.
		new SplashAD(this, rootView, APPID, AD_ID, new SplashADListener() {
			@Override
			public void onADTick(long millisUntilFinished) {
				
			}

			@Override
			public void onADPresent() {
				DspShowManager.getInstance(SplashScreenActivity.this).addSplashCount();
				// Passes the source saved in autoMainScreen (GDT on this path) so that source's
				// display count is incremented along with the total.
				DspShowManager.getInstance(SplashScreenActivity.this).addSplashOptionCount(ShareprefereUtil.getInstance(SplashScreenActivity.this).getData(DspShowManager.PROP_KEY_SDK_INIT_AD_FROM, 0));
			}

			@Override
			public void onNoAD(AdError adError) {
				// A missing ad only logs the error; the countdown still finishes the activity.
				Logger.e("[GDT_ERRROR  code：" + adError.getErrorCode() + "]  " + adError.getErrorMsg());
			}

			@Override
			public void onADExposure() {
				
			}

			@Override
			public void onADDismissed() {
				// A dismissed ad finishes the splash at once instead of waiting for the countdown.
				jumpNextActivity();
			}

			@Override
			public void onADClicked() {
				
			}
		}, 5000);
	}

	
}
