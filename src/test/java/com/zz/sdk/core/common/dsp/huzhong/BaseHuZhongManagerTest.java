/*
 * Tests the request and macro handling of the GDT manager. request sends an ad request whose
 * requestUrl is the stub's report endpoint, then decodes the query of the recorded report for that
 * slot. Each call uses its own slot, so the two requests in one test are told apart. Network, SIM
 * operator and last known location are set through Robolectric shadows before each request.
 */
package com.zz.sdk.core.common.dsp.huzhong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.hdrharware.sunnpricts.AppRuns;
import com.zz.sdk.AdInitManager;
import com.zz.sdk.core.DspAdManager;
import com.zz.sdk.core.common.config.response.DspConfigInfoEntity;
import com.zz.sdk.core.common.dsp.ZZAdEntity;
import com.zz.sdk.core.common.http.ZZHttpRequestUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BaseHuZhongManagerTest {
    private Application app;

    @Before
    public void setUp() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        AdInitManager.getInstance(app).init();
    }

    /** Sends the GDT DSP's request for slot to the stub's report endpoint; returns its decoded query. */
    private Map<String, String> request(String slot, boolean secondReq) throws Exception {
        // Pointing requestUrl at the report endpoint makes the stub record the ad request's query
        // like any report.
        JSONObject config = new JSONObject().put("adType", 1).put("dspId", "dsp_24332988").put("adSlotId", slot)
                .put("requestUrl", "http://dsp.example/dsp/report?").put("openSecondReq", secondReq);
        // The callbacks are ignored; only what reached the stub is checked.
        DspAdManager.getInstance().requestAd(DspConfigInfoEntity.parse(config), new ZZHttpRequestUtils.HttpRequestCallback() {
            public void onSuccess(Object result) {
            }

            public void onFailed(Object result) {
            }

            public void onException(String e) {
            }
        });
        JSONArray reports = new JSONObject(AppRuns.dspReports()).getJSONArray("reports");
        Map<String, String> query = new HashMap<>();
        for (int i = 0; i < reports.length(); i++) {
            // The trailing & stops one slot from also matching a longer slot name that starts with
            // it.
            if (reports.getString(i).contains("si=" + slot + "&")) {
                for (String pair : reports.getString(i).split("&")) {
                    // Splitting at the first = only keeps the = signs inside JSON values, and each
                    // value is then URL-decoded.
                    String[] nameValue = pair.split("=", 2);
                    query.put(nameValue[0], URLDecoder.decode(nameValue[1], "UTF-8"));
                }
            }
        }
        return query;
    }

    @Test
    public void requestSendsOutOfRangeCodesAsOneGpsOnlyWhenKnownAndVersionBySecondRequest() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // No active network and an out-of-range operator code both come out as 1. With no last
        // known location no gps parameter is sent, and the second-request flag gives version
        // 1.4.1.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(tm).setSimOperator("31026");
        Map<String, String> query = request("req-none", true);
        JSONObject device = new JSONObject(query.get("device"));
        assertEquals(1, device.getInt("network"));
        assertEquals(1, device.getInt("operator"));
        assertFalse(query.containsKey("gps"));
        assertEquals("1.4.1", query.get("v"));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // A connected LTE mobile network reports 4, operator 46001 reports 2, and the GPS fix goes
        // out as lng and lat. Without the second-request flag the version is 1.2.2.
        shadowOf(tm).setSimOperator("46001");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(116.5);
        location.setLatitude(39.75);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        query = request("req-lte", false);
        device = new JSONObject(query.get("device"));
        assertEquals(4, device.getInt("network"));
        assertEquals(2, device.getInt("operator"));
        JSONObject gps = new JSONObject(query.get("gps"));
        assertEquals(116.5, gps.getDouble("lng"), 0);
        assertEquals(39.75, gps.getDouble("lat"), 0);
        assertEquals("1.2.2", query.get("v"));
    }

    @Test
    public void handleMacroUrlFillsCoordinatesClickIdAndSizesByZoomScale() {
        ZZAdEntity ad = new ZZAdEntity();
        Map<String, Integer> xy = new HashMap<>();
        xy.put("DX_R", 1);
        xy.put("DY_R", 2);
        xy.put("UX_R", 3);
        xy.put("UY_R", 4);
        ad.setClickCoordinatesMap(xy);
        ad.setDownClickId("c9");
        // The second and third click-info values are 200 and 100, and the fourth and fifth are
        // 1080 and 540.
        ad.setClickInfo(2, 200, 100, 1080, 540, null, null);
        String url = "http://r/?x=__AZMX__&y=__AZMY__&cx=__AZCX__&cy=__AZCY__&id=__CLICK_ID__&w=__WIDTH__&h=__HEIGHT__";
        HuZhongGDTManager manager = new HuZhongGDTManager();

        ad.setAdZoomScale(200, 100, 100, 50);
        // When the zoom scale's two sizes differ, the macros take the coordinates map, the click
        // id and the 200x100 size.
        assertEquals("http://r/?x=1&y=2&cx=3&cy=4&id=c9&w=200&h=100", manager.handleMacroUrl(ad, url));
        ad.setAdZoomScale(200, 100, 200, 100);
        // replaceAll keeps the query from w= on. Equal zoom sizes, or a first size of zero, report
        // 1080x540 instead.
        assertEquals("w=1080&h=540", manager.handleMacroUrl(ad, url).replaceAll(".*&w=", "w="));
        ad.setAdZoomScale(0, 0, 200, 100);
        assertEquals("w=1080&h=540", manager.handleMacroUrl(ad, url).replaceAll(".*&w=", "w="));
        ad.setClickInfo(2, 200, 100, 0, 540, null, null);
        // With the fourth click-info value at 0, both size macros are left as written.
        assertEquals("w=__WIDTH__&h=__HEIGHT__", manager.handleMacroUrl(ad, url).replaceAll(".*&w=", "w="));
    }
}
