/*
 * Tests the article details screen opened from the home list. It covers the text and image layout,
 * previous and next buttons and swipes, the toolbar toggled by a tap, the font size menu,
 * favourites, cached reading with no network, failed loads and refresh. login stores controller
 * and main in static fields that SendWeiboViewTest and SettingsTest also use through these
 * helpers, so login must run before open, menu or menuTitle. A page is the current view of a
 * ViewFlipper: three children are just the header, and more than three mean the article text has
 * arrived.
 */
package com.lt.zaobao.ui.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lt.zaobao.AppTestRunner;
import com.lt.zaobao.MainActivity;
import com.lt.zaobao.R;
import com.lt.zaobao.TestApp;
import com.lt.zaobao.ViewManager;
import com.lt.zaobao.service.NewsService;
import com.lt.zaobao.ui.favorite.FavoritesEngine;
import com.lt.zaobao.ui.home.HomeView;
import com.lt.zaobao.util.UrlUtils;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class DetailsViewTest {
    /**
     * Static and replaced on each login, so other test classes can reach the logged-in main
     * activity.
     */
    static ActivityController<MainActivity> controller;
    static MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    /** Logs a new account in through the login screen and waits for the home news list. */
    static void login() throws Exception {
        controller = TestApp.startLoggedIn();
        main = controller.get();
        // HomeView.mNewsList is static and filled in once the list has loaded; open and title both
        // index into it.
        TestApp.idleUntil(() -> HomeView.mNewsList != null);
    }

    /** Taps the home list row and returns the details screen once its article shows. */
    static DetailsView open(int position, boolean waitForText) throws Exception {
        ListView list = ViewManager.getInstance().getCurrentActivity().findViewById(R.id.listviewNewsListView);
        // The row view, its position and position again as the id are passed, so the list's click
        // listener gets the same row index twice.
        list.performItemClick(list.getChildAt(position), position, position);
        // One idle pass lets the switch to the details screen finish; without it the cast below
        // would see the home screen.
        shadowOf(Looper.getMainLooper()).idle();
        DetailsView d = (DetailsView) ViewManager.getInstance().getCurrentActivity();
        if (waitForText) {
            // Callers that expect no article text (offline or a failed load) pass false and check
            // the page themselves.
            TestApp.idleUntil(() -> page(d).getChildCount() > 3);
        }
        return d;
    }

    static LinearLayout page(DetailsView d) {
        return ((ViewFlipper) d.findViewById(R.id.viewflipper_data)).getCurrentView().findViewById(R.id.LinearLayout);
    }

    static TextView child(DetailsView d, int i) {
        return (TextView) page(d).getChildAt(i);
    }

    static void menu(int id) {
        // A new menu is built and prepared each time, so items such as the favourite title reflect
        // the current state before one is chosen.
        RoboMenu menu = new RoboMenu(main);
        main.onPrepareOptionsMenu(menu);
        main.onOptionsItemSelected(menu.findItem(id));
    }

    static String menuTitle(int id) {
        RoboMenu menu = new RoboMenu(main);
        main.onPrepareOptionsMenu(menu);
        return menu.findItem(id).getTitle().toString();
    }

    /** A horizontal swipe (dx < 0: to the left) or a tap (dx == 0) on the article. */
    static void touch(DetailsView d, int dx) {
        View scroll = ((ViewFlipper) d.findViewById(R.id.viewflipper_data)).getCurrentView()
                .findViewById(R.id.detailScrollView);
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 300, 0));
        for (int i = 1; i <= 3; i++) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i,
                    i < 3 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 240 + dx * i / 3, 300, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static String title(int position) {
        return HomeView.mNewsList.get(position).getTitle();
    }

    @Test
    public void articleFromHomeShowsTextAndImagesStepsOnAndGoesBack() throws Exception {
        login();
        DetailsView d = open(0, true);
        LinearLayout page = page(d);
        assertEquals(title(0), child(d, 0).getText().toString());
        // The second child is the source line: the literal prefix followed by the article's
        // author.
        assertTrue(child(d, 1).getText().toString().startsWith("来源： " + HomeView.mNewsList.get(0).getAuthor()));
        assertFalse(child(d, 3).getText().toString().trim().isEmpty());
        // Index 4 is the article's first image, which is fetched after the text, hence the wait on
        // its drawable.
        ImageView image = (ImageView) page.getChildAt(4);
        TestApp.idleUntil(() -> image.getDrawable() != null);
        assertTrue(child(d, 5).getText().length() > 0);

        // The same DetailsView instance shows the next article, so page(d) is read again instead
        // of keeping the old page.
        ViewManager.getInstance().getNextButton().performClick();
        TestApp.idleUntil(() -> page(d).getChildCount() > 3);
        assertEquals(title(1), child(d, 0).getText().toString());

        // The back key goes through main's onKeyDown, and after one idle pass the home list is
        // current again.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ViewManager.getInstance().getCurrentActivity() instanceof HomeView);
    }

    @Test
    public void listEndsFlingsToolbarTapFontSizesAndFavourite() throws Exception {
        login();
        DetailsView d = open(0, true);
        View prev = ViewManager.getInstance().getPreviousButton(), next = ViewManager.getInstance().getNextButton();
        // At the first row previous is disabled and next is enabled.
        assertFalse(prev.isEnabled());
        assertTrue(next.isEnabled());
        touch(d, 200); // previous at the first item: nothing
        assertEquals(title(0), child(d, 0).getText().toString());
        touch(d, -200);
        // Waits for both the text and the title of row 1, since the page may hold text from row 0
        // for a while.
        TestApp.idleUntil(() -> page(d).getChildCount() > 3 && title(1).equals(child(d, 0).getText().toString()));
        assertTrue(prev.isEnabled());
        int last = HomeView.mNewsList.size() - 1;
        // Starting from row 1, last - 1 clicks reach the last row, and the test waits only once at
        // the end.
        for (int i = 1; i < last; i++) {
            next.performClick();
        }
        TestApp.idleUntil(() -> page(d).getChildCount() > 3);
        assertEquals(title(last), child(d, 0).getText().toString());
        assertFalse(next.isEnabled());
        touch(d, -200); // next at the last item: nothing
        assertEquals(title(last), child(d, 0).getText().toString());
        // A right swipe at the last row steps back to last - 1. The title is checked without
        // waiting, so the header changes at once.
        touch(d, 200);
        assertEquals(title(last - 1), child(d, 0).getText().toString());

        View toolbar = d.findViewById(R.id.layout_toolbar);
        // A tap hides the toolbar and shows the close-full-screen control; a second tap brings the
        // toolbar back.
        touch(d, 0);
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.closefullscreen).getVisibility());
        touch(d, 0);
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        TestApp.idleUntil(() -> page(d).getChildCount() > 3);
        // Each row gives the dialog item index, the expected title size and the expected body text
        // size. Sizes are checked on the title, the first text and the text after the image.
        int[][] sizes = {{0, 24, 20}, {2, 20, 16}, {1, 22, 18}}; // 大, 小, 中
        for (int[] s : sizes) {
            menu(R.id.menu_detailview_font);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(s[0]);
            assertEquals(s[1], child(d, 0).getTextSize(), 0);
            assertEquals(s[2], child(d, 3).getTextSize(), 0);
            assertEquals(s[2], child(d, 5).getTextSize(), 0);
        }

        assertEquals("收藏", menuTitle(R.id.menu_detailview_favorite));
        // Adding a favourite toggles the menu title. Removing one first asks for confirmation, and
        // its positive button performs the removal.
        menu(R.id.menu_detailview_favorite);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("取消收藏", menuTitle(R.id.menu_detailview_favorite));
        menu(R.id.menu_detailview_favorite);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("成功取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals("收藏", menuTitle(R.id.menu_detailview_favorite));
    }

    @Test
    public void cachedArticleOpensOfflineAndRefreshReloadsAfterFailedLoad() throws Exception {
        login();
        open(0, true);
        // The article is cached as a file named from its id; the test waits for it before cutting
        // the network.
        String cacheDir = Environment.getExternalStorageDirectory() + "/ltzaobao/tempfile/";
        TestApp.idleUntil(() -> UrlUtils.getFileFromUrl(cacheDir, HomeView.mNewsList.get(0).getId()).exists());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app see itself offline. online is kept so the network
        // can be restored later.
        shadowOf(cm).setActiveNetworkInfo(null);
        DetailsView cached = open(0, false);
        assertEquals(7, page(cached).getChildCount()); // header (3), text, image, text, end space
        // A cached read shows the full page with the loading picture hidden.
        assertFalse(cached.findViewById(R.id.details_view_loading_picture).isShown());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 was never opened, so with no cache and no network only the header appears, along
        // with the failure toast and the loading picture.
        DetailsView failed = open(1, false);
        assertEquals("加载失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(3, page(failed).getChildCount());
        assertTrue(failed.findViewById(R.id.details_view_loading_picture).isShown());
        // The font dialog still works when only the header is shown; item 0 sets a title size of
        // 24.
        menu(R.id.menu_detailview_font); // with no article text yet
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(24, child(failed, 0).getTextSize(), 0);

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, refresh reloads the article that failed into the same page.
        menu(R.id.menu_detailview_refresh);
        TestApp.idleUntil(() -> page(failed).getChildCount() > 3);
        assertEquals(title(1), child(failed, 0).getText().toString());
        assertFalse(failed.findViewById(R.id.details_view_loading_picture).isShown());
    }

    @Test
    public void nextBeforeTheArticleLoadsShowsTheNextArticleOnly() throws Exception {
        login();
        // A single-thread pool whose first task blocks on hold for up to 20 seconds. Work placed
        // in it while the latch is closed waits behind that task.
        ExecutorService pool = Executors.newSingleThreadExecutor();
        CountDownLatch hold = new CountDownLatch(1);
        pool.submit(() -> hold.await(20, TimeUnit.SECONDS));
        // Replaces NewsService.mCached with the blocked pool, so the first article's load cannot
        // finish before next is tapped.
        ReflectionHelpers.setStaticField(NewsService.class, "mCached", pool);
        DetailsView d = open(0, false);
        ViewManager.getInstance().getNextButton().performClick(); // the first article's load still waits
        hold.countDown();
        // Releasing the latch and then waiting for termination lets every queued task run before
        // the static field is cleared.
        pool.shutdown();
        assertTrue(pool.awaitTermination(20, TimeUnit.SECONDS));
        ReflectionHelpers.setStaticField(NewsService.class, "mCached", null);
        TestApp.idleUntil(() -> page(d).getChildCount() > 3);
        assertEquals(title(1), child(d, 0).getText().toString());
        // Seven children means one article's page; the late first load did not add its content to
        // the second article's page.
        assertEquals(7, page(d).getChildCount());
    }

    @Test
    public void favouriteTheServerNoLongerHasFailsToLoad() throws Exception {
        login();
        FavoritesEngine store = new FavoritesEngine(main);
        // Writes a favourite row straight into the store, with a URL whose article the server does
        // not have. The database is closed before the favourites tab reads it.
        store.insert("gone", "http://news-api.example/news/gone.html", "旧闻", "abs", "author", "1797566760", "0");
        store.closeDatabase();
        TestApp.clickTab(main, 3);
        ((ListView) ViewManager.getInstance().getCurrentActivity().findViewById(R.id.favoritesNewsListView))
                .performItemClick(null, 0, 0);
        TestApp.idleUntil(() -> "加载失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        DetailsView d = (DetailsView) ViewManager.getInstance().getCurrentActivity();
        // After the failure the progress bar is hidden and the loading picture stays shown.
        assertFalse(d.findViewById(R.id.details_view_loadProgressBar).isShown());
        assertTrue(d.findViewById(R.id.details_view_loading_picture).isShown());
    }
}
