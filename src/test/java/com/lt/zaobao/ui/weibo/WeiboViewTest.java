/*
 * Drives the weibo tab under Robolectric. Each test starts a freshly logged-in app, opens tab 4
 * and waits until the WeiboView's WeiboListView has an adapter. Checks then go through that
 * adapter's views: position 0 is the pull header and the last position is the load-more row. The
 * pull helper feeds the list a finger drag as raw touch events. Shared state that a test watches
 * is WeiboView.mNewsList: a reload replaces that list object, so a change of identity marks the
 * end of a load.
 */
package com.lt.zaobao.ui.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lt.zaobao.AppTestRunner;
import com.lt.zaobao.MainActivity;
import com.lt.zaobao.R;
import com.lt.zaobao.TestApp;
import com.lt.zaobao.ViewManager;
import com.lt.zaobao.meta.WeiboItem;
import com.lt.zaobao.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class WeiboViewTest {
    private MainActivity main;
    private WeiboView weibo;
    private WeiboListView list;

    @Before
    public void setUp() throws Exception {
        // Clears the ViewManager singleton left by the previous test, so getCurrentActivity below
        // sees this run's activities, then waits for the server to accept connections.
        TestApp.reset();
        main = TestApp.startLoggedIn().get();
        TestApp.clickTab(main, 4);
        // The tab switch completes on the main looper, so the current activity is polled rather
        // than read once.
        TestApp.idleUntil(() -> ViewManager.getInstance().getCurrentActivity() instanceof WeiboView);
        weibo = (WeiboView) ViewManager.getInstance().getCurrentActivity();
        list = (WeiboListView) weibo.findViewById(R.id.weibo_view_list_view);
        // The list only gets an adapter in setDataList, so this waits until the first page has
        // arrived and been shown.
        TestApp.idleUntil(() -> TestApp.shown(list) && list.getAdapter() != null);
    }

    private int rows() {
        // The adapter count includes the header added by addHeaderView and the adapter's load-more
        // row, so a count of 22 means 20 posts.
        return list.getAdapter().getCount() - 2; // less the header and the load-more row
    }

    private String header(int id) {
        // Position 0 returns the list's own header holder, so its texts show the current pull
        // state. A hidden text reads as "", for example the update time before any refresh has
        // completed.
        TextView t = (TextView) list.getAdapter().getView(0, null, list).findViewById(id);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    private void assertHeader(int label) {
        assertEquals(weibo.getString(label), header(R.id.pull_to_refresh_text));
    }

    private Button footer() {
        // With n posts the load-more row sits at n + 1, for example position 21 for 20 posts.
        return (Button) list.getAdapter().getView(rows() + 1, null, list).findViewById(R.id.buttonLoadMore);
    }

    /** Drags from the top of the list down by dy pixels and lets go. */
    private void pull(int dy) {
        // The drag starts at y 5, near the top, so isAtTop holds on the down event. Once the move
        // passes the touch slop, the header opens by half of the distance from the start:
        // pull(400) opens it 200 px, and pull(20) opens it at most 10 px.
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, each 20 ms apart, step by dy / 10 in integer pixels, for example 40 px
            // each for dy 400.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, 5 + dy * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 50, 5 + dy, 0));
    }

    @Test
    public void weiboTabListsFeedNewestFirstAndRefreshButtonReloads() throws Exception {
        // The first page holds 20 posts.
        assertEquals(20, rows());
        List<WeiboItem> feed = WeiboView.mNewsList;
        // Newest first means numeric ids strictly fall down the list.
        for (int i = 1; i < feed.size(); i++) {
            assertTrue(Integer.parseInt(feed.get(i - 1).getId()) > Integer.parseInt(feed.get(i).getId()));
        }
        View row = list.getAdapter().getView(1, null, list);
        WeiboItem first = feed.get(0);
        Spanned text = (Spanned) ((TextView) row.findViewById(R.id.weibolist_ContentTextView)).getText();
        assertEquals(first.getUname() + ": " + first.getContent(), text.toString());
        // The coloured span ends just past the name, so it covers the name and its colon. For the
        // name "abc" the span ends at 4.
        assertEquals(first.getUname().length() + 1, text.getSpanEnd(text.getSpans(0, 1, ForegroundColorSpan.class)[0]));
        // A source of "1" reads as mobile web, "2" or "3" as the Android client, and anything else
        // as the website.
        String from = first.getFrom().equals("1") ? "手机网页" : first.getFrom().matches("[23]") ? "Android客户端" : "网站";
        assertEquals("来源：" + from, ((TextView) row.findViewById(R.id.weibolist_FromTextView)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.weibolist_UpdateTimeTextView)).length() > 0);
        ImageView portrait = (ImageView) row.findViewById(R.id.ivItemPortrait);
        // The portrait downloads off the main thread and becomes a BitmapDrawable once it has been
        // loaded.
        TestApp.idleUntil(() -> portrait.getDrawable() instanceof BitmapDrawable);

        // The header text is checked before idling, because the refreshing state appears at once
        // on the click, before any data comes back.
        main.findViewById(R.id.btnTitleBarAssist).performClick();
        assertHeader(R.string.pull_to_refresh_refreshing_label);
        TestApp.idleUntil(() -> WeiboView.mNewsList != feed);
        assertHeader(R.string.pull_to_refresh_pull_label);
        // The update time becomes visible only after a refresh has completed.
        assertTrue(header(R.id.pull_to_refresh_updated_at).startsWith("最后更新："));
        assertTrue(TestApp.shown(main.findViewById(R.id.btnTitleBarAssist)));
    }

    @Test
    public void loadMoreAppendsOlderPostsAndPullRefreshes() throws Exception {
        String lastId = WeiboView.mNewsList.get(19).getId();
        footer().performClick();
        // The footer switches to the loading text synchronously on the click.
        assertEquals(weibo.getString(R.string.remind_loading_lt_news), footer().getText().toString());
        TestApp.idleUntil(() -> rows() > 20);
        // A later page appends older posts after the first 20.
        assertTrue(Integer.parseInt(WeiboView.mNewsList.get(20).getId()) < Integer.parseInt(lastId));
        int n;
        do { // to the end of the feed: an empty page leaves list and footer as they were
            n = rows();
            assertEquals(weibo.getString(R.string.app_list_view_load_more_button), footer().getText().toString());
            // Each click waits until the button is enabled again, which marks the end of that
            // load. The loop stops on the first page that adds no rows.
            footer().performClick();
            TestApp.idleUntil(() -> footer().isEnabled());
        } while (rows() > n);

        List<WeiboItem> before = WeiboView.mNewsList;
        pull(20); // too short: the header closes again
        assertHeader(R.string.pull_to_refresh_pull_label);
        // The 200 px opening is expected to reach the header's full height, so letting go starts a
        // refresh.
        pull(400);
        assertHeader(R.string.pull_to_refresh_refreshing_label);
        TestApp.idleUntil(() -> WeiboView.mNewsList != before);
        // A refresh goes back to a single page of 20, however many pages had been loaded.
        assertEquals(20, rows());
        assertHeader(R.string.pull_to_refresh_pull_label);

        List<WeiboItem> pulled = WeiboView.mNewsList;
        // The options-menu refresh item reloads the list as well.
        shadowOf(weibo).clickMenuItem(R.id.menu_weiboview_refresh);
        TestApp.idleUntil(() -> WeiboView.mNewsList != pulled);
    }

    @Test
    public void reusedRowKeepsItsOwnPortraitWhenTheEarlierRowsDownloadEnds() throws Exception {
        // The nano time makes both portrait addresses new on each run, so neither file can already
        // be in the download cache.
        String pic = "http://www.news-api.example/pic/portrait/r" + System.nanoTime();
        List<WeiboItem> items = new ArrayList<>();
        for (String name : new String[] { "a", "b" }) {
            WeiboItem w = new WeiboItem();
            w.setUname(name);
            w.setFrom("1");
            w.setPortrait(pic + name + ".png");
            items.add(w);
        }
        // The adapter is used without the list's header here, so position 0 is "a" and position 1
        // is "b". The WeiboView itself serves as the observer.
        WeiboListAdapter adapter = new WeiboListAdapter(weibo, items, weibo, true);
        ImageView b = (ImageView) adapter.getView(1, null, list).findViewById(R.id.ivItemPortrait);
        Drawable placeholder = b.getDrawable();
        TestApp.idleUntil(() -> b.getDrawable() != placeholder); // b's portrait is cached now
        View row = adapter.getView(0, null, list); // a's portrait still downloading
        adapter.getView(1, row, list); // the row is reused for b
        ImageView portrait = (ImageView) row.findViewById(R.id.ivItemPortrait);
        Drawable ofB = portrait.getDrawable();
        String dir = Environment.getExternalStorageDirectory() + "/ltzaobao/tempfile/";
        // Waits until a's download has written its file into the cache directory, where
        // UrlUtils.getFileFromUrl names it.
        TestApp.idleUntil(() -> UrlUtils.getFileFromUrl(dir, pic + "a.png").exists());
        long until = System.currentTimeMillis() + 500;
        // Runs the looper for another half second so that any callback from a's download gets its
        // chance to set an image.
        TestApp.idleUntil(() -> System.currentTimeMillis() > until);
        // The reused row must still show b's image, not the one that finished downloading for a.
        assertSame(ofB, portrait.getDrawable());
    }

    @Test
    public void offlinePullShowsToastAndHeaderCloses() throws Exception {
        // With no active network, the app's network check reports that it is offline.
        shadowOf((ConnectivityManager) weibo.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pull(400);
        assertEquals(weibo.getString(R.string.app_home_net_exception), ShadowToast.getTextOfLatestToast());
        assertHeader(R.string.pull_to_refresh_pull_label);
        // The load-more button stays usable after the failed pull.
        assertTrue(footer().isEnabled());
    }
}
