package com.zz.sdk.core;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.zz.sdk.AdInitManager;
import com.zz.sdk.core.banner.BannerMainView;
import com.zz.sdk.core.common.config.response.DspConfigInfoEntity;
import com.zz.sdk.core.common.dsp.ZZAdEntity;
import com.zz.sdk.core.common.http.ZZHttpParameUtils;
import com.zz.sdk.core.common.http.ZZHttpRequestUtils;
import com.zz.sdk.framework.thread.ThreadExecutorProxy;
import com.zz.sdk.framework.utils.LogUtils;
import com.zz.sdk.framework.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's entry for the app: polls the ad schedule and shows ads by ad type (1 banner, 2 screen,
 * 3 splash, 4 native feed).
 */
public class DspAdApi {

    private static final String URL_DSP_CONFIG = "http://config.example/dsp/dspConfig.do";
    // SDK version sent to the config server, the one the splash sends with its domain request
    private static final String SDK_VERSION = "2.4.5";

    /**
     * The last polled schedule by ad type; replaced whole by each poll.
     */
    private static volatile Map<Integer, DspConfigInfoEntity> sDspConfigMap = new HashMap<Integer, DspConfigInfoEntity>();

    public interface ICallback {
        void onSuccess(String configId, Bundle extra);

        void onFail(String configId, Bundle extra);
    }

    /**
     * Fetches the ad schedule from the config server off the main thread and keeps its entries by
     * ad type. A failed poll keeps the schedule there was.
     */
    public static void onPolling() {
        ThreadExecutorProxy.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject requestJson = new JSONObject();
                try {
                    requestJson.put("appid", ZZHttpParameUtils.getAppId(AdInitManager.getContext()));
                    requestJson.put("version", SDK_VERSION);
                } catch (Exception e) {
                    LogUtils.printStackTrace(e);
                }
                final String requestParam = StringUtils.toString(requestJson);
                LogUtils.i("DSP_CONFIG", "<DSP配置>DSP排期请求链接[" + URL_DSP_CONFIG + "], 参数::->" + requestParam);

                ZZHttpRequestUtils.sendAGHttpRequestForPost(AdInitManager.getContext(), null, URL_DSP_CONFIG, requestParam,
                        new ZZHttpRequestUtils.HttpRequestCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                JSONArray schedules = ((JSONObject) result).optJSONArray("schedules");
                                if (schedules == null) {
                                    LogUtils.u("DSP_CONFIG", "<DSP配置>DSP排期无schedules::->" + result);
                                    return;
                                }
                                Map<Integer, DspConfigInfoEntity> configMap = new HashMap<Integer, DspConfigInfoEntity>();
                                for (int i = 0; i < schedules.length(); i++) {
                                    JSONObject schedule = schedules.optJSONObject(i);
                                    if (schedule != null) {
                                        DspConfigInfoEntity config = DspConfigInfoEntity.parse(schedule);
                                        configMap.put(config.getAdType(), config);
                                    }
                                }
                                sDspConfigMap = configMap;
                                LogUtils.i("DSP_CONFIG", "<DSP配置>DSP排期更新, 广告类型::->" + configMap.keySet());
                            }

                            @Override
                            public void onFailed(Object result) {
                                LogUtils.u("DSP_CONFIG", "<DSP配置>DSP排期请求失败::->" + result);
                            }

                            @Override
                            public void onException(String e) {
                                LogUtils.u("DSP_CONFIG", "<DSP配置>DSP排期请求异常::->" + e);
                            }
                        });
            }
        });
    }

    /**
     * Requests an ad of adType from the DSP its schedule entry names, off the main thread, and
     * shows it in container on the main thread; then callback.onSuccess gets the entry's id and a
     * Bundle with the ad under "zzAdEntity". No entry for adType fails at once on the caller's
     * thread; no ad, a failed request or an exception fails on the main thread with a null Bundle.
     * showTime and delayTime are taken for the callers' sake only and are not used.
     */
    public static void showAd(final RelativeLayout container, int showTime, long delayTime, int adType, final ICallback callback) {
        final DspConfigInfoEntity config = sDspConfigMap.get(adType);
        if (config == null) {
            LogUtils.u("DSP", "<广告展示>广告类型[" + adType + "]无DSP排期");
            callback.onFail(null, null);
            return;
        }

        final String configId = config.getConfigId();
        final ZZHttpRequestUtils.HttpRequestCallback adCallback = new ZZHttpRequestUtils.HttpRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                final ZZAdEntity adEntity = (ZZAdEntity) result;
                ThreadExecutorProxy.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        new BannerMainView(container).updateAd(adEntity);
                        Bundle extra = new Bundle();
                        extra.putSerializable("zzAdEntity", adEntity);
                        callback.onSuccess(configId, extra);
                    }
                });
            }

            @Override
            public void onFailed(Object result) {
                LogUtils.u("DSP", "<广告展示>排期[" + configId + "]无广告::->" + result);
                failOnMainThread(configId, callback);
            }

            @Override
            public void onException(String e) {
                LogUtils.u("DSP", "<广告展示>排期[" + configId + "]请求异常::->" + e);
                failOnMainThread(configId, callback);
            }
        };

        ThreadExecutorProxy.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DspAdManager.getInstance().requestAd(config, adCallback);
                } catch (Exception e) {
                    adCallback.onException(e.toString());
                }
            }
        });
    }

    private static void failOnMainThread(final String configId, final ICallback callback) {
        ThreadExecutorProxy.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onFail(configId, null);
            }
        });
    }
}
