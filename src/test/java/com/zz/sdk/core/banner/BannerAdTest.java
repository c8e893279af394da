/*
 * Tests the SDK's banner views: showAd through DspAdApi against the stub's polled schedule, click
 * and download reports, the landing page and the close button. It also checks the action button's
 * padding, the icon-size rule that picks an image or an image-and-text view, and the size caps on
 * html ads. The class runs at 360x640dp xxhdpi, a 1080x1920 pixel screen, and the pixel sizes
 * below follow from that.
 */
package com.zz.sdk.core.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hdrharware.sunnpricts.AppRuns;
import com.zentenia.app_photoeditor.SplashScreenActivity;
import com.zz.sdk.AdInitManager;
import com.zz.sdk.core.DspAdApi;
import com.zz.sdk.core.common.dsp.ZZAdEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BannerAdTest {
    private Application app;
    /**
     * Set by show's success callback to the id of the schedule entry that served the ad.
     */
    private String configId;

    @Before
    public void setUp() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        AdInitManager.getInstance(app).init();
        DspAdApi.onPolling();
    }

    /** Asks DspAdApi for an ad of type until the polled schedule serves it and it is in container. */
    private Bundle show(RelativeLayout container, int type) throws InterruptedException {
        Bundle[] got = new Bundle[1];
        // One-element arrays let the callback and the lambda write these. asking lets a new
        // request go out only after the last one failed, so polls do not stack requests.
        boolean[] asking = new boolean[1];
        DspAdApi.ICallback callback = new DspAdApi.ICallback() {
            public void onSuccess(String id, Bundle extra) {
                configId = id;
                got[0] = extra;
            }

            public void onFail(String id, Bundle extra) {
                asking[0] = false;
            }
        };
        AppRuns.until("ad of type " + type + " shown", () -> {
            if (!asking[0]) {
                asking[0] = true;
                DspAdApi.showAd(container, 0, 0, type, callback);
            }
            // Success alone is not enough: the ad must also be in the container.
            return got[0] != null && container.getChildCount() > 0;
        });
        return got[0];
    }

    private static View banner(RelativeLayout container) {
        // The banner sits one level down, as the first child of the container's first child.
        return ((ViewGroup) container.getChildAt(0)).getChildAt(0);
    }

    private static boolean reported(String query) {
        try {
            return AppRuns.dspReports().contains(query);
        } catch (Exception e) {
            // A failed fetch here fails the test instead of reading as not yet reported.
            throw new AssertionError(e);
        }
    }

    @Test
    public void showAdPutsTheStubsAdOfEachKindInItsContainer() throws Exception {
        RelativeLayout container = new RelativeLayout(app);
        ZZAdEntity ad = (ZZAdEntity) show(container, 3).getSerializable("zzAdEntity");
        assertEquals("sch-splash-1", configId);
        assertEquals("http://dsp.example/dsp/landing?slot=splash-1", ad.getLandingUrl());
        assertEquals(3, ad.getDspType());
        assertEquals("dsp_24332997", ad.getDspId());
        ImageView image = container.findViewById(BannerImageView.imageId);
        // 1080 is the full 360dp width at 3x. 1620 keeps the served 640x960 image's ratio, since
        // 1080 × 960 / 640 = 1620.
        assertEquals(1080, image.getLayoutParams().width);
        assertEquals(1620, image.getLayoutParams().height);
        AppRuns.until("image drawn", () -> image.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(640, bitmap.getWidth());
        assertEquals(960, bitmap.getHeight());
        assertEquals(0xff3949ab, bitmap.getPixel(5, 5));

        // Indexed by type minus 1. Slot 2 is null because type 3 is checked above, so types 1, 2
        // and 4 give text, html and image-and-text views.
        Class<?>[] kinds = {BannerTextView.class, BannerHtmlView.class, null, BannerImageAndTextView.class};
        for (int type : new int[] {1, 2, 4}) {
            RelativeLayout other = new RelativeLayout(app);
            show(other, type);
            assertEquals(kinds[type - 1], banner(other).getClass());
        }
    }

    @Test
    public void clickReportsWithCoordinatesAndOpensLandingAndCloseRemovesTheAd() throws Exception {
        RelativeLayout container = new RelativeLayout(app);
        show(container, 4);
        BaseBannerView banner = (BaseBannerView) banner(container);
        View button = banner.mTextBtnView;
        // Touches go straight to the button in its own coordinates, so the report's dx, dy, ux and
        // uy are 13, 27, 17 and 29.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 13, 27, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 17, 29, 0));
        button.performClick();

        String macros = "&slot=native-1&dx=13&dy=27&ux=17&uy=29&w=1040&h=192&cid=clk-native-0001";
        AppRuns.until("click report", () -> reported("ev=click" + macros));
        AppRuns.until("download start report", () -> reported("ev=dl_start" + macros));
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertEquals("http://dsp.example/dsp/landing?slot=native-1", landing.getDataString());

        // Close empties the container and sends the broadcast that the splash screen finishes on.
        banner.mCloseView.performClick();
        assertEquals(0, container.getChildCount());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> SplashScreenActivity.INTER_VIEW_CLOSE_ACTION.equals(i.getAction())));
    }

    @Test
    public void actionButtonAndItsRoomComeBackForAnAdThatAsksForIt() {
        ZZAdEntity ad = new ZZAdEntity();
        ad.setTitle("title");
        BannerTextView banner = new BannerTextView(new BannerMainView(new RelativeLayout(app)));
        // The right padding is read before any update. Hiding the button for an ad with no action
        // text, then showing it for one with text, must leave this padding as it was.
        int room = banner.mContentLayout.getPaddingRight();
        banner.updateView(ad);
        assertEquals(View.GONE, banner.mTextBtnView.getVisibility());
        ad.setActionBtnText("Open");
        banner.updateView(ad);
        assertEquals(View.VISIBLE, banner.mTextBtnView.getVisibility());
        assertEquals(room, banner.mContentLayout.getPaddingRight());
    }

    /** The view an image-and-text ad with an icon of size (e.g. 200x100) from dspId lands in. */
    private Class<?> iconAdView(String dspId, int dspType, String size) throws InterruptedException {
        ZZAdEntity ad = new ZZAdEntity();
        ad.setViewType(ZZAdEntity.VIEW_TYPE_IMAGE_AND_TEXT);
        ad.setDspType(dspType);
        ad.setDspId(dspId);
        ad.setIconUrl("http://dsp.example/img/" + size + "/ff0000.png");
        RelativeLayout container = new RelativeLayout(app);
        // The entity goes straight into BannerMainView without the schedule, and the stub serves
        // an icon of the size named in the url.
        new BannerMainView(container).updateAd(ad);
        AppRuns.until("icon ad shown", () -> container.getChildCount() > 0);
        return banner(container).getClass();
    }

    @Test
    public void wideIconsShowAsImagesByTheDspsWidthRule() throws Exception {
        String gdt = "dsp_24332988";
        String jh = "dsp_24332989";
        // For gdt with type 1, a 200x100 icon becomes an image ad while 150x150 and 100x50 do not,
        // so the same 2:1 shape splits by width, and type 4 stays image-and-text. For jh, 240 wide
        // stays image-and-text while 241 becomes an image.
        assertEquals(BannerImageView.class, iconAdView(gdt, 1, "200x100"));
        assertEquals(BannerImageAndTextView.class, iconAdView(gdt, 1, "150x150"));
        assertEquals(BannerImageAndTextView.class, iconAdView(gdt, 1, "100x50"));
        assertEquals(BannerImageAndTextView.class, iconAdView(gdt, 4, "200x100"));
        assertEquals(BannerImageAndTextView.class, iconAdView(jh, 1, "240x100"));
        assertEquals(BannerImageView.class, iconAdView(jh, 1, "241x100"));
    }

    @Test
    public void htmlAdIsCappedAtNinetyPercentHeightAndFallsBackTo540x100() {
        ZZAdEntity ad = new ZZAdEntity();
        ad.setViewType(ZZAdEntity.VIEW_TYPE_HTML);
        ad.setDspType(1);
        ad.setHtml("<p>ad</p>");
        ad.setSize(540, 1000);
        RelativeLayout container = new RelativeLayout(app);
        BannerMainView view = new BannerMainView(container);
        view.updateAd(ad);
        // 540x1000 at full width would be 1080x2000, past 90% of the 1920 height. Height is
        // therefore capped at 1728, and width follows the ratio: 1728 × 540 / 1000 = 933.
        assertEquals(933, container.getChildAt(0).getLayoutParams().width);
        assertEquals(1728, container.getChildAt(0).getLayoutParams().height);

        ad.setSize(0, 0);
        view.updateAd(ad);
        // With no size the ad falls back to 540x100, doubled to fill the 1080 width as 1080x200.
        assertEquals(1080, view.getWidth());
        assertEquals(200, view.getHeight());
        assertEquals(200, container.getChildAt(0).getLayoutParams().height);
    }
}
