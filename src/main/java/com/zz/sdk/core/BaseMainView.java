package com.zz.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zentenia.app_photoeditor.SplashScreenActivity;
import com.zz.sdk.AdInitManager;
import com.zz.sdk.core.common.dsp.ZZAdEntity;
import com.zz.sdk.framework.utils.LogUtils;
import com.zz.sdk.framework.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告展示View基类. Not a View itself: it keeps the entity and the item layout that the concrete
 * view fills, shows that layout in a container, and reports touches, clicks and closing.
 */
public abstract class BaseMainView implements View.OnTouchListener {

    /**
     * Keys of the click coordinates map. The _A keys hold screen coordinates, the _R keys
     * coordinates relative to the clicked ad view; D is the press, U the release.
     */
    private static final String DX_A = "DX_A";
    private static final String DX_R = "DX_R";
    private static final String DY_A = "DY_A";
    private static final String DY_R = "DY_R";
    private static final String UX_A = "UX_A";
    private static final String UX_R = "UX_R";
    private static final String UY_A = "UY_A";
    private static final String UY_R = "UY_R";

    /**
     * Container the ad is shown in; set by the subclass.
     */
    protected RelativeLayout activityInsertView;
    protected ZZAdEntity mZZAdEntity;
    /**
     * Created by updateAd; the subclass adds its content to it.
     */
    protected RelativeLayout mItemLayout;
    protected int mWidth;
    protected int mHeight;

    private int mGravity;

    /**
     * Coordinates of the latest touch; reset on each press.
     */
    private Map<String, Integer> mClickCoordinatesMap = null;

    /**
     * gravity places the ad in its container, e.g. Gravity.CENTER | Gravity.BOTTOM.
     */
    public BaseMainView(int gravity) {
        mGravity = gravity;
    }

    /**
     * Builds the ad's views into mItemLayout and shows them.
     */
    protected abstract void updateView();

    /**
     * The SDK's application context.
     */
    public Context getContext() {
        return AdInitManager.getContext();
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public ZZAdEntity getZZAdEntity() {
        return mZZAdEntity;
    }

    /**
     * Shows the given ad. Must run on the main thread.
     */
    public void updateAd(ZZAdEntity entity) {
        mZZAdEntity = entity;
        mItemLayout = new RelativeLayout(getContext());
        updateView();
    }

    /**
     * Adds mItemLayout to the container, placed by the gravity given to the constructor.
     */
    protected void show(RelativeLayout container) {
        if (container != null && mItemLayout != null) {
            container.setGravity(mGravity);
            container.addView(mItemLayout);
            LogUtils.i("DSP", "<广告展示>展示广告[" + mWidth + "x" + mHeight + "]");
        }
    }

    /**
     * Records the touch coordinates of view and reports its click as an ad click. Coordinates are
     * relative to tagView's screen position when tagView is given, else to view itself.
     * isActionBtn says whether view is the action button.
     */
    public void setClickAdEvent(View view, View tagView, final boolean isActionBtn) {
        if (view != null) {
            view.setTag(tagView != null ? tagView : view);
            view.setOnTouchListener(this);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.d("DSP", isActionBtn ? "<广告点击>点击操作按钮" : "<广告点击>点击广告");
                    DspAdManager.clickAd(mZZAdEntity, mClickCoordinatesMap);
                }
            });
        }
    }

    /**
     * A click on view closes the ad.
     */
    public void setClickCloseEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Records press and release coordinates of the ad's views and of the HTML view. A view whose
     * tag is a View gets coordinates relative to that view's screen position. Returns false, so
     * the view still handles the touch and its click.
     */
    @Override
    public boolean onTouch(View v, MotionEvent evt) {
        switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int ax = StringUtils.floatToInt(evt.getRawX(), 0);
                int ay = StringUtils.floatToInt(evt.getRawY(), 0);

                // 控件坐标
                int vx = StringUtils.floatToInt(evt.getX(), 0);
                int vy = StringUtils.floatToInt(evt.getY(), 0);
                if (v.getTag() instanceof View) {
                    int[] location = new int[2];
                    ((View) v.getTag()).getLocationOnScreen(location);
                    vx = ax - location[0];
                    vy = ay - location[1];
                }

                if (evt.getAction() == MotionEvent.ACTION_DOWN) {
                    mClickCoordinatesMap = new HashMap<String, Integer>();
                    mClickCoordinatesMap.put(DX_A, ax);
                    mClickCoordinatesMap.put(DY_A, ay);
                    mClickCoordinatesMap.put(DX_R, vx);
                    mClickCoordinatesMap.put(DY_R, vy);
                } else if (mClickCoordinatesMap != null) {
                    mClickCoordinatesMap.put(UX_A, ax);
                    mClickCoordinatesMap.put(UY_A, ay);
                    mClickCoordinatesMap.put(UX_R, vx);
                    mClickCoordinatesMap.put(UY_R, vy);
                    LogUtils.d("DSP", "坐标信息::->" + mClickCoordinatesMap);
                }
                break;
        }
        return false;
    }

    /**
     * A link clicked in the HTML ad: the link becomes the landing page and the click is reported
     * with the recorded coordinates.
     */
    public void actionBtnClickForHtml(String url) {
        if (mZZAdEntity != null) {
            mZZAdEntity.setLandingUrl(url);
            DspAdManager.clickAd(mZZAdEntity, mClickCoordinatesMap);
        }
    }

    /**
     * Removes the ad from its container and tells the app through the close broadcast.
     */
    public void close() {
        if (mItemLayout != null && mItemLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) mItemLayout.getParent()).removeView(mItemLayout);
        }
        Context context = getContext();
        if (context != null) {
            context.sendBroadcast(new Intent(SplashScreenActivity.INTER_VIEW_CLOSE_ACTION));
        }
        LogUtils.i("DSP", "<广告展示>关闭广告");
    }
}
