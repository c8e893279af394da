package com.zz.sdk.core.common.config.response;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One entry of the ad schedule polled from the config server: which DSP serves an ad type, at
 * which request URL and slot.
 */
public class DspConfigInfoEntity implements Serializable {

    private String mConfigId;
    private int mAdType;
    private String mDspId;
    private String mRequestUrl;
    private String mAdSoltId;
    private String mAppVersionName;
    private String mPackageName;
    private boolean mOpenSecondReq;

    /**
     * Reads one schedule entry; a missing key gives an empty value.
     */
    public static DspConfigInfoEntity parse(JSONObject json) {
        DspConfigInfoEntity entity = new DspConfigInfoEntity();
        entity.mConfigId = json.optString("configId");
        entity.mAdType = json.optInt("adType");
        entity.mDspId = json.optString("dspId");
        entity.mRequestUrl = json.optString("requestUrl");
        entity.mAdSoltId = json.optString("adSlotId");
        entity.mAppVersionName = json.optString("appVersionName");
        entity.mPackageName = json.optString("packageName");
        entity.mOpenSecondReq = json.optBoolean("openSecondReq");
        return entity;
    }

    public String getConfigId() {
        return mConfigId;
    }

    public int getAdType() {
        return mAdType;
    }

    public String getDspId() {
        return mDspId;
    }

    public String getRequestUrl() {
        return mRequestUrl;
    }

    public String getAdSoltId() {
        return mAdSoltId;
    }

    public String getAppVersionName() {
        return mAppVersionName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public boolean isOpenSecondReq() {
        return mOpenSecondReq;
    }
}
