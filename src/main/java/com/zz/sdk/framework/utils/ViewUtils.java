package com.zz.sdk.framework.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * View helpers of the SDK.
 */
public class ViewUtils {

    /**
     * Drops an ImageView's drawable and the view's background, and removes the view from its
     * parent. Bitmaps are released, not recycled, since image caches may still share them. A null
     * view is ignored.
     */
    public static void recycle(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        view.setBackground(null);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
