package com.zz.sdk.core.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

/**
 * WebView of the HTML ads. Page events go to the Callback; pages load with the Callback's request
 * headers.
 */
public class CustomWebView extends WebView {

    /**
     * Page events of the WebView and the headers its pages are requested with.
     */
    public interface Callback {
        Map<String, String> getRequestHeaders();

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onProgressChanged(WebView view, int progress);

        void onReceivedTitle(WebView view, String title);

        boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    /**
     * May be null; events are then handled by the WebView's defaults.
     */
    private Callback mCallback;

    public CustomWebView(Context context) {
        super(context);

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mCallback != null) {
                    mCallback.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mCallback != null) {
                    mCallback.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (mCallback != null) {
                    mCallback.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (mCallback != null) {
                    return mCallback.shouldOverrideUrlLoading(view, url);
                }
                return false;
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mCallback != null) {
                    mCallback.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mCallback != null) {
                    mCallback.onReceivedTitle(view, title);
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Loads url with the Callback's request headers, when it gives any.
     */
    @Override
    public void loadUrl(String url) {
        Map<String, String> headers = mCallback != null ? mCallback.getRequestHeaders() : null;
        if (headers != null) {
            super.loadUrl(url, headers);
        } else {
            super.loadUrl(url);
        }
    }

    /**
     * Shows html as the page's markup.
     */
    public void loadData(String html) {
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /**
     * Stops loading, takes the WebView out of its parent and destroys it.
     */
    public void onDestroy() {
        stopLoading();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroy();
    }
}
