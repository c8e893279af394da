package com.zentenia.app_photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.lorsatix.Logger;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import stub.StubServer;

/**
 * Starts the app under Robolectric, its host here, and plays Android's part: the stub server up,
 * then the launcher activity from the launcher intent. An activity that the current one starts is
 * built from its intent and becomes current; when the current one finishes, its result goes back
 * to the activity that started it for a result, and the one that started it is current again.
 * -Dtap=news,sharing,save clicks the views of these id names, in order, each once it shows in the
 * current activity. The screen is a phone's, 360 by 640 dp. The looper runs until the launcher activity finishes or -Dseconds=... (30 by
 * default) pass, with the app's log on the console. Not a test: run it with
 * `mvn -q test -Dtest=AppLauncher`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AppLauncher {

    /** A started activity, with the request that started it and the activity that made it. */
    private static class Started {
        final ActivityController<? extends Activity> controller;
        final IntentForResult request;
        final Started caller;

        Started(IntentForResult request, Started caller) throws ClassNotFoundException {
            this.request = request;
            this.caller = caller;
            Class<? extends Activity> type = Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("AppLauncher: started " + type.getSimpleName());
            controller = Robolectric.buildActivity(type, request.intent).setup();
        }

        Activity activity() {
            return controller.get();
        }
    }

    @Test
    public void launch() throws Exception {
        StubServer.start();
        ShadowLog.stream = System.out;
        Logger.DEBUG = true;
        Application app = RuntimeEnvironment.getApplication();
        // The user allows what the splash asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Deque<String> taps = new ArrayDeque<>(Arrays.asList(System.getProperty("tap", "").split(",")));
        taps.remove("");
        Started launcher = new Started(new IntentForResult(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1), null);
        Started current = launcher;
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 30);
        while (!launcher.activity().isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            Activity activity = current.activity();
            IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null) {
                current.controller.pause().stop();
                current = new Started(next, current);
            } else if (activity.isFinishing() && current.caller != null) {
                current.controller.pause().stop().destroy();
                System.out.println("AppLauncher: finished " + activity.getClass().getSimpleName());
                Started caller = current.caller;
                caller.controller.restart();
                if (current.request.requestCode >= 0) {
                    int result = shadowOf(activity).getResultCode();
                    shadowOf(caller.activity()).receiveResult(current.request.intent, result, shadowOf(activity).getResultIntent());
                    System.out.println("AppLauncher: result " + result + " handed back to " + caller.activity().getClass().getSimpleName());
                }
                caller.controller.resume();
                current = caller;
            } else if (!taps.isEmpty()) {
                View view = activity.findViewById(activity.getResources().getIdentifier(taps.peek(), "id", activity.getPackageName()));
                if (view != null && view.isShown()) {
                    System.out.println("AppLauncher: tap " + taps.poll());
                    view.performClick();
                }
            }
        }
        System.out.println("AppLauncher: " + launcher.activity().getClass().getSimpleName()
                + (launcher.activity().isFinishing() ? " finished" : " still running at the time limit"));
    }
}
