/*
 * Base class for the banner layouts: a RelativeLayout with a fixed background color that owns the
 * close view and the action button and keeps the BannerMainView it belongs to. The constructor
 * scales the horizontal padding and builds the close view at once; subclasses call createActionBtn
 * during their own setup, add both views over their content and call updateActionBtnView when ad
 * data arrives. Clicks on both views go through the main view's setClickCloseEvent and
 * setClickAdEvent. onDestory releases both views and drops the main view, and subclasses call it
 * first in their own teardown.
 */
package com.zz.sdk.core.banner;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hdrharware.sunnpricts.R;
import com.zz.sdk.core.common.dsp.ZZAdEntity;
import com.zz.sdk.core.common.view.TextBtnView;
import com.zz.sdk.framework.utils.DrawUtils;
import com.zz.sdk.framework.utils.ViewUtils;

/**
 * Banner广告展示View基类
 */
public abstract class BaseBannerView extends RelativeLayout {

    /**
     * Null unless a subclass sets it; updateActionBtnView then skips its padding changes.
     */
    protected LinearLayout mContentLayout;
    /**
     * The content's right padding that leaves room for the action button; set with mContentLayout.
     */
    protected int mContentPaddingRight;
    protected TextBtnView mTextBtnView;
    protected TextView mCloseView;

    /**
     * Must be non-null during construction, because createCloseBtn registers the close click on
     * it; onDestory clears it.
     */
    protected BannerMainView mBannerMainView;

    //左右边框保留
    protected int mViewHorizontalPadding = 11;

    public BaseBannerView(BannerMainView mainView) {
        super(mainView.getContext());

        this.mBannerMainView = mainView;

        // Turns the base value of 11 into a device-scaled width, which the field holds from then
        // on.
        mViewHorizontalPadding = DrawUtils.calculateWidth(getContext(), mViewHorizontalPadding);

        int viewBgColor = Color.parseColor("#F0F0F0");
        setBackgroundColor(viewBgColor);

        // Runs in the constructor so mCloseView exists before a subclass's initView adds it.
        createCloseBtn();
    }

    /**
     * The button shows when data is null or asks for it, with the content's right padding back at
     * mContentPaddingRight. Empty text keeps the current text, which starts empty. When hidden,
     * the content's right padding becomes mViewHorizontalPadding.
     */
    protected void updateActionBtnView(ZZAdEntity data) {
        if(mTextBtnView != null) {
            if (data == null || data.isShowOperationBtn()) {
                mTextBtnView.setVisibility(VISIBLE);
                if (mContentLayout != null) {
                    mContentLayout.setPadding(mContentLayout.getPaddingLeft(), mContentLayout.getPaddingTop(),
                            mContentPaddingRight, mContentLayout.getPaddingBottom());
                }
                String originalText = data != null ? data.getActionBtnText() : "";
                if (!TextUtils.isEmpty(originalText)) {
                    mTextBtnView.setText(originalText);
                }
                if (mBannerMainView != null) {
                    // The button's height follows the main view's current height, refreshed on
                    // each update.
                    mTextBtnView.updateHeight(mBannerMainView.getHeight());
                }
            } else {
                mTextBtnView.setVisibility(GONE);
                if (mContentLayout != null) {
                    mContentLayout.setPadding(mContentLayout.getPaddingLeft(), mContentLayout.getPaddingTop(),
                            mViewHorizontalPadding, mContentLayout.getPaddingBottom());
                }
            }
        }
    }

    protected View createCloseBtn() {
        // Guarded so repeated calls return the same view.
        if (mCloseView == null) {
            mCloseView = new TextView(getContext());
            mCloseView.setBackgroundResource(R.drawable.ac_col_btn);

            //添加点击事件
            mBannerMainView.setClickCloseEvent(mCloseView);

            //这里需要算出大小
            int btnSize = DrawUtils.calculateWidth(getContext(), 40);
            // Square, 40 scaled units per side, pinned to the parent's top-right corner with no
            // margin.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(btnSize, btnSize);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParams.setMargins(0, 0, 0, 0);
            mCloseView.setLayoutParams(layoutParams);
        }

        return mCloseView;
    }

    protected void createActionBtn(int txtColor, int txtBgColor, int txtBtnBgColor) {
        // Each call makes a new button; nothing here adds it to the layout, so subclasses add it
        // themselves.
        mTextBtnView = new TextBtnView(getContext());
        //操作按钮点击事件
        mBannerMainView.setClickAdEvent(mTextBtnView, this, true);
        mTextBtnView.setTextColor(txtColor);
        DrawUtils.setTextSize(mTextBtnView, 32);
        // Starts empty; updateActionBtnView sets the entity's text when there is any.
        mTextBtnView.setText("");
        mTextBtnView.setBackgroundColor(txtBgColor);
        mTextBtnView.setHintBackgroundColor(txtBtnBgColor);
    }

    public void onDestory() {
        if (mCloseView != null) {
            mCloseView.destroyDrawingCache();
            ViewUtils.recycle(mCloseView);
            mCloseView = null;
        }
        ViewUtils.recycle(mTextBtnView);
        // With the button gone, later updateActionBtnView calls do nothing.
        mTextBtnView = null;
        mBannerMainView = null;
    }
}
