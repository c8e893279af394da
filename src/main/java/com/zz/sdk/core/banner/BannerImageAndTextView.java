package com.zz.sdk.core.banner;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zz.sdk.core.common.dsp.ZZAdEntity;
import com.zz.sdk.framework.utils.ViewUtils;

/**
 * Banner图文广告展示View: the icon on the left, title and description beside it.
 */
public class BannerImageAndTextView extends BannerTextView {

    private ImageView mIconImageView;

    /**
     * The icon goes first in the text view's content row; its click is registered like the text's.
     */
    public BannerImageAndTextView(BannerMainView mainView) {
        super(mainView);

        mIconImageView = new ImageView(getContext());
        mIconImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mBannerMainView.setClickAdEvent(mIconImageView, mContentLayout, false);
        mContentLayout.addView(mIconImageView, 0);
    }

    /**
     * The icon is a square as high as the banner inside its padding, with twice that padding
     * before the text; the main view's height is set by updateViewSize before this call.
     */
    public void updateView(Bitmap icon, ZZAdEntity data) {
        if (mIconImageView != null) {
            mIconImageView.setImageBitmap(icon);
            if (mBannerMainView != null) {
                int padding = mContentLayout.getPaddingTop();
                int iconSize = mBannerMainView.getHeight() - padding - mContentLayout.getPaddingBottom();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
                layoutParams.rightMargin = padding * 2;
                mIconImageView.setLayoutParams(layoutParams);
            }
        }

        updateView(data);
    }

    @Override
    public void onDestory() {
        if (mIconImageView != null) {
            ViewUtils.recycle(mIconImageView);
            mIconImageView = null;
        }

        super.onDestory();
    }
}
