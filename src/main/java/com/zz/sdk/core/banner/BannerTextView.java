/*
 * Builds a text banner's views inside BaseBannerView: a horizontal content row whose text block
 * stacks a title over a description, with the inherited close view and action button added over
 * it. Each view's click is registered with BannerMainView, and the content row is passed as the
 * tag, so touch coordinates are measured from that row. updateView fills the text, then hands the
 * ad to updateActionBtnView. onDestory releases the superclass's views first, then the text views
 * and the row.
 */
package com.zz.sdk.core.banner;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zz.sdk.core.common.dsp.ZZAdEntity;
import com.zz.sdk.framework.utils.DrawUtils;
import com.zz.sdk.framework.utils.ViewUtils;

/**
 * Banner文字广告展示View: title and description text.
 */
public class BannerTextView extends BaseBannerView {

    private LinearLayout mTextLayout;
    private TextView mTitleTextView;
    private TextView mDescTextView;

    public BannerTextView(BannerMainView mainView) {
        super(mainView);

        initView();
    }

    /**
     * The horizontal content row holds the text block, the title over the description (and, in
     * BannerImageAndTextView, the icon before it). Its right padding leaves room for the action
     * button; updateActionBtnView narrows it when the button is hidden. Child clicks are
     * registered with mContentLayout as the second argument.
     */
    private void initView() {
        int padding = DrawUtils.calculateWidth(getContext(), 10);

        mContentLayout = new LinearLayout(getContext());
        mContentLayout.setOrientation(LinearLayout.HORIZONTAL);
        mContentLayout.setGravity(Gravity.CENTER_VERTICAL);
        mContentPaddingRight = DrawUtils.calculateWidth(getContext(), 300);
        mContentLayout.setPadding(mViewHorizontalPadding, padding, mContentPaddingRight, padding);
        // The row passes null, so its own coordinates are used; every child passes the row
        // instead, so all clicks in the banner share one frame of reference.
        mBannerMainView.setClickAdEvent(mContentLayout, null, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mContentLayout, layoutParams);

        mTextLayout = new LinearLayout(getContext());
        mTextLayout.setOrientation(LinearLayout.VERTICAL);
        mBannerMainView.setClickAdEvent(mTextLayout, mContentLayout, false);
        // A width of 0 with weight 1 gives the text block whatever width the row has left after
        // the icon, so long text wraps inside it instead of pushing the row wider.
        mContentLayout.addView(mTextLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        mTitleTextView = new TextView(getContext());
        // Half the row padding goes under the title as a gap above the description.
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

        // These are added after the content row, so the RelativeLayout draws them above it and
        // they receive touches first.
        addView(mCloseView);

        int actionTxtColor = Color.parseColor("#FFEC1A");
        int txtBgColor = Color.parseColor("#40000000");
        int txtBtnBgColor = Color.parseColor("#80000000");
        // createActionBtn runs before mTextBtnView is added here.
        createActionBtn(actionTxtColor, txtBgColor, txtBtnBgColor);
        addView(mTextBtnView);
    }

    /**
     * With both title and description each gets its own line; with one, it goes in the title
     * view and the description view is hidden.
     */
    public void updateView(ZZAdEntity data) {
        // After onDestory the text views are null and are skipped, but the action button is still
        // updated below.
        if (mTitleTextView != null) {
            if (!TextUtils.isEmpty(data.getTitle()) && !TextUtils.isEmpty(data.getDesc())) {
                mTitleTextView.setText(data.getTitle());
                mDescTextView.setText(data.getDesc());
            } else {
                // For example, an empty title with the description "B" puts "B" in the title view.
                // The description view is set to GONE here and is never shown again in this
                // method.
                mTitleTextView.setText(!TextUtils.isEmpty(data.getTitle()) ? data.getTitle() : data.getDesc());
                mDescTextView.setVisibility(GONE);
            }
        }

        updateActionBtnView(data);
    }

    @Override
    public void onDestory() {
        super.onDestory();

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
