package com.lorsatix.widget.library;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 下拉刷新控件基类：一个只包含可刷新View的LinearLayout。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Pull modes. Only DISABLED is used: the control never reacts to pull gestures.
     */
    public enum Mode {
        DISABLED
    }

    /**
     * Called when the last row of the refreshable view becomes visible.
     */
    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private Mode mMode;

    T mRefreshableView;

    public PullToRefreshBase(Context context) {
        super(context);
        mRefreshableView = createRefreshableView(context);
        addView(mRefreshableView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Creates the view this control wraps. Called once from the constructor.
     */
    protected abstract T createRefreshableView(Context context);

    /**
     * Returns the wrapped view.
     */
    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * Sets the pull mode.
     */
    public final void setMode(Mode mode) {
        mMode = mode;
    }
}
