/*
 * Shows an HTML banner ad in a CustomWebView that fills a horizontal LinearLayout, with the close
 * view and action button from BaseBannerView layered above it. BannerMainView creates it, calls
 * updateView with the ad entity, then adds it to its item layout. updateView loads the entity's
 * html field as a page when it is an HTTP URL, and as inline markup otherwise. As the web view's
 * callback, this class supplies request headers from the main view's current entity and turns
 * every link the page opens into an ad click on the main view.
 */
package com.zz.sdk.core.banner;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.zz.sdk.core.common.dsp.ZZAdEntity;
import com.zz.sdk.core.common.view.CustomWebView;
import com.zz.sdk.framework.utils.StringUtils;

import java.util.Map;

/**
 * Banner HTML广告展示View
 */
public class BannerHtmlView extends BaseBannerView implements CustomWebView.Callback {

    /**
     * Created in initView and set to null by onDestory, so updateView does nothing after teardown.
     */
    private CustomWebView mBannerHtmlView;

    public BannerHtmlView(BannerMainView mainView) {
        super(mainView);

        initView();
    }

    private void initView() {
        LinearLayout itemLayout = new LinearLayout(getContext());
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);

        mBannerHtmlView = new CustomWebView(getContext());
        // The main view is the touch listener, so touches on the page reach it.
        mBannerHtmlView.setOnTouchListener(mBannerMainView);
        // Registering as callback is what lets getRequestHeaders and shouldOverrideUrlLoading take
        // effect.
        mBannerHtmlView.setCallback(this);
        itemLayout.addView(mBannerHtmlView);

        // Order of addView sets drawing order in the RelativeLayout, so the close view and then
        // the action button sit above the web content.
        addView(itemLayout);
        addView(mCloseView);

        int actionTxtColor = Color.parseColor("#FFEC1A");
        int txtBgColor = Color.parseColor("#40000000");
        int txtBtnBgColor = Color.parseColor("#80000000");
        createActionBtn(actionTxtColor, txtBgColor, txtBtnBgColor);
        addView(mTextBtnView);
    }

    public void updateView(ZZAdEntity data) {
        if (mBannerHtmlView != null) {
            updateActionBtnView(data);

            // A null entity leaves this empty, and isHttpUrl then sends it to loadData.
            String adHtml = "";
            if (data != null) {
                adHtml = data.getHtml();
            }
            if (StringUtils.isHttpUrl(adHtml)) {
                mBannerHtmlView.loadUrl(adHtml);
            } else {
                mBannerHtmlView.loadData(adHtml);
            }
            // Only native ads hide the close view; all others keep it visible.
            if (data != null && data.isNativeAd() && mCloseView != null) {
                mCloseView.setVisibility(GONE);
            }
        }
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        // Returns null when there is no main view or no entity, so callers must accept a null
        // header map.
        Map<String, String> header = null;
        ZZAdEntity data = null;
        if (mBannerMainView != null) {
            data = mBannerMainView.getZZAdEntity();
        }
        if(data != null) {
            header = data.getWebViewReqHeaderMap();
        }
        return header;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true in both branches means the web view never navigates on its own: with a
        // main view the URL becomes an ad click, and without one it is reloaded here, where
        // getRequestHeaders yields null because the main view is gone.
        if (mBannerMainView != null) {
            mBannerMainView.actionBtnClickForHtml(url);
        } else {
            view.loadUrl(url, getRequestHeaders());
        }
        return true;
    }

    @Override
    public void onDestory() {
        // Base teardown runs first, releasing the close and action views and clearing
        // mBannerMainView.
        super.onDestory();
        if(mBannerHtmlView != null) {
            // Callback and touch listener are cleared before destroying the web view so no more
            // events reach this view.
            mBannerHtmlView.setCallback(null);
            mBannerHtmlView.setOnTouchListener(null);
            mBannerHtmlView.destroyDrawingCache();
            mBannerHtmlView.onDestroy();
            mBannerHtmlView = null;
        }
    }
}
