/*
 * Builds a GET ad request for this DSP family and rewrites the tracking URLs of a returned ad.
 * sendAdRequest appends the URL-encoded query from createRequestParam to the given URL and hands
 * the shared mRequestCallback to the HTTP helper. That query holds slot and app fields, a JSON
 * device block and an optional GPS block. For download ads, handleMacroUrlForDown passes each
 * event URL list to the list overload of handleMacroUrl, which rewrites entries in place through
 * the string overload. HuZhongGDTManager and HuZhongJHManager override only getDspName, and
 * isCurrentDsp accepts an ID from either.
 */
package com.zz.sdk.core.common.dsp.huzhong;

import android.content.Context;
import android.text.TextUtils;

import com.zz.sdk.core.common.config.response.DspConfigInfoEntity;
import com.zz.sdk.core.common.dsp.BaseAdManager;
import com.zz.sdk.core.common.dsp.BaseResponseEntity;
import com.zz.sdk.core.common.dsp.ZZAdEntity;
import com.zz.sdk.core.common.dsp.huzhong.response.HuZhongResponseEntity;
import com.zz.sdk.core.common.http.ZZHttpParameUtils;
import com.zz.sdk.core.common.http.ZZHttpRequestUtils;
import com.zz.sdk.framework.utils.LogUtils;
import com.zz.sdk.framework.utils.StringUtils;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseHuZhongManager extends BaseAdManager {

    /**
     * Sent as the v parameter only when the config enables a second request; otherwise the literal
     * 1.2.2 is sent.
     */
    protected static final String PROTOCOL_VERSION_NAME = "1.4.1";

    @Override
    public void sendAdRequest(String adRequestUrl) {
        // The query has no leading separator and is simply concatenated, so adRequestUrl must
        // already end where parameters may begin, for example with a question mark.
        String param = StringUtils.toString(createRequestParam(getContext(), mDspConfigInfoEntity));
        LogUtils.i("DSP", new StringBuilder()
                .append("<广告拉取>").append(getDspName()).append("DSP[")
                .append(mDspConfigInfoEntity != null ? mDspConfigInfoEntity.getDspId() : "null").append("]广告请求链接[").append(adRequestUrl).append("], 参数::->").append(param)
                .toString());

        // 发起广告拉取请求
        ZZHttpRequestUtils.sendHttpRequestForGet(getContext(),
                createRequestHeader(), adRequestUrl + param, null, false, mRequestCallback);
    }

    @Override
    protected Map<String, String> createRequestHeader() {
        // No custom headers are supplied; everything the DSP receives travels in the query string.
        return null;
    }

    @Override
    public BaseResponseEntity getResponseEntity() {
        // A new, empty entity is returned on each call.
        return new HuZhongResponseEntity();
    }

    @Override
    public String getDspName() {
        return "互众";
    }

    @SuppressWarnings("deprecation")
    private StringBuffer createRequestParam(final Context context, final DspConfigInfoEntity dspConfigInfo) {
        // 一、拼装请求参数
        StringBuffer requestParam = new StringBuffer();
        // One try covers all plain parameters. If any step throws, for example when the slot ID or
        // the config itself is null, the remaining ones in this block are skipped, while the
        // device and GPS blocks below are still appended.
        try {
            // The ip value is the fixed word client rather than an address.
            requestParam.append("ip=").append(URLEncoder.encode("client", "UTF-8"));
            requestParam.append("&").append("ua=").append(URLEncoder.encode(
                    StringUtils.toString(ZZHttpParameUtils.getUserAgent(context)), "UTF-8"));
            requestParam.append("&").append("si=").append(URLEncoder.encode(dspConfigInfo.getAdSoltId(), "UTF-8"));
            requestParam.append("&").append("app_version=").append(URLEncoder.encode(
                    StringUtils.toString(dspConfigInfo.getAppVersionName()), "UTF-8"));
            requestParam.append("&").append("package_name=").append(URLEncoder.encode(
                    StringUtils.toString(dspConfigInfo.getPackageName()), "UTF-8"));
            requestParam.append("&").append("mimes=").append(URLEncoder.encode("jpg,gif,png,webp,icon,txt,c", "UTF-8"));
            requestParam.append("&").append("v=").append(URLEncoder.encode(
                    dspConfigInfo.isOpenSecondReq() ? PROTOCOL_VERSION_NAME : "1.2.2", "UTF-8"));
        } catch (Exception e) {
            LogUtils.u("DSP", "<DSP拉取>构造" + getDspName() + "Dsp请求广告参数异常.", e);
        }

        // 二、拼装设备参数
        JSONObject deviceJson = new JSONObject();
        // If a getter throws, the keys already put remain and the rest are missing, yet the
        // partial object is still sent below.
        try {
            deviceJson.put("udid", ZZHttpParameUtils.getIMEI(context));
            deviceJson.put("identify_type", "imei");
            deviceJson.put("android_id", ZZHttpParameUtils.getAndroidId(context));
            deviceJson.put("mac", ZZHttpParameUtils.getMacAddress(context));
            deviceJson.put("vendor", ZZHttpParameUtils.getSystemBrand());
            deviceJson.put("model", ZZHttpParameUtils.getSystemModel());
            deviceJson.put("os", 1);    // 1代表是Android

            /*
             * 网络类型: 1、2、3、4 原样传递, 其它按1处理
             */
            int network;
            switch (ZZHttpParameUtils.getNetworkType(context)) {
            case 1:
                network = 1;
                break;
            case 2:
                network = 2;
                break;
            case 3:
                network = 3;
                break;
            case 4:
                network = 4;
                break;
            default:
                network = 1;
                break;
            }
            deviceJson.put("network", network);

            /*
             * 运营商类型: 1、2、3 原样传递, 其它按1处理
             */
            int operator;
            switch (ZZHttpParameUtils.getProviderType(context)) {
            case 1:
                operator = 1;
                break;
            case 2:
                operator = 2;
                break;
            case 3:
                operator = 3;
                break;
            default:
                operator = 1;
                break;
            }
            deviceJson.put("operator", operator);
            // Density goes as a string, while width and height go as numbers.
            deviceJson.put("density", String.valueOf(ZZHttpParameUtils.getScreenDensity(context)));
            // A null or short array sends 0 for each missing dimension; for example, an array
            // holding only 720 gives width 720 and height 0.
            int[] screenSize = ZZHttpParameUtils.getScreenSize(context);
            deviceJson.put("width", screenSize != null && screenSize.length > 0 ? screenSize[0] : 0);
            deviceJson.put("height", screenSize != null && screenSize.length > 1 ? screenSize[1] : 0);
        } catch (Exception e) {
            LogUtils.u("DSP", "<DSP拉取>构造" + getDspName() + "Dsp请求广告参数[设备信息]异常.", e);
        }

        // The whole device JSON is serialized and URL-encoded into a single device parameter.
        try {
            requestParam.append("&").append("device=").append(URLEncoder.encode(StringUtils.toString(deviceJson), "UTF-8"));
        } catch (Exception e) {
            LogUtils.u("DSP", "<DSP拉取>构造" + getDspName() + "Dsp请求广告参数异常, 将设备信息写入请求参数异常.", e);
        }

        // 三、拼装位置参数
        Double[] location = ZZHttpParameUtils.getLocation(getContext());
        // GPS is optional: with fewer than two values no gps parameter is added at all. Index 0 is
        // taken as longitude and index 1 as latitude.
        if (location != null && location.length >= 2) {
            JSONObject gpsJson = new JSONObject();
            try {
                gpsJson.put("lng", location[0]);
                gpsJson.put("lat", location[1]);
                // Records the moment the parameters are built, in milliseconds since the epoch.
                gpsJson.put("timestamp", System.currentTimeMillis());
            } catch (Exception e) {
                LogUtils.u("DSP", "<DSP拉取>构造" + getDspName() + "Dsp请求广告参数异常, 设置位置信息参数异常.", e);
            }

            try {
                requestParam.append("&").append("gps=").append(URLEncoder.encode(StringUtils.toString(gpsJson), "UTF-8"));
            } catch (Exception e) {
                LogUtils.u("DSP", "<DSP拉取>构造" + getDspName() + "Dsp请求广告参数异常, 将位置信息写入请求参数异常.", e);
            }
        }

        return requestParam;
    }

    // ------------ 互众特殊宏替换方式, 跟具体某一个广告有关(下载相关事件) ------------ //

    /**
     * 处理下载事件宏
     * @param adEntity 广告实体
     */
    @Override
    public void handleMacroUrlForDown(ZZAdEntity adEntity) {
        // A null ad does nothing. The event time is reset to 0 before the lists are processed. The
        // results of the handleMacroUrl calls are ignored because each list is rewritten in place,
        // so every event list must support set.
        if (null != adEntity) {
            // 重置事件时间
            adEntity.setEventTime(0L);

            // ---------- 下载相关 ---------- //
            // 开始下载
            handleMacroUrl(adEntity, adEntity.getEventStartDownloadUrlList());
            // 下载完成
            handleMacroUrl(adEntity, adEntity.getEventDownloadSuccessUrlList());
            // 下载失败
            handleMacroUrl(adEntity, adEntity.getEventDownloadFailUrlList());

            // ---------- 安装 ---------- //
            // 开始安装
            handleMacroUrl(adEntity, adEntity.getEventStartInstallUrlList());
            // 安装成功
            handleMacroUrl(adEntity, adEntity.getEventInstallSuccessUrlList());
            // 安装失败
            handleMacroUrl(adEntity, adEntity.getEventInstallFaildUrlList());

            // ---------- 激活 ---------- //
            // 激活通知, 读取当前的广告实体的激活通知链接
            handleMacroUrl(adEntity, adEntity.getEventActiveUrlList());
        }
    }

    /**
     * 处理URL中的宏
     */
    @Override
    public List<String> handleMacroUrl(final ZZAdEntity adEntity, final List<String> monitorUrls) {
        // Null or empty input is returned unchanged, as the same reference.
        if (null == adEntity || null == monitorUrls || monitorUrls.isEmpty()) {
            return monitorUrls;
        }

        // Walks by index and uses set, so the caller's own list ends up holding the rewritten
        // URLs; null or empty entries stay where they are.
        for (int i = 0; i < monitorUrls.size(); i++) {
            String monitorUrl = monitorUrls.get(i);
            if (TextUtils.isEmpty(monitorUrl)) {
                continue;
            }

            monitorUrls.set(i, handleMacroUrl(adEntity, monitorUrl));
        }

        return monitorUrls;
    }

    /**
     * 处理URL中的宏
     */
    @Override
    public String handleMacroUrl(final ZZAdEntity adEntity, String monitorUrl) {
        // Macros are substituted in a fixed order: click coordinates, then click ID, then size. A
        // URL with none of them comes back unchanged.
        if (null == adEntity || TextUtils.isEmpty(monitorUrl)) {
            return monitorUrl;
        }

        try {
            // 获取点击点的坐标
            Map<String, Integer> clickCoordinate = adEntity.getClickCoordinatesMap();
            // Coordinate macros are resolved only when the map has entries. Each macro takes the
            // value under its own key, and a key absent from a non-empty map inserts the text
            // null.
            if (null != clickCoordinate && !clickCoordinate.isEmpty()) {
                if (monitorUrl.indexOf("__AZMX__") >= 0) {
                    // replaceAll reads the macro as a regex, but these macro names and the number
                    // or null replacements contain no regex or replacement metacharacters, so the
                    // text is replaced literally.
                    monitorUrl = monitorUrl.replaceAll("__AZMX__", String.valueOf(clickCoordinate.get("DX_R")));
                }

                if (monitorUrl.indexOf("__AZMY__") >= 0) {
                    monitorUrl = monitorUrl.replaceAll("__AZMY__", String.valueOf(clickCoordinate.get("DY_R")));
                }

                if (monitorUrl.indexOf("__AZCX__") >= 0) {
                    monitorUrl = monitorUrl.replaceAll("__AZCX__", String.valueOf(clickCoordinate.get("UX_R")));
                }

                if (monitorUrl.indexOf("__AZCY__") >= 0) {
                    monitorUrl = monitorUrl.replaceAll("__AZCY__", String.valueOf(clickCoordinate.get("UY_R")));
                }
            }

            // 处理点击ID宏
            if (!TextUtils.isEmpty(adEntity.getDownClickId()) && monitorUrl.indexOf("__CLICK_ID__") >= 0) {
                // replace takes the click ID as it is, "$" and "\" included.
                monitorUrl = monitorUrl.replace("__CLICK_ID__", adEntity.getDownClickId());
            }

            // 处理图片宽高
            if (monitorUrl.indexOf("__WIDTH__") >= 0 || monitorUrl.indexOf("__HEIGHT__") >= 0) {
                // Image size is used only when the width zoom scale lies strictly between 0 and 1.
                // For example, scale 0.5 with a 300x200 image sends 300 and 200, while scale 0 or
                // 1 sends the ad slot size.
                boolean isZoom = adEntity.getWidthZoomScale() > 0 && adEntity.getWidthZoomScale() < 1;
                int width = isZoom ? adEntity.mImgWidth : adEntity.mAdSlotWidth;
                int height = isZoom ? adEntity.mImgHeight : adEntity.mAdSlotHeight;

                // Both macros are replaced only when the chosen width is positive, so a height of
                // 0 can still be sent. With width 0, both macros stay in the URL.
                if (width > 0) {
                    monitorUrl = monitorUrl.replace("__WIDTH__", String.valueOf(width));
                    monitorUrl = monitorUrl.replace("__HEIGHT__", String.valueOf(height));
                }
            }
        } catch (Throwable throwable) {
            // Any failure is logged, and the URL is returned with whatever substitutions were
            // already made.
            LogUtils.printStackTrace(throwable);
        }

        return monitorUrl;
    }

    /**
     * Matches an ID belonging to either subclass; each keeps its own fixed ID set.
     */
    public static boolean isCurrentDsp(String dspId) {
        return HuZhongGDTManager.isCurrentDsp(dspId) || HuZhongJHManager.isCurrentDsp(dspId);
    }
}
