/*
 * Tests the display limits that DspShowManager keeps in shared preferences, by the ad kind passed
 * to show: 1 for the banner, 2 for the screen ad and 3 for the splash, as the test names give
 * them. Each test sets counts directly with saveData and advances the open count with addDayOpen.
 */
package com.lorsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DspShowManagerTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private DspShowManager manager;
    private ShareprefereUtil prefs;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the static instance makes getInstance build a new manager for this test instead
        // of returning the previous test's.
        DspShowManager.dspShowManager = null;
        manager = DspShowManager.getInstance(app);
        prefs = ShareprefereUtil.getInstance(app);
    }

    private void openTimes(int times) {
        for (int i = 0; i < times; i++) {
            manager.addDayOpen();
        }
    }

    @Test
    public void bannerShowsOnOddEarlyOpensAndUpToThreeFromTheSixth() {
        // Expected results for opens one to five; the count is saved before each check so only the
        // open number decides.
        boolean[] expected = {true, false, true, false, true};
        for (boolean show : expected) {
            openTimes(1);
            prefs.saveData("BANNER_COUNT", 5);
            assertEquals(show, manager.show(1));
        }
        // The sixth open switches to the count rule: 2 banners so far allow one more, and the
        // third reaches the limit.
        openTimes(1);
        prefs.saveData("BANNER_COUNT", 2);
        assertTrue(manager.show(1));
        manager.addBannerCount();
        assertFalse(manager.show(1));
    }

    @Test
    public void screenShowsOnOpensTwoAndFourEvenPastTheCap() {
        // Screen ads show on opens two and four even with 3 already counted.
        boolean[] expected = {false, true, false, true, false};
        for (boolean show : expected) {
            openTimes(1);
            prefs.saveData("SCREEN_COUNT", 3);
            assertEquals(show, manager.show(2));
        }
        openTimes(1);
        prefs.saveData("SCREEN_COUNT", 2);
        assertTrue(manager.show(2));
        manager.addScreenCount();
        assertFalse(manager.show(2));
        // Kind 7 is not shown.
        assertFalse(manager.show(7));
    }

    @Test
    public void splashIsCappedAtFourAPeriod() {
        // Two opens in, the splash shows four times and is refused on the fifth try.
        openTimes(2);
        for (int i = 0; i < 4; i++) {
            assertTrue(manager.show(3));
            manager.addSplashCount();
        }
        assertFalse(manager.show(3));
    }

    @Test
    public void addDayOpenStartsANewPeriodAfterADay() {
        openTimes(3);
        manager.addSplashCount();
        manager.addSplashOptionCount(DspShowManager.AD_FROM_TYPE_IAD);
        manager.addSplashOptionCount(DspShowManager.AD_FROM_TYPE_GDT);
        assertEquals(3, prefs.getData("APP_DAY_OPEN", 0));
        assertEquals(1, prefs.getData(DspShowManager.KEY_OPTIONG_IAD, 0));

        // A last time one minute short of a day is the same period, so opens keep adding up.
        prefs.saveData("SHOW_LAST_TIME", System.currentTimeMillis() - DAY + 60000);
        openTimes(1);
        assertEquals("still within the day", 4, prefs.getData("APP_DAY_OPEN", 0));

        // Exactly a day ago starts a new period: opens restart at 1, splash and option counts
        // return to 0, and the splash shows again.
        prefs.saveData("SHOW_LAST_TIME", System.currentTimeMillis() - DAY);
        openTimes(1);
        assertEquals(1, prefs.getData("APP_DAY_OPEN", 0));
        assertEquals(0, prefs.getData("SPLASH_COUNT", 0));
        assertEquals(0, prefs.getData(DspShowManager.KEY_OPTIONG_IAD, 0));
        assertEquals(0, prefs.getData(DspShowManager.KEY_OPTIONG_GDT, 0));
        assertTrue(manager.show(3));
    }
}
