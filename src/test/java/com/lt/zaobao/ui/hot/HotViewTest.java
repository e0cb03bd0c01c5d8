/*
 * Tests the hot tab: 20 rows plus a load-more footer, category switching, saving favourites from
 * the long-press menu, opening details, and a per-category cache that decides whether a fetch
 * runs. Tests swap NewsService's static mCached executor by reflection to count fetches or hold
 * them on a background thread. The shared fetches counter is static, so checks use differences
 * from a captured value. A SharedPreferences file named by HotView.TIME_SAVE records each
 * category's last fetch time, keyed by a name derived from the category url. The last test starts
 * the screen while its marker file exists.
 */
package com.lt.zaobao.ui.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;

import com.lt.zaobao.AppTestRunner;
import com.lt.zaobao.MainActivity;
import com.lt.zaobao.R;
import com.lt.zaobao.TestApp;
import com.lt.zaobao.ViewManager;
import com.lt.zaobao.meta.NewsItem;
import com.lt.zaobao.service.NewsService;
import com.lt.zaobao.ui.details.DetailsView;
import com.lt.zaobao.ui.favorite.FavoritesEngine;
import com.lt.zaobao.ui.home.CategoryBar;
import com.lt.zaobao.util.UrlUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class HotViewTest {
    private MainActivity main;
    private HotView hot;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    private void openHot() throws Exception {
        main = TestApp.startLoggedIn().get();
        TestApp.clickTab(main, 1);
        hot = (HotView) ViewManager.getInstance().getCurrentActivity();
        list = (ListView) hot.findViewById(R.id.hot_view_newsListView);
        // 21 is 20 rows plus the footer.
        TestApp.idleUntil(() -> TestApp.shown(list) && list.getAdapter().getCount() == 21);
    }

    private Button footer() {
        return (Button) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
                .findViewById(R.id.buttonLoadMore);
    }

    private void category(int index) {
        ((CategoryBar) hot.findViewById(R.id.hot_navbar)).getButton(index).performClick();
    }

    /** Fetches started: the screen hands each to the shared pool, here one that counts them. */
    private static final AtomicInteger fetches = new AtomicInteger();

    private static int tasks() {
        return fetches.get();
    }

    @Test
    public void hotTabListsCategoriesSavesFavouriteAndOpensDetails() throws Exception {
        openHot();
        // A full first page shows the footer.
        assertTrue(TestApp.shown(footer()));
        String first = HotView.mHotNewsList.get(0).getTitle();
        category(1);
        // Waits until the list holds a different first title, meaning category 1 has replaced the
        // first feed.
        TestApp.idleUntil(() -> TestApp.shown(list) && !HotView.mHotNewsList.get(0).getTitle().equals(first));
        assertEquals(21, list.getAdapter().getCount());

        // Long-presses row 2, then menu item 2 saves it. The second selection repeats the same row
        // and is refused with the already-saved toast.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        hot.onContextItemSelected(new RoboMenuItem(2));
        assertEquals(hot.getString(R.string.favorites_save_sucess), ShadowToast.getTextOfLatestToast());
        String saved = HotView.mHotNewsList.get(2).getTitle();
        // The saved title appears exactly once in the store.
        Cursor c = new FavoritesEngine(hot).queryByTitle(saved);
        assertEquals(1, c.getCount());
        c.close();
        hot.onContextItemSelected(new RoboMenuItem(2));
        assertEquals(hot.getString(R.string.favorites_cannot_save_again), ShadowToast.getTextOfLatestToast());

        // Row 3 opens details with Type 3, NewHotPosition 3 and the NewsType of category 1.
        list.performItemClick(null, 3, 3);
        TestApp.idleUntil(() -> ViewManager.getInstance().getCurrentActivity() instanceof DetailsView);
        DetailsView d = (DetailsView) ViewManager.getInstance().getCurrentActivity();
        assertEquals(3, d.getIntent().getIntExtra("Type", 0));
        assertEquals(3, d.getIntent().getIntExtra("NewHotPosition", -1));
        assertEquals(UrlUtils.HOT_ITEMS[1], d.getIntent().getStringExtra("NewsType"));
    }

    @Test
    public void cacheIsShownFreshStaleOrFetchedAndRefreshFetches() throws Exception {
        // Sized like a cached thread pool (no core threads, unbounded, hand-off queue), except
        // that execute first counts the task.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>()) {
            @Override
            public void execute(Runnable task) {
                fetches.incrementAndGet();
                super.execute(task);
            }
        };
        // Installed before openHot so that every fetch in this test goes through the counting
        // pool.
        ReflectionHelpers.setStaticField(NewsService.class, "mCached", pool);
        openHot();
        SharedPreferences times = hot.getSharedPreferences(HotView.TIME_SAVE, 0);
        // The preference key and the cache file name are the same name derived from category 1's
        // url.
        String key = UrlUtils.getNameFromUrl(UrlUtils.HOT_NEWS_URLS[1]);
        // none: the second category has no cache, so it shows the loading picture and fetches
        int before = tasks();
        category(1);
        // Exactly one fetch for the uncached category.
        assertEquals(before + 1, tasks());
        assertTrue(TestApp.shown(hot.findViewById(R.id.hot_view_loading_picture)));
        // the fetch time is recorded first, then the file is written before the task ends
        TestApp.idleUntil(() -> times.getLong(key, -1) > 0 && pool.getActiveCount() == 0 && TestApp.shown(list));
        // The cache file lies under external storage in ltzaobao/tempfile, named by the key.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ltzaobao/tempfile/" + key).exists());
        String fetched = HotView.mHotNewsList.get(0).getTitle();

        // fresh: showing it again reads the cached file (which keeps no picture url) and fetches nothing
        category(0);
        before = tasks();
        category(1);
        // The count is unchanged, so the fresh cache was served with no fetch.
        assertEquals(before, tasks());
        assertEquals(fetched, HotView.mHotNewsList.get(0).getTitle());
        assertEquals("0", HotView.mHotNewsList.get(0).getImgUrl());
        assertTrue(TestApp.shown(list));

        // stale: fetched 5 minutes ago, so the cache shows and a fetch starts
        long fiveMinutesAgo = times.getLong(key, -1) - 5 * 60 * 1000;
        // commit() writes synchronously, so the screen reads the backdated time on the next
        // switch.
        times.edit().putLong(key, fiveMinutesAgo).commit();
        category(0);
        category(1);
        // The cache (image url "0") shows at once, then the wait below sees a newer fetch time and
        // items that carry real image urls.
        assertEquals("0", ((NewsItem) list.getAdapter().getItem(0)).getImgUrl());
        TestApp.idleUntil(() -> times.getLong(key, -1) > fiveMinutesAgo && !"0".equals(HotView.mHotNewsList.get(0).getImgUrl()));

        // the title bar's refresh button fetches at once
        long last = times.getLong(key, -1);
        before = tasks();
        // The refresh button must start exactly one fetch and move the recorded time forward.
        main.findViewById(R.id.btnTitleBarAssist).performClick();
        assertEquals(before + 1, tasks());
        TestApp.idleUntil(() -> times.getLong(key, -1) > last);
    }

    @Test
    public void loadMoreAppendsOlderItemsAndSurvivesAnUnreachableServer() throws Exception {
        openHot();
        // A single-thread executor runs the load-more fetch off the main thread, so the loading
        // state can be seen in between.
        ExecutorService pool = Executors.newSingleThreadExecutor();
        ReflectionHelpers.setStaticField(NewsService.class, "mCached", pool);
        footer().performClick();
        assertEquals(hot.getString(R.string.remind_loading_lt_news), footer().getText().toString());
        // While loading, the footer shows the loading text and is disabled.
        assertTrue(!footer().isEnabled());
        // the answer is in, but the list the view reads changes only on the main thread
        pool.shutdown();
        // When this returns the fetch task has finished.
        assertTrue(pool.awaitTermination(20, TimeUnit.SECONDS));
        // A shut-down executor rejects new tasks, so it is not left in the static field.
        ReflectionHelpers.setStaticField(NewsService.class, "mCached", null);
        // Still 21, since the adapter changes only once the main looper runs.
        assertEquals(21, list.getAdapter().getCount());
        TestApp.idleUntil(() -> footer().isEnabled());
        // Six older items are appended: 26 items and 27 adapter rows with the footer, and item 20
        // is older than item 19.
        assertEquals(26, HotView.mHotNewsList.size());
        assertEquals(27, list.getAdapter().getCount());
        assertEquals(hot.getString(R.string.app_list_view_load_more_button), footer().getText().toString());
        long t19 = Long.parseLong(HotView.mHotNewsList.get(19).getTime());
        assertTrue(Long.parseLong(HotView.mHotNewsList.get(20).getTime()) < t19);

        // With the current url pointed at a local address and no active network, load more must
        // fail softly. The footer is re-enabled with its usual text, the list keeps its 26 items,
        // and a failure toast shows.
        ReflectionHelpers.setField(hot, "mCurrentUrl", "http://127.0.0.1:9/api/zaobao/click_list.php");
        ConnectivityManager cm = (ConnectivityManager) hot.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        footer().performClick();
        TestApp.idleUntil(() -> footer().isEnabled());
        assertEquals(hot.getString(R.string.app_list_view_load_more_button), footer().getText().toString());
        assertEquals(26, HotView.mHotNewsList.size());
        assertEquals("载入失败，请核查网络...", ShadowToast.getTextOfLatestToast());
        assertEquals(27, list.getAdapter().getCount());
    }

    @Test
    public void startsWhileTheMarkerFileExists() throws Exception {
        main = TestApp.startLoggedIn().get();
        // the screen looks for the marker at its files-dir path on a device; here it is pointed at the sandbox's
        ActivityController<HotView> c = Robolectric.buildActivity(HotView.class);
        File marker = new File(c.get().getFilesDir(), "tempfile.txt");
        marker.getParentFile().mkdirs();
        marker.createNewFile();
        ReflectionHelpers.setField(c.get(), "file", marker);
        hot = c.create().get();
        list = (ListView) hot.findViewById(R.id.hot_view_newsListView);
        // Even with the marker present, the screen still fills the list with 20 rows plus the
        // footer.
        TestApp.idleUntil(() -> TestApp.shown(list) && list.getAdapter().getCount() == 21);
    }
}
