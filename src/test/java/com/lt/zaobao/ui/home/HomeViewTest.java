/*
 * Drives the home screen after login: the title bar's period buttons, the category bar, the assist
 * and menu refresh, the news and message lists, the ad gallery and the favourite context menu. The
 * tests synchronise on HomeView's static mNewsList and mMsgList. setUp and load() null these out,
 * so a wait ends only once a new fetch has filled a list and its adapter holds that same first
 * object. The title-bar buttons belong to MainActivity, while the lists and the category bar
 * belong to HomeView. The last test checks that destroying the activity stops the time thread and
 * cancels the gallery timer.
 */
package com.lt.zaobao.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lt.zaobao.AppTestRunner;
import com.lt.zaobao.MainActivity;
import com.lt.zaobao.R;
import com.lt.zaobao.TestApp;
import com.lt.zaobao.ViewManager;
import com.lt.zaobao.meta.NewsItem;
import com.lt.zaobao.ui.details.DetailsView;
import com.lt.zaobao.ui.favorite.FavoritesEngine;

import java.util.List;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class HomeViewTest {
    /**
     * Set by login(); main hosts the title bar and home is the current HomeView.
     */
    private MainActivity main;
    private HomeView home;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        // Both static lists are cleared so that the wait in login() cannot pass on a list left
        // over from an earlier test.
        HomeView.mNewsList = null;
        HomeView.mMsgList = null;
    }

    /** Registers, logs in through the login screen and waits for the home list. */
    private void login() throws Exception {
        main = TestApp.startLoggedIn().get();
        home = (HomeView) ViewManager.getInstance().getCurrentActivity();
        ListView list = home.findViewById(R.id.listviewNewsListView);
        // The identity check (==) ties the adapter to this exact fetched list, not to an
        // equal-looking earlier one.
        TestApp.idleUntil(() -> HomeView.mNewsList != null && list.getAdapter() != null
                && list.getAdapter().getItem(0) == HomeView.mNewsList.get(0));
    }

    /** Clicks and waits until the news list (news) or the message list shows what the click fetched. */
    private void load(View button, boolean news) throws Exception {
        // Both lists are cleared because the click may fill either one, and the wait below looks
        // only at the list chosen by the news flag.
        HomeView.mNewsList = null;
        HomeView.mMsgList = null;
        button.performClick();
        ListView target = home.findViewById(news ? R.id.listviewNewsListView : R.id.listviewMsgListView);
        TestApp.idleUntil(() -> {
            List<?> fetched = news ? HomeView.mNewsList : HomeView.mMsgList;
            // Done once the fetched list exists and the target adapter's first item is that list's
            // first object.
            return fetched != null && target.getAdapter() != null && target.getAdapter().getItem(0) == fetched.get(0);
        });
    }

    private View bar(int id) {
        // Title-bar views are looked up in MainActivity, not in the home screen.
        return main.findViewById(id);
    }

    private View category(int index) {
        // Category buttons are taken by index from HomeView's CategoryBar.
        return ((CategoryBar) home.findViewById(R.id.main_navbar)).getButton(index);
    }

    private String title() {
        // txtTitleBarTitle2 shows the current period's title.
        return ((TextView) bar(R.id.txtTitleBarTitle2)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void newsListPeriodsCategoriesRefreshAndOpenedItemVisited() throws Exception {
        login();
        ListView list = home.findViewById(R.id.listviewNewsListView);
        // Right after login the newest period is shown, with five news rows.
        assertEquals("要闻20261218", title());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("年末消费旺季来临 商家备货积极", text(list.getChildAt(0), R.id.textViewListItemTitle));

        // The previous-period button loads the earlier period, and the next-period button returns
        // to the newest one.
        load(bar(R.id.btnTitleBarPreviousDay), true);
        assertEquals("要闻20261217", title());
        assertEquals("新能源汽车销量再创新高", HomeView.mNewsList.get(0).getTitle());
        load(bar(R.id.btnTitleBarNextDay), true);
        assertEquals("要闻20261218", title());

        // Choosing category 1 brings up the assist button, which reloads the list when clicked.
        load(category(1), true);
        assertEquals("多头部队 阿峰", HomeView.mNewsList.get(0).getAuthor());
        assertTrue(TestApp.shown(bar(R.id.btnTitleBarAssist)));
        load(bar(R.id.btnTitleBarAssist), true);
        assertEquals("数字经济主线清晰 回调即是机会", text(list.getChildAt(0), R.id.textViewListItemTitle));
        List<NewsItem> before = HomeView.mNewsList;
        // The refresh menu item must produce a list object different from the one captured before.
        shadowOf(main).clickMenuItem(R.id.menu_homeview_refresh);
        TestApp.idleUntil(() -> HomeView.mNewsList != null && HomeView.mNewsList != before
                && list.getAdapter().getItem(0) == HomeView.mNewsList.get(0));

        // Opening row 1 passes NewPosition 1 to DetailsView.
        list.performItemClick(list.getChildAt(1), 1, 1);
        TestApp.idleUntil(() -> ViewManager.getInstance().getCurrentActivity() instanceof DetailsView);
        assertEquals(1, ViewManager.getInstance().getCurrentActivity().getIntent().getIntExtra("NewPosition", -1));
        // Back returns to home, and after a reload row 1 keeps the visited colour while row 0 does
        // not, so visited state survives a refetch.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestApp.idleUntil(() -> ViewManager.getInstance().getCurrentActivity() == home);
        load(bar(R.id.btnTitleBarAssist), true);
        int visited = home.getResources().getColor(R.color.news_list_item_visited);
        assertEquals(visited, ((TextView) list.getChildAt(1).findViewById(R.id.textViewListItemTitle)).getCurrentTextColor());
        assertNotEquals(visited, ((TextView) list.getChildAt(0).findViewById(R.id.textViewListItemTitle)).getCurrentTextColor());
    }

    @Test
    public void messageCategoriesShowMessageRowsAndFollowThePeriods() throws Exception {
        login();
        ListView news = home.findViewById(R.id.listviewNewsListView);
        MsgListView msgs = home.findViewById(R.id.listviewMsgListView);
        // Category 3 switches to the message list: it becomes visible, the news list becomes
        // invisible, and it holds four rows.
        load(category(3), false);
        assertEquals(View.VISIBLE, msgs.getVisibility());
        assertEquals(View.INVISIBLE, news.getVisibility());
        assertEquals(4, msgs.getAdapter().getCount());
        View row = msgs.getChildAt(0);
        assertTrue(text(row, R.id.msglist_ContentTextView).startsWith("[示例期货研究院] 贵金属高位震荡"));
        assertEquals("来源：网站", text(row, R.id.msglist_FromTextView));
        // Only checks that the update time is non-empty, not its exact text.
        assertTrue(text(row, R.id.msglist_UpdateTimeTextView).length() > 0);

        // the period buttons and the refresh button stay on the message path for categories 3 to 5
        load(bar(R.id.btnTitleBarPreviousDay), false);
        // The period title changes on the message path too.
        assertEquals("要闻20261217", title());
        assertTrue(text(msgs.getChildAt(0), R.id.msglist_ContentTextView).startsWith("[示例"));
        load(category(5), false);
        load(bar(R.id.btnTitleBarAssist), false);
        assertEquals(View.VISIBLE, msgs.getVisibility());
        // Returning to a news category swaps the lists back and keeps the earlier period chosen
        // while on messages.
        load(category(2), true);
        assertEquals(View.VISIBLE, news.getVisibility());
        assertEquals(View.INVISIBLE, msgs.getVisibility());
        assertEquals("要闻20261217", title());
    }

    @Test
    public void adGalleryFillsAdvancesOpensLinkAndCloses() throws Exception {
        login();
        // Waits for at least one ad image to be cached before reading the dots.
        TestApp.idleUntil(() -> home.imagesCache.size() > 0);
        LinearLayout dots = home.findViewById(R.id.gallery_point_linear);
        // One dot per ad, three in all, with the first marked current.
        assertEquals(3, dots.getChildCount());
        assertEquals(R.drawable.feature_point_cur, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.feature_point, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());

        // the timer's first step comes 5 s after the screen opened
        GuideGallery gallery = home.findViewById(R.id.image_wall_gallery);
        TestApp.idleUntil(() -> gallery.getSelectedItemPosition() == 1);
        // The dots follow the selection: dot 1 becomes current and dot 0 goes back to normal.
        assertEquals(R.drawable.feature_point_cur, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.feature_point, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

        // Clicking position 4, past the three dots, still starts an ACTION_VIEW intent for an ad's
        // link, read back as the next started activity.
        gallery.performItemClick(gallery.getSelectedView(), 4, 4);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.news-api.example/ad?id=2&src=app", view.getDataString());

        home.findViewById(R.id.img_ad_view_close).performClick();
        // Closing hides the whole gallery layout with GONE, so it takes no space.
        assertEquals(View.GONE, home.findViewById(R.id.galleryLayout).getVisibility());
    }

    @Test
    public void latestPeriodDuplicateFavouriteAndNoNetwork() throws Exception {
        login();
        List<NewsItem> shown = HomeView.mNewsList;
        // Already on the newest period, next-period only shows a toast.
        bar(R.id.btnTitleBarNextDay).performClick();
        assertEquals("当前已经是最新一期", ShadowToast.getTextOfLatestToast());
        // The sleep and idle give any background fetch time to post, and assertSame then proves
        // the list object was not replaced.
        Thread.sleep(300);
        TestApp.idleUntil(() -> true);
        assertSame(shown, HomeView.mNewsList);
        assertEquals("要闻20261218", title());

        ListView list = home.findViewById(R.id.listviewNewsListView);
        // Saving the same row twice gives the success toast and then the already-saved toast, and
        // only one copy is stored.
        for (String toast : new String[] {"收藏成功", "该新闻已经收藏过了"}) {
            list.showContextMenuForChild(list.getChildAt(1));
            home.onContextItemSelected(new RoboMenuItem(2));
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
        // try-with-resources closes the cursor after the count is read.
        try (Cursor saved = new FavoritesEngine(home).queryByTitle(shown.get(1).getTitle())) {
            assertEquals(1, saved.getCount());
        }

        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the assist refresh toast the network error and leave the
        // list unchanged.
        shadowOf(cm).setActiveNetworkInfo(null);
        bar(R.id.btnTitleBarAssist).performClick();
        assertEquals("网络异常，请检查网络连接", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        TestApp.idleUntil(() -> true);
        assertSame(shown, HomeView.mNewsList);
    }

    @Test
    public void closingTheAppStopsTheGalleryTimerAndTimeThread() throws Exception {
        // The controller is kept so the lifecycle can be driven to destroy.
        ActivityController<MainActivity> app = TestApp.startLoggedIn();
        home = (HomeView) ViewManager.getInstance().getCurrentActivity();
        // The private time thread is read by reflection before destruction so that it can be
        // joined afterwards.
        Thread time = ReflectionHelpers.getField(home, "timeThread");
        app.pause().stop().destroy();
        // Waits up to 10 s; the thread must have ended by then.
        time.join(10000);
        assertFalse(time.isAlive());
        // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled, so
        // this proves destroy cancelled autoGallery.
        assertThrows(IllegalStateException.class, () -> home.autoGallery.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }
}
