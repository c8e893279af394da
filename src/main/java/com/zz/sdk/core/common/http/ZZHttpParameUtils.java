/*
 * Reads the device and app values that the SDK's requests carry, each through a static method that
 * takes a Context where it needs one. Most methods wrap the system call in a try that logs the
 * failure under the "DSP" tag and returns that method's fallback. The brand, model, density,
 * screen size and user agent reads have no such wrapper. The Android ID serves both as itself and
 * as the machine id, and the user agent comes from a static field of the splash screen rather than
 * from the device.
 */
package com.zz.sdk.core.common.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zentenia.app_photoeditor.SplashScreenActivity;
import com.zz.sdk.framework.utils.DeviceUtils;
import com.zz.sdk.framework.utils.LogUtils;
import com.zz.sdk.framework.utils.StringUtils;

/**
 * Device values sent with the SDK's requests, read from the device. Where the device refuses
 * (no permission, no service, no value) they fail soft: an empty string, 0 or null.
 */
public class ZZHttpParameUtils {

    /**
     * Name of the manifest's application meta-data that holds the SDK app id.
     */
    private static final String META_DATA_APP_ID = "ZZ_APP_ID";

    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission, getDeviceId throws a SecurityException, which
            // ends in the catch below and gives "".
            return StringUtils.toString(tm.getDeviceId());
        } catch (Exception e) {
            LogUtils.u("DSP", "<设备参数>获取IMEI失败: " + e);
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Needs the same permission as getIMEI and falls back the same way.
            return StringUtils.toString(tm.getSubscriberId());
        } catch (Exception e) {
            LogUtils.u("DSP", "<设备参数>获取IMSI失败: " + e);
            return "";
        }
    }

    /**
     * The machine id: the Android ID, the id the device gives this app.
     */
    public static String getMId(Context context) {
        // Returns exactly getAndroidId's value, so the machine id and the Android ID can never
        // differ.
        return getAndroidId(context);
    }

    /**
     * The SDK app id, from the application meta-data "ZZ_APP_ID" of the manifest.
     */
    public static String getAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the application declares none. get() returns the value typed
            // as the manifest gave it, so a numeric id still becomes text through
            // StringUtils.toString instead of failing a cast.
            return info.metaData != null ? StringUtils.toString(info.metaData.get(META_DATA_APP_ID)) : "";
        } catch (Exception e) {
            LogUtils.u("DSP", "<设备参数>获取AppId失败: " + e);
            return "";
        }
    }

    /**
     * The WebView user agent the splash screen reads.
     */
    public static String getUserAgent(Context context) {
        // The context is not read; the value is whatever that static field holds at the time of
        // the call.
        return SplashScreenActivity.UA;
    }

    public static String getAndroidId(Context context) {
        try {
            return StringUtils.toString(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            LogUtils.u("DSP", "<设备参数>获取AndroidId失败: " + e);
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static String getMacAddress(Context context) {
        try {
            // The WifiManager is taken from the application context so that it does not hold on to
            // an Activity context.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Newer Android versions answer with a constant placeholder address instead of the
            // device's own.
            return StringUtils.toString(wm.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            LogUtils.u("DSP", "<设备参数>获取MAC地址失败: " + e);
            return "";
        }
    }

    public static String getSystemBrand() {
        return StringUtils.toString(Build.BRAND);
    }

    public static String getSystemModel() {
        return StringUtils.toString(Build.MODEL);
    }

    /**
     * The active network: 1 wifi, 2 2G, 3 3G, 4 4G, 0 none or any other kind.
     */
    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // With no active network, or one that is not connected, the answer is 0.
            if (info == null || !info.isConnected()) {
                return 0;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }
            // Any type that is neither wifi nor mobile, for example Ethernet, gives 0.
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return 0;
            }
            // Example: a mobile connection of subtype HSPA gives 3 and LTE gives 4, while a
            // subtype not listed here, such as 5G NR, falls to the default 0.
            switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            default:
                return 0;
            }
        } catch (Exception e) {
            LogUtils.u("DSP", "<设备参数>获取网络类型失败: " + e);
            return 0;
        }
    }

    /**
     * The SIM's operator by its MCC/MNC: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 any
     * other or none.
     */
    public static int getProviderType(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The operator string is MCC and MNC run together, so "46001" is MCC 460 with MNC 01
            // and gives 2. An empty string (no SIM) falls to the default 0, and a null would throw
            // in the switch and also give 0 through the catch.
            String operator = StringUtils.toString(tm.getSimOperator());
            switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return 1;
            case "46001":
            case "46006":
            case "46009":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            default:
                return 0;
            }
        } catch (Exception e) {
            LogUtils.u("DSP", "<设备参数>获取运营商失败: " + e);
            return 0;
        }
    }

    public static float getScreenDensity(Context context) {
        // Density is the screen's dpi over 160, so a 320-dpi screen gives 2.0.
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * {width, height} in pixels.
     */
    public static int[] getScreenSize(Context context) {
        return DeviceUtils.getScreenSize(context);
    }

    /**
     * {longitude, latitude} of the first enabled provider's last known location; null when there is
     * none or the app may not read it.
     */
    public static Double[] getLocation(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only enabled providers, and the first one with a cached fix
            // wins, even when a later provider holds a newer fix.
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    return new Double[] { location.getLongitude(), location.getLatitude() };
                }
            }
        } catch (Exception e) {
            // Without location permission, the SecurityException ends the search here and the
            // method returns null.
            LogUtils.u("DSP", "<设备参数>获取位置失败: " + e);
        }
        return null;
    }
}
