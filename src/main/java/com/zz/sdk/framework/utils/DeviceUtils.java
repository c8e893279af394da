/*
 * Reads two device facts with no shared state: getHostIP walks the network interfaces and their
 * addresses for the first IPv4 one that is not loopback, and getScreenSize reads the display's
 * pixel size from the context's resources.
 */
package com.zz.sdk.framework.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Device information of the SDK.
 */
public class DeviceUtils {

    /**
     * The device's first non-loopback IPv4 address, or "" when it has none.
     */
    public static String getHostIP() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces returns null when the device has no interfaces, so that case
            // skips the loop and gives "".
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // IPv6 and loopback addresses are skipped; the first match in enumeration
                    // order wins.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A failure to list interfaces is logged and falls through to the empty result.
            LogUtils.printStackTrace(e);
        }
        return "";
    }

    /**
     * {widthPixels, heightPixels} of the display.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width comes first in the current orientation, so the pair swaps on rotation; DrawUtils
        // takes min and max so it does not depend on that.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
