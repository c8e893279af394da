/*
 * Checks MainActivity's launch flow against StubServer: main starts the splash for a result, the
 * splash finishes when the close broadcast arrives, and main logs the result it gets back. Main's
 * news view then starts the feed plainly, and its sharing view starts the sharing screen for a
 * result. The test hands the splash result back itself, as the system would.
 */
package com.zentenia.app_photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.hdrharware.sunnpricts.AppRuns;
import com.hdrharware.sunnpricts.R;
import com.lorsatix.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mainRunsTheSplashForItsResultThenOpensTheFeedAndSharing() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Activity main = AppRuns.startMain();
        IntentForResult splashRequest = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SplashScreenActivity.class.getName(), splashRequest.intent.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, splashRequest.intent).setup().get();
        // The splash finishes on this broadcast; idling the main looper delivers it.
        app.sendBroadcast(new Intent(SplashScreenActivity.INTER_VIEW_CLOSE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());

        // DEBUG is on only while main handles the result, so its log line is written; the finally
        // restores it even if handling throws.
        boolean debug = Logger.DEBUG;
        Logger.DEBUG = true;
        try {
            shadowOf(main).receiveResult(splashRequest.intent, shadowOf(splash).getResultCode(), shadowOf(splash).getResultIntent());
        } finally {
            Logger.DEBUG = debug;
        }
        // Main's log for the result ends with the result code it received.
        assertTrue(ShadowLog.getLogsForTag(Logger.PUBLIC_TAG).stream().anyMatch(log -> log.msg.endsWith("result 1109")));

        main.findViewById(R.id.news).performClick();
        IntentForResult news = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NewsActivity.class.getName(), news.intent.getComponent().getClassName());
        // Robolectric records a plain startActivity with request code -1; sharing needs a
        // non-negative code, meaning it was started for a result.
        assertEquals(-1, news.requestCode);
        main.findViewById(R.id.sharing).performClick();
        IntentForResult sharing = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SharingActivity.class.getName(), sharing.intent.getComponent().getClassName());
        assertTrue("for a result", sharing.requestCode >= 0);
    }
}
