/*
 * Maps one answer of this DSP onto a new ZZAdEntity, reading each scalar with a JSON opt getter,
 * so a missing member becomes 0, false or "" instead of an error. The eight URL arrays are
 * appended to the matching event lists of the entity, and the optional header object becomes its
 * WebView header map. BaseAdManager calls parse from its request callback and treats a null return
 * as no ad, reporting it as a failure.
 */
package com.zz.sdk.core.common.dsp.huzhong.response;

import com.zz.sdk.core.common.dsp.BaseResponseEntity;
import com.zz.sdk.core.common.dsp.ZZAdEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the HuZhong DSP's answer. An answer with an ad:
 * <pre>
 * {"ad": {"viewType": 1-4 (ZZAdEntity.VIEW_TYPE_*), "img": "", "icon": "", "title": "", "desc": "",
 *         "html": "", "width": 0, "height": 0, "btnText": "", "landingUrl": "",
 *         "download": false, "clickId": "", "clickUrls": [""],
 *         "downloadStartUrls": [], "downloadSuccessUrls": [], "downloadFailUrls": [],
 *         "installStartUrls": [], "installSuccessUrls": [], "installFailUrls": [], "activeUrls": [],
 *         "htmlHeaders": {"name": "value"}}}
 * </pre>
 * Every member of "ad" may be left out. An answer without "ad" holds no ad.
 */
public class HuZhongResponseEntity extends BaseResponseEntity {

    @Override
    public ZZAdEntity parse(JSONObject result) {
        JSONObject ad = result.optJSONObject("ad");
        // Only a missing "ad", or one that is not an object, gives null; an empty "ad" object
        // still yields an entity with every field at its default.
        if (ad == null) {
            return null;
        }

        ZZAdEntity entity = new ZZAdEntity();
        entity.setViewType(ad.optInt("viewType"));
        entity.setImgUrl(ad.optString("img"));
        entity.setIconUrl(ad.optString("icon"));
        entity.setTitle(ad.optString("title"));
        entity.setDesc(ad.optString("desc"));
        entity.setHtml(ad.optString("html"));
        entity.setSize(ad.optInt("width"), ad.optInt("height"));
        entity.setActionBtnText(ad.optString("btnText"));
        entity.setLandingUrl(ad.optString("landingUrl"));
        entity.setDownloadAd(ad.optBoolean("download"));
        entity.setDownClickId(ad.optString("clickId"));

        // URLs are appended to the lists the entity created, not put in their place; each array
        // maps to one list, so a mismatched key leaves that list empty.
        addUrls(entity.getEventClickUrlList(), ad.optJSONArray("clickUrls"));
        addUrls(entity.getEventStartDownloadUrlList(), ad.optJSONArray("downloadStartUrls"));
        addUrls(entity.getEventDownloadSuccessUrlList(), ad.optJSONArray("downloadSuccessUrls"));
        addUrls(entity.getEventDownloadFailUrlList(), ad.optJSONArray("downloadFailUrls"));
        addUrls(entity.getEventStartInstallUrlList(), ad.optJSONArray("installStartUrls"));
        addUrls(entity.getEventInstallSuccessUrlList(), ad.optJSONArray("installSuccessUrls"));
        addUrls(entity.getEventInstallFaildUrlList(), ad.optJSONArray("installFailUrls"));
        addUrls(entity.getEventActiveUrlList(), ad.optJSONArray("activeUrls"));

        JSONObject headers = ad.optJSONObject("htmlHeaders");
        if (headers != null) {
            HashMap<String, String> headerMap = new HashMap<String, String>();
            // Each value goes through optString, so a number or boolean header value is stored as
            // its text.
            Iterator<String> names = headers.keys();
            while (names.hasNext()) {
                String name = names.next();
                headerMap.put(name, headers.optString(name));
            }
            entity.setWebViewReqHeaderMap(headerMap);
        }
        return entity;
    }

    private static void addUrls(List<String> urls, JSONArray array) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Elements keep their array order, and duplicates are kept.
                urls.add(array.optString(i));
            }
        }
    }
}
