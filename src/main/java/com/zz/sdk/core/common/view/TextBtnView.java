package com.zz.sdk.core.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The banner's action button: one line of text, centred, on the right of the banner.
 */
public class TextBtnView extends TextView {

    public TextBtnView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setMaxLines(1);
    }

    /**
     * The button shows color while pressed and its current background otherwise, so set the
     * background color first.
     */
    public void setHintBackgroundColor(int color) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
        drawable.addState(new int[]{}, getBackground());
        setBackground(drawable);
    }

    /**
     * Half the banner's height, vertically centred at the right edge of the banner, with side
     * padding and right margin of a quarter of the banner's height.
     */
    public void updateHeight(int bannerHeight) {
        int height = bannerHeight / 2;
        int space = bannerHeight / 4;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.setMargins(0, 0, space, 0);
        setLayoutParams(layoutParams);
        setPadding(space, 0, space, 0);
    }
}
