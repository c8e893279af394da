package com.lorsatix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's counters and switches, kept in one SharedPreferences file of the application.
 */
public class ShareprefereUtil {
	private static final String PREFS_NAME = "dsp_show_config";
	private static ShareprefereUtil shareprefereUtil;
	private final Context mContext;
	private final SharedPreferences mPreferences;

	private ShareprefereUtil(Context context) {
		mContext = context;
		mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * One instance per application context; a new application (a new process) gets a new one.
	 */
	public static synchronized ShareprefereUtil getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (shareprefereUtil == null || shareprefereUtil.mContext != appContext) {
			shareprefereUtil = new ShareprefereUtil(appContext);
		}
		return shareprefereUtil;
	}

	public int getData(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public long getData(String key, long defValue) {
		return mPreferences.getLong(key, defValue);
	}

	public void saveData(String key, int value) {
		mPreferences.edit().putInt(key, value).apply();
	}

	public void saveData(String key, long value) {
		mPreferences.edit().putLong(key, value).apply();
	}
}
