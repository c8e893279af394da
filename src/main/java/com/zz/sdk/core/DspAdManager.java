package com.zz.sdk.core;

import android.content.Intent;
import android.net.Uri;

import com.zz.sdk.AdInitManager;
import com.zz.sdk.core.common.config.response.DspConfigInfoEntity;
import com.zz.sdk.core.common.dsp.BaseAdManager;
import com.zz.sdk.core.common.dsp.ZZAdEntity;
import com.zz.sdk.core.common.dsp.huzhong.HuZhongGDTManager;
import com.zz.sdk.core.common.dsp.huzhong.HuZhongJHManager;
import com.zz.sdk.core.common.http.ZZHttpRequestUtils;
import com.zz.sdk.framework.thread.ThreadExecutorProxy;
import com.zz.sdk.framework.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends ad requests to the DSP a schedule entry names, and reports ad clicks.
 */
public class DspAdManager {

    private static DspAdManager sInstance;

    /**
     * Whether the SDK may upload; the splash turns it off when it leaves.
     */
    public boolean canUpload = true;

    private DspAdManager() {
    }

    public static synchronized DspAdManager getInstance() {
        if (sInstance == null) {
            sInstance = new DspAdManager();
        }
        return sInstance;
    }

    /**
     * Asks the DSP of the schedule entry for an ad, on the caller's thread; the ad (a ZZAdEntity)
     * or the failure goes to callback. An unknown dsp id fails at once. The request holds the
     * manager's lock, since the JH manager is shared and keeps the request it serves.
     */
    public void requestAd(DspConfigInfoEntity config, ZZHttpRequestUtils.HttpRequestCallback callback) {
        BaseAdManager manager = getAdManager(config.getDspId());
        if (manager == null) {
            LogUtils.u("DSP", "<广告拉取>不支持的DSP[" + config.getDspId() + "]");
            callback.onFailed("unknown dsp " + config.getDspId());
            return;
        }
        synchronized (manager) {
            manager.setAdRequest(config, callback);
            manager.sendAdRequest(config.getRequestUrl());
        }
    }

    /**
     * Reports a click on the ad and opens its landing page. The coordinates are kept on the ad, and
     * its DSP's manager fills them into a copy of the click report URLs, so the ad keeps its macros
     * for the next click. A download ad also gets its download macros filled and its start-download
     * reports sent. The reports go out off the main thread.
     */
    public static void clickAd(ZZAdEntity ad, Map<String, Integer> clickCoordinates) {
        ad.setClickCoordinatesMap(clickCoordinates);
        BaseAdManager manager = getAdManager(ad.getDspId());

        final List<String> reportUrls = manager.handleMacroUrl(ad, new ArrayList<String>(ad.getEventClickUrlList()));
        if (ad.isDownloadAd()) {
            manager.handleMacroUrlForDown(ad);
            reportUrls.addAll(ad.getEventStartDownloadUrlList());
        }
        ThreadExecutorProxy.execute(new Runnable() {
            @Override
            public void run() {
                for (String url : reportUrls) {
                    sendReport(url);
                }
            }
        });

        LogUtils.i("DSP", "<广告点击>打开落地页[" + ad.getLandingUrl() + "]");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLandingUrl()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AdInitManager.getContext().startActivity(intent);
    }

    /**
     * The manager of the DSP with this id; null for an unknown DSP.
     */
    private static BaseAdManager getAdManager(String dspId) {
        if (HuZhongGDTManager.isCurrentDsp(dspId)) {
            return new HuZhongGDTManager();
        }
        if (HuZhongJHManager.isCurrentDsp(dspId)) {
            return HuZhongJHManager.getInstance();
        }
        return null;
    }

    private static void sendReport(final String url) {
        ZZHttpRequestUtils.sendHttpRequestForGet(AdInitManager.getContext(), null, url, null, false,
                new ZZHttpRequestUtils.HttpRequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        LogUtils.i("DSP", "<广告上报>上报成功[" + url + "]");
                    }

                    @Override
                    public void onFailed(Object result) {
                        LogUtils.u("DSP", "<广告上报>上报失败[" + url + "], 状态::->" + result);
                    }

                    @Override
                    public void onException(String e) {
                        LogUtils.u("DSP", "<广告上报>上报异常[" + url + "]::->" + e);
                    }
                });
    }
}
