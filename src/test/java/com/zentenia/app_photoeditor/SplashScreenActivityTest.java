/*
 * Tests SplashScreenActivity against the stub server, covering the own-ad path with its counters
 * and close broadcast, and the permission grant. It also covers the path taken once two own
 * splashes have shown, and loading drawables from assets. setUp resets static state that outlives
 * a test in the shared JVM.
 */
package com.zentenia.app_photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hdrharware.sunnpricts.AppRuns;
import com.hdrharware.sunnpricts.R;
import com.lorsatix.DspShowManager;
import com.lorsatix.ShareprefereUtil;
import com.zz.sdk.AdInitManager;
import com.zz.sdk.core.banner.BannerImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    private Application app;
    private ShareprefereUtil prefs;

    @Before
    public void setUp() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Both fields are static. A leftover non-empty IP would satisfy the IP waits below before
        // the activity had fetched one.
        DspShowManager.dspShowManager = null;
        SplashScreenActivity.IP = "";
        prefs = ShareprefereUtil.getInstance(app);
    }

    @Test
    public void splashShowsOwnAdAndFinishesOnTheAdCloseBroadcast() throws Exception {
        SplashScreenActivity activity = AppRuns.startApp();
        assertNotNull(activity.findViewById(R.id.ll_bottom_pra));
        assertEquals(R.drawable.as_sp, shadowOf(activity.imgBg.getDrawable()).getCreatedFromResId());
        assertNotNull("SDK started", AdInitManager.getContext());
        // onKeyDown returns true for back, so back does not leave the splash.
        assertTrue("back is swallowed", activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        AppRuns.until("public IP from the config server", () -> "127.0.0.1".equals(SplashScreenActivity.IP));
        AppRuns.until("splash ad shown", () -> activity.findViewById(BannerImageView.imageId) != null);
        ImageView adImage = activity.findViewById(BannerImageView.imageId);
        assertEquals(View.VISIBLE, ((ViewGroup) adImage.getParent()).getVisibility());
        // After one own splash, both SPLASH_COUNT and the own-ad counter stand at 1.
        assertEquals(1, prefs.getData("SPLASH_COUNT", 0));
        assertEquals(1, prefs.getData(DspShowManager.KEY_OPTIONG_IAD, 0));

        app.sendBroadcast(new Intent(SplashScreenActivity.INTER_VIEW_CLOSE_ACTION));
        // The broadcast is delivered on the main looper, so the looper is idled before the finish
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantingTheAskedPermissionsStartsTheSdkOnceAndAsksTheIpOverHttps() throws Exception {
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(4, asked.length);
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so this grants all four
        // permissions.
        activity.onRequestPermissionsResult(0, asked, new int[asked.length]);
        AppRuns.until("public IP from the config server", () -> "127.0.0.1".equals(SplashScreenActivity.IP));
        // Exactly one logged config request over https means the grant did not start the SDK a
        // second time.
        assertEquals(1, ShadowLog.getLogsForTag("DSP_CONFIG").stream()
                .filter(log -> log.msg.contains("[https://config.example/domain/domainConfig.do]")).count());
    }

    @Test
    public void twoOwnSplashesTodayTakeTheGdtPathAndFinishAtTheEndOfTheCountdown() throws Exception {
        // Seeding the own-ad counter at 2 sends startup down the GDT path. The activity finishes
        // when autoMainCountdown reaches 0, records GDT as the ad source, leaves SPLASH_COUNT at 0
        // and shows no banner image.
        prefs.saveData(DspShowManager.KEY_OPTIONG_IAD, 2);
        SplashScreenActivity activity = AppRuns.startApp();
        AppRuns.until("finished", activity::isFinishing);
        assertEquals("countdown ran out", 0, (int) ReflectionHelpers.<Integer>getField(activity, "autoMainCountdown"));
        assertEquals(DspShowManager.AD_FROM_TYPE_GDT, prefs.getData(DspShowManager.PROP_KEY_SDK_INIT_AD_FROM, 0));
        assertEquals(0, prefs.getData("SPLASH_COUNT", 0));
        assertEquals(null, activity.findViewById(BannerImageView.imageId));
    }

    @Test
    public void assetImageLoadsByItsPathAndAMissingOneHasNoBitmap() {
        BitmapDrawable logo = (BitmapDrawable) SplashScreenActivity.getDrawableByAssets(app, "images/android-logo-mask.png");
        // A missing file still yields a BitmapDrawable, only with a null bitmap.
        assertEquals(512, logo.getBitmap().getWidth());
        assertNull(((BitmapDrawable) SplashScreenActivity.getDrawableByAssets(app, "images/none.png")).getBitmap());
    }
}
