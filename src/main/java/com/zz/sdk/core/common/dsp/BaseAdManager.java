package com.zz.sdk.core.common.dsp;

import android.content.Context;

import com.zz.sdk.AdInitManager;
import com.zz.sdk.core.common.config.response.DspConfigInfoEntity;
import com.zz.sdk.core.common.http.ZZHttpRequestUtils;
import com.zz.sdk.framework.utils.LogUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One DSP's ad request and report rules. The answer of sendAdRequest reaches mRequestCallback,
 * which hands the parsed ad, typed with the requested ad type and this DSP's id, to the callback
 * given in setAdRequest.
 */
public abstract class BaseAdManager {

    protected DspConfigInfoEntity mDspConfigInfoEntity;
    private ZZHttpRequestUtils.HttpRequestCallback mAdCallback;

    protected ZZHttpRequestUtils.HttpRequestCallback mRequestCallback = new ZZHttpRequestUtils.HttpRequestCallback() {
        @Override
        public void onSuccess(Object result) {
            ZZAdEntity adEntity = result instanceof JSONObject ? getResponseEntity().parse((JSONObject) result) : null;
            if (adEntity == null) {
                LogUtils.u("DSP", "<广告拉取>" + getDspName() + "DSP无广告返回::->" + result);
                mAdCallback.onFailed(result);
                return;
            }
            adEntity.setDspType(mDspConfigInfoEntity.getAdType());
            adEntity.setDspId(mDspConfigInfoEntity.getDspId());
            mAdCallback.onSuccess(adEntity);
        }

        @Override
        public void onFailed(Object result) {
            mAdCallback.onFailed(result);
        }

        @Override
        public void onException(String e) {
            mAdCallback.onException(e);
        }
    };

    /**
     * Sets the schedule entry the next sendAdRequest asks for and who gets its ad.
     */
    public void setAdRequest(DspConfigInfoEntity dspConfigInfo, ZZHttpRequestUtils.HttpRequestCallback adCallback) {
        mDspConfigInfoEntity = dspConfigInfo;
        mAdCallback = adCallback;
    }

    protected Context getContext() {
        return AdInitManager.getContext();
    }

    public abstract void sendAdRequest(String adRequestUrl);

    protected abstract Map<String, String> createRequestHeader();

    public abstract BaseResponseEntity getResponseEntity();

    public abstract String getDspName();

    public abstract void handleMacroUrlForDown(ZZAdEntity adEntity);

    public abstract List<String> handleMacroUrl(ZZAdEntity adEntity, List<String> monitorUrls);

    public abstract String handleMacroUrl(ZZAdEntity adEntity, String monitorUrl);
}
