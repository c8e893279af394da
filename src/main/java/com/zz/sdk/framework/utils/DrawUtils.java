package com.zz.sdk.framework.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Scales the SDK's design sizes to the screen. The design is 1080x1920 in portrait: widths scale
 * with the shorter screen side over 1080, heights with the longer side over 1920.
 */
public class DrawUtils {

    private static final int DESIGN_WIDTH = 1080;
    private static final int DESIGN_HEIGHT = 1920;

    /**
     * A design width in pixels; 40 gives 40 on a 1080x1920 screen and 20 on 540x960.
     */
    public static int calculateWidth(Context context, int size) {
        int[] screenSize = DeviceUtils.getScreenSize(context);
        return size * Math.min(screenSize[0], screenSize[1]) / DESIGN_WIDTH;
    }

    /**
     * A design height in pixels, scaled by the longer screen side.
     */
    public static int calculateHeight(Context context, int size) {
        int[] screenSize = DeviceUtils.getScreenSize(context);
        return size * Math.max(screenSize[0], screenSize[1]) / DESIGN_HEIGHT;
    }

    /**
     * Sets the design text size, scaled like a width, in pixels.
     */
    public static void setTextSize(TextView textView, int size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, calculateWidth(textView.getContext(), size));
    }
}
