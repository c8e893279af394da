package com.zz.sdk.core.banner;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zz.sdk.core.common.dsp.ZZAdEntity;
import com.zz.sdk.framework.utils.DrawUtils;
import com.zz.sdk.framework.utils.ViewUtils;

/**
 * Banner图文广告展示View: the icon on the left, title and description beside it.
 */
public class BannerImageAndTextView extends BaseBannerView {

    private ImageView mIconImageView;
    private LinearLayout mTextLayout;
    private TextView mTitleTextView;
    private TextView mDescTextView;

    public BannerImageAndTextView(BannerMainView mainView) {
        super(mainView);

        initView();
    }

    /**
     * The horizontal content row holds the icon and the text block. Its right padding leaves room
     * for the action button; updateActionBtnView narrows it when the button is hidden. Child
     * clicks are registered with mContentLayout as the second argument.
     */
    private void initView() {
        int padding = DrawUtils.calculateWidth(getContext(), 10);

        mContentLayout = new LinearLayout(getContext());
        mContentLayout.setOrientation(LinearLayout.HORIZONTAL);
        mContentLayout.setGravity(Gravity.CENTER_VERTICAL);
        mContentLayout.setPadding(mViewHorizontalPadding, padding, DrawUtils.calculateWidth(getContext(), 300), padding);
        mBannerMainView.setClickAdEvent(mContentLayout, null, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mContentLayout, layoutParams);

        mIconImageView = new ImageView(getContext());
        mIconImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mBannerMainView.setClickAdEvent(mIconImageView, mContentLayout, false);
        mContentLayout.addView(mIconImageView);

        mTextLayout = new LinearLayout(getContext());
        mTextLayout.setOrientation(LinearLayout.VERTICAL);
        mTextLayout.setPadding(padding * 2, 0, 0, 0);
        mBannerMainView.setClickAdEvent(mTextLayout, mContentLayout, false);
        mContentLayout.addView(mTextLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        mTitleTextView = new TextView(getContext());
        mTitleTextView.setPadding(0, 0, 0, padding / 2);
        mTitleTextView.setMaxLines(1);
        mBannerMainView.setClickAdEvent(mTitleTextView, mContentLayout, false);
        mTitleTextView.setTextColor(Color.parseColor("#3C3C3C"));
        DrawUtils.setTextSize(mTitleTextView, 33);
        mTextLayout.addView(mTitleTextView);

        mDescTextView = new TextView(getContext());
        mDescTextView.setMaxLines(2);
        mBannerMainView.setClickAdEvent(mDescTextView, mContentLayout, false);
        mDescTextView.setTextColor(Color.parseColor("#3C3C3C"));
        DrawUtils.setTextSize(mDescTextView, 31);
        mTextLayout.addView(mDescTextView);

        addView(mCloseView);

        int actionBgColor = Color.parseColor("#FFEC1A");
        int txtBgColor = Color.parseColor("#40000000");
        int txtBtnBgColor = Color.parseColor("#80000000");
        createActionBtn(actionBgColor, txtBgColor, txtBtnBgColor);
        addView(mTextBtnView);
    }

    /**
     * The icon is a square as high as the banner inside its padding; the main view's height is
     * set by updateViewSize before this call. With both title and description each gets its own
     * line; with one, it goes in the title view and the description view is hidden.
     */
    public void updateView(Bitmap icon, ZZAdEntity data) {
        if (mIconImageView != null) {
            mIconImageView.setImageBitmap(icon);
            if (mBannerMainView != null) {
                int iconSize = mBannerMainView.getHeight() - mContentLayout.getPaddingTop() - mContentLayout.getPaddingBottom();
                mIconImageView.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
            }
        }

        if (mTitleTextView != null) {
            if (!TextUtils.isEmpty(data.getTitle()) && !TextUtils.isEmpty(data.getDesc())) {
                mTitleTextView.setText(data.getTitle());
                mDescTextView.setText(data.getDesc());
            } else {
                mTitleTextView.setText(!TextUtils.isEmpty(data.getTitle()) ? data.getTitle() : data.getDesc());
                mDescTextView.setVisibility(GONE);
            }
        }

        updateActionBtnView(data);
    }

    /**
     * Each child is recycled and its field set to null, so a repeated onDestory skips it.
     */
    @Override
    public void onDestory() {
        super.onDestory();

        if (mIconImageView != null) {
            ViewUtils.recycle(mIconImageView);
            mIconImageView = null;
        }

        if (mTitleTextView != null) {
            ViewUtils.recycle(mTitleTextView);
            mTitleTextView = null;
        }

        if (mDescTextView != null) {
            ViewUtils.recycle(mDescTextView);
            mDescTextView = null;
        }

        if (mTextLayout != null) {
            ViewUtils.recycle(mTextLayout);
            mTextLayout = null;
        }

        if (mContentLayout != null) {
            ViewUtils.recycle(mContentLayout);
            mContentLayout = null;
        }
    }
}
