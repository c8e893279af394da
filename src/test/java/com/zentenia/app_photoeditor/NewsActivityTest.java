/*
 * Robolectric tests drive NewsActivity against a stub server, reading its private list, page
 * counter, paging cursor and adapter by reflection. They poll with AppRuns.until while pages,
 * images and feed ads load asynchronously. Each test builds its own activity, and helpers turn a
 * list position into its visible row and pull a shown feed ad out of a row. Window-size qualifiers
 * set how many rows are laid out, which decides whether a page's last row pulls the next page by
 * itself or only getNews() does.
 */
package com.zentenia.app_photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hdrharware.sunnpricts.AppRuns;
import com.hdrharware.sunnpricts.R;
import com.lorsatix.widget.library.PullToRefreshListView;
import com.zentenia.app_photoeditor.NewsActivity.NewsBean;
import com.zz.sdk.AdInitManager;
import com.zz.sdk.core.DspAdApi;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @BeforeClass
    public static void startStub() {
        StubServer.start();
    }

    @Before
    public void freshGlide() {
        // Glide's engine outlives a test; a load still in flight when the last test's looper was
        // reset never completes, and the same load asked for again would join it.
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
    }

    /**
     * Tests keep the returned list and poll its size, so they depend on pages being appended to
     * this same list object.
     */
    private static List<NewsBean> news(NewsActivity activity) {
        return ReflectionHelpers.getField(activity, "listNews");
    }

    /**
     * The pull-to-refresh view is the first child of rl_new_root, and its inner ListView holds the
     * header and the item rows.
     */
    private static ListView listOf(NewsActivity activity) {
        ViewGroup root = activity.findViewById(R.id.rl_new_root);
        return ((PullToRefreshListView) root.getChildAt(0)).getRefreshableView();
    }

    /** The row view shown for a list position (the header is position 0), or null. */
    private static View row(ListView list, int position) {
        // getChildAt counts only laid-out children, so the first visible position is subtracted.
        // For example, position 6 is child 6 at the top of the list but child 3 once the list
        // starts at position 3.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The feed ad shown in a row's ad area, or null. */
    private static View adOf(View row) {
        ViewGroup area = row == null ? null : row.findViewById(R.id.ad_view);
        // An area that is hidden or still empty counts as no ad, so pollers can call this on rows
        // whose ad has not arrived.
        return area != null && area.getVisibility() == View.VISIBLE && area.getChildCount() > 0 ? area.getChildAt(0) : null;
    }

    private static void untilPage(NewsActivity activity, int newsIndex) throws InterruptedException {
        // Going by the label, newsIndex runs one ahead of the pages loaded, so untilPage(activity,
        // 2) waits for the first page.
        AppRuns.until("page " + (newsIndex - 1), () -> ReflectionHelpers.<Integer>getField(activity, "newsIndex") == newsIndex);
    }

    /**
     * The 2000dp-high window lays out the header and all eight first-page rows at once, which lets
     * the last row trigger the second page.
     */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void feedShowsRowsByTypeLoadsTheNextPageAndGoesBack() throws Exception {
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class).setup();
        NewsActivity activity = controller.get();
        List<NewsBean> news = news(activity);
        AppRuns.until("first page", () -> news.size() >= 8);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_loading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_new_root).getVisibility());

        ListView list = listOf(activity);
        // areas is indexed by litpictype 1 to 3, with slot 0 unused. images is indexed by
        // litpictype 0 to 4, where types 0 and 4 expect no image.
        int[] areas = {0, R.id.img_right, R.id.ll_oneImg, R.id.ll_threeImg};
        int[][] images = {{}, {R.id.img_right}, {R.id.img_big}, {R.id.img_one, R.id.img_two, R.id.img_three}, {}};
        for (int position = 1; position <= 8; position++) {
            View row = row(list, position);
            // Item i sits at list position i + 1 because of the header.
            NewsBean bean = news.get(position - 1);
            assertEquals(bean.title, ((TextView) row.findViewById(R.id.txt_msg)).getText().toString());
            for (int type = 1; type <= 3; type++) {
                // Only the area matching the row's type is visible, and a row of type 0 or 4 has
                // all three areas gone.
                assertEquals("row " + position + " area " + type, bean.litpictype == type ? View.VISIBLE : View.GONE,
                        row.findViewById(areas[type]).getVisibility());
            }
            for (int image : images[bean.litpictype]) {
                AppRuns.until("image of row " + position, () -> ((ImageView) row.findViewById(image)).getDrawable() != null);
            }
        }

        // All of the first page shows, so its last row asks for the page after id 5008.
        AppRuns.until("second page", () -> news.size() >= 16);
        for (int i = 0; i < 16; i++) {
            // Ids 5001 to 5016 in order show that the second page follows the first with no gap or
            // repeat.
            assertEquals(5001 + i, news.get(i).id);
        }
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
        // destroy() must also unregister the activity's receiver for the close broadcast, which
        // the application shadow checks.
        controller.destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(SplashScreenActivity.INTER_VIEW_CLOSE_ACTION)));
    }

    /**
     * The 200dp-high window keeps few rows on screen. getView is called directly, reusing one row
     * view as a recycled row.
     */
    @Test
    @Config(qualifiers = "w360dp-h200dp")
    public void recycledRowsShowTheirOwnItemAndAskOnceForTheirAd() throws Exception {
        AdInitManager.getInstance(RuntimeEnvironment.getApplication()).init();
        DspAdApi.onPolling();
        // Waits until one poll has put a type-4 entry in the static schedule, before the activity
        // exists.
        AppRuns.until("ad schedule", () -> ReflectionHelpers.<Map<Integer, ?>>getStaticField(DspAdApi.class, "sDspConfigMap").containsKey(4));
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        AppRuns.until("first page", () -> news(activity).size() >= 8);
        ListView list = listOf(activity);
        BaseAdapter adapter = ReflectionHelpers.getField(activity, "adapterNews");
        // Items 1, 3 and 2 have a big image, none and three images.
        View row = adapter.getView(1, null, list);
        // Item 3 has no image, so when it is bound into the row item 1 used, item 1's big-image
        // area must not stay visible.
        adapter.getView(3, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.ll_oneImg).getVisibility());
        adapter.getView(2, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_one).getVisibility());

        // Item 5's row asks for its ad, is bound again, then shows item 4 before the ad comes.
        adapter.getView(5, row, list);
        adapter.getView(5, row, list);
        adapter.getView(4, row, list);
        AppRuns.until("feed ad", () -> ReflectionHelpers.<Integer>getField(adapter, "requestSuccessCount") > 0);
        // The ad area stays empty after a success because the row now shows item 4. A single
        // native-1 line in the DSP log shows that the second bind of item 5 asked nothing.
        assertEquals(0, ((ViewGroup) row.findViewById(R.id.ad_view)).getChildCount());
        assertEquals(1, ShadowLog.getLogsForTag("DSP").stream().filter(log -> log.msg.contains("si=native-1")).count());
    }

    /**
     * In the 640dp window position 6 is on screen at first and off screen after scrolling to the
     * end, which forces its row to be recycled.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void feedAdStaysOnRowFiveAndItsClickIsReportedAndHidesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRuns.startApp();
        // Asks for a type-4 ad until the request no longer fails with a null config id, read as
        // the schedule not yet serving that type. The container is thrown away.
        AppRuns.until("ad schedule", () -> {
            boolean[] none = {false};
            DspAdApi.showAd(new RelativeLayout(app), 0, 0L, 4, new DspAdApi.ICallback() {
                @Override
                public void onSuccess(String configId, Bundle extra) {
                }

                @Override
                public void onFail(String configId, Bundle extra) {
                    none[0] = configId == null;
                }
            });
            return !none[0];
        });

        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ListView list = listOf(activity);
        // The ad's image loads off the main thread; its views come in when it is there.
        AppRuns.until("feed ad on row 5", () -> adOf(row(list, 6)) != null && ((ViewGroup) adOf(row(list, 6))).getChildCount() > 0);
        // Position 6 holds item index 5. This ad instance is kept to compare after recycling.
        View ad = adOf(row(list, 6));

        // Scroll it out and back: recycled rows rebind, and the ad comes back to row 5.
        AppRuns.until("row 5 scrolled out", () -> {
            // Selection is set again on each poll, and the loop ends once position 6 has left the
            // screen.
            list.setSelection(list.getCount() - 1);
            return list.getFirstVisiblePosition() > 6;
        });
        list.setSelection(0);
        AppRuns.until("scrolled back", () -> row(list, 6) != null && list.getFirstVisiblePosition() == 0);
        // The same ad view, not a newly requested one, must come back to position 6.
        assertSame(ad, adOf(row(list, 6)));

        int[] at = new int[2];
        ad.getLocationOnScreen(at);
        View.OnTouchListener touch = shadowOf(ad).getOnTouchListener();
        // The events reach the touch listener with view-local coordinates, and the expected report
        // carries 31,17 and 33,19, so the ad reports local rather than screen points.
        touch.onTouch(ad, touchAt(MotionEvent.ACTION_DOWN, at, 31, 17));
        touch.onTouch(ad, touchAt(MotionEvent.ACTION_UP, at, 33, 19));
        ad.performClick();
        AppRuns.until("click report", () -> reports().contains("ev=click&slot=native-1&dx=31&dy=17&ux=33&uy=19"));
        assertEquals(View.GONE, ad.getVisibility());
    }

    /** A touch at (x, y) in the view at screen position at, as the window hands it to the view. */
    private static MotionEvent touchAt(int action, int[] at, int x, int y) {
        // With at (10, 400) and an offset of (31, 17), the raw point is (41, 417) while getX and
        // getY give (31, 17).
        MotionEvent event = MotionEvent.obtain(0, 0, action, at[0] + x, at[1] + y, 0);
        event.setLocation(x, y);
        return event;
    }

    private static String reports() {
        try {
            // A failed fetch reads as no reports yet, so the poll tries again instead of throwing.
            return AppRuns.dspReports();
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void rowClickOpensTheDetailOnItsPage() throws Exception {
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        List<NewsBean> news = news(activity);
        AppRuns.until("first page", () -> news.size() >= 8);
        ListView list = listOf(activity);
        // Position 3 is item index 2, one less for the header.
        list.performItemClick(row(list, 3), 3, 0);
        AppRuns.until("detail started", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewDetialActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(news.get(2).detailPath, intent.getStringExtra("url"));

        NewDetialActivity detail = Robolectric.buildActivity(NewDetialActivity.class, intent).setup().get();
        // The detail screen's WebView is the content view's first child, and it must have loaded
        // the url the intent carried.
        WebView web = (WebView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(news.get(2).detailPath, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void cursorIsTheLastItemOfEachPageAndStaysPastTheEnd() throws Exception {
        // The default window shows only part of the first page, so only getNews() loads pages.
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        List<NewsBean> news = news(activity);
        untilPage(activity, 2);
        assertCursor(activity, news.get(7));
        activity.getNews();
        untilPage(activity, 3);
        activity.getNews();
        untilPage(activity, 4);
        // Pages of 8, 8 and 4 give 20 items, so the third page is the short last one.
        assertEquals(20, news.size());
        assertCursor(activity, news.get(19));

        // Past the end the server answers an empty "news" array.
        activity.getNews();
        untilPage(activity, 5);
        // The empty page still moves newsIndex to 5 but adds nothing and leaves the cursor on item
        // 20. The ListView counts 21: the 20 items plus the header.
        assertEquals(20, news.size());
        assertEquals(21, listOf(activity).getCount());
        assertCursor(activity, news.get(19));
    }

    private static void assertCursor(NewsActivity activity, NewsBean last) {
        // newsLastID, pubtime and weight are the activity's paging cursor, and all three must
        // match the given item.
        assertEquals(last.id, (int) ReflectionHelpers.<Integer>getField(activity, "newsLastID"));
        assertEquals(last.pubtime, (long) ReflectionHelpers.<Long>getField(activity, "pubtime"));
        assertEquals(last.weight, (int) ReflectionHelpers.<Integer>getField(activity, "weight"));
    }
}
