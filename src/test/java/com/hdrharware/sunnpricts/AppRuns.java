package com.hdrharware.sunnpricts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.zentenia.app_photoeditor.MainActivity;
import com.zentenia.app_photoeditor.SplashScreenActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the tests: runs the app's main looper in step with real time, so that its timers and
 * its background HTTP calls to the stub server interleave as they do on a device.
 */
public final class AppRuns {

    private AppRuns() {
    }

    /**
     * Runs the main looper in 50 ms steps until the condition holds; fails after 20 s.
     */
    public static void until(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("timed out waiting for: " + what, condition.getAsBoolean());
    }

    /**
     * Starts MainActivity as the launcher does, from the launcher intent, with the phone-state
     * permission that the splash asks for granted.
     */
    public static Activity startMain() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    /**
     * Starts the app as its launcher does: MainActivity, then the splash from the request that it
     * makes for its result.
     */
    public static SplashScreenActivity startApp() {
        return Robolectric.buildActivity(SplashScreenActivity.class,
                shadowOf(startMain()).getNextStartedActivityForResult().intent).setup().get();
    }

    /**
     * What the stub DSP's report endpoint has received so far, as its JSON list.
     */
    public static String dspReports() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://dsp.example/dsp/reports").openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
