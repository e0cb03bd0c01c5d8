/*
 * Tests the favourites tab end to end under Robolectric. Each test begins with TestApp.reset().
 * Helpers seed or count rows directly through FavoritesEngine, log in and switch tabs, then read
 * the tab's ListView adapter, whose last position is the load-more footer. One test saves items
 * from the hot tab's long-press menu and checks that they list newest first and open details. The
 * others check paging by twenty, and check that removing a row or clearing all asks for
 * confirmation before the database changes.
 */
package com.lt.zaobao.ui.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import com.lt.zaobao.AppTestRunner;
import com.lt.zaobao.MainActivity;
import com.lt.zaobao.R;
import com.lt.zaobao.TestApp;
import com.lt.zaobao.ViewManager;
import com.lt.zaobao.meta.NewsItem;
import com.lt.zaobao.ui.details.DetailsView;
import com.lt.zaobao.ui.hot.HotView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class FavoriteViewTest {
    /**
     * Set by openTab.
     */
    private MainActivity main;
    /**
     * fav and list are set by showTab, which must be called again after every tab switch because
     * both are read from whatever activity is current at that moment.
     */
    private FavoriteView fav;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    /** Stores favourites n{from}..n{to-1} oldest first, as the lists' long-press menus do. */
    private static void save(int from, int to) {
        // Opens its own engine on the application context and closes its database when done,
        // separate from the engine the screen uses.
        FavoritesEngine store = new FavoritesEngine(RuntimeEnvironment.getApplication());
        for (int i = from; i < to; i++) {
            // The time string grows with i, so a higher index is a later item: save(20, 45) makes
            // n44 the newest row, which the paging test expects at the top.
            store.insert("id" + i, "http://news-api.example/news/" + i + ".html", "n" + i, "abs " + i, "author",
                    String.valueOf(1797566760L + i), "0");
        }
        store.closeDatabase();
    }

    private static int stored(String title) {
        FavoritesEngine store = new FavoritesEngine(RuntimeEnvironment.getApplication());
        // A null title counts every row, and any other title counts only the rows with that title.
        // For example, after three saves and one confirmed removal, stored(null) is 2.
        Cursor c = title == null ? store.queryAll() : store.queryByTitle(title);
        int n = c.getCount();
        c.close();
        store.closeDatabase();
        return n;
    }

    /** Logs a new account in and switches to tab index (1 hot, 3 favourites). */
    private void openTab(int index) throws Exception {
        main = TestApp.startLoggedIn().get();
        TestApp.clickTab(main, index);
    }

    private void showTab() throws Exception {
        // Casts the current activity, so call this only after the favourites tab has been clicked.
        fav = (FavoriteView) ViewManager.getInstance().getCurrentActivity();
        list = (ListView) fav.findViewById(R.id.favoritesNewsListView);
    }

    private boolean footerShown() {
        // The footer sits at the last adapter position, so the count always includes it: 20 stored
        // rows give a count of 21. A fresh view is built for that position to read whether it is
        // shown.
        return TestApp.shown(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
    }

    private void loadMore() {
        // Clicks the load-more button inside a newly built footer view from the adapter, not a
        // child already on screen.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.buttonLoadMore)
                .performClick();
    }

    private String title(int row) {
        // Row 0 is the newest favourite because the list has no header row.
        return ((NewsItem) list.getAdapter().getItem(row)).getTitle();
    }

    private void confirm(boolean yes, String question) {
        // The latest dialog must be open and carry the expected title before a button is pressed.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(question, shadowOf(d).getTitle().toString());
        d.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets work posted by the click run, so the dialog is closed before
        // the final assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
    }

    @Test
    public void savedHotItemsListNewestFirstAndOpenDetails() throws Exception {
        openTab(1);
        HotView hot = (HotView) ViewManager.getInstance().getCurrentActivity();
        ListView hotList = (ListView) hot.findViewById(R.id.hot_view_newsListView);
        TestApp.idleUntil(() -> TestApp.shown(hotList));
        for (int i = 0; i < 2; i++) {
            // Long-presses hot rows 0 and then 1, and menu item 2 saves the pressed row each time,
            // so row 1 is saved last.
            hotList.getOnItemLongClickListener().onItemLongClick(hotList, null, i, i);
            hot.onContextItemSelected(new RoboMenuItem(2));
        }
        // Saved last, so it should lead the favourites list.
        NewsItem second = HotView.mHotNewsList.get(1);
        TestApp.clickTab(main, 3);
        showTab();
        // Two saved rows plus the footer give 3.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(second.getTitle(), title(0));
        assertEquals(HotView.mHotNewsList.get(0).getTitle(), title(1));
        // With fewer than twenty rows the footer stays hidden.
        assertFalse(footerShown());

        list.performItemClick(null, 0, 0);
        TestApp.idleUntil(() -> ViewManager.getInstance().getCurrentActivity() instanceof DetailsView);
        DetailsView d = (DetailsView) ViewManager.getInstance().getCurrentActivity();
        // The details intent carries Type 1 and the saved item's id, title and url.
        assertEquals(1, d.getIntent().getIntExtra("Type", 0));
        assertEquals(second.getId(), d.getIntent().getStringExtra("id"));
        assertEquals(second.getTitle(), d.getIntent().getStringExtra("title"));
        assertEquals(second.getUrl(), d.getIntent().getStringExtra("url"));
    }

    @Test
    public void pagesOfTwentyWithLoadMore() throws Exception {
        save(0, 20);
        openTab(3);
        showTab();
        // exactly 20: the footer shows, and loading more adds nothing and drops it
        assertEquals(21, list.getAdapter().getCount());
        assertTrue(footerShown());
        loadMore();
        assertEquals(21, list.getAdapter().getCount());
        assertFalse(footerShown());

        // 45: 20 + 20 + 5, rebuilt when the tab shows again
        TestApp.clickTab(main, 0);
        save(20, 45);
        TestApp.clickTab(main, 3);
        showTab();
        assertEquals(21, list.getAdapter().getCount());
        assertEquals("n44", title(0));
        loadMore();
        assertEquals(41, list.getAdapter().getCount());
        assertEquals("n5", title(39));
        assertTrue(footerShown());
        loadMore();
        assertEquals(46, list.getAdapter().getCount());
        assertEquals("n0", title(44));
        assertFalse(footerShown());

        // a row of a later page opens details with its stored fields
        list.performItemClick(null, 44, 44);
        TestApp.idleUntil(() -> ViewManager.getInstance().getCurrentActivity() instanceof DetailsView);
        DetailsView d = (DetailsView) ViewManager.getInstance().getCurrentActivity();
        assertEquals("id0", d.getIntent().getStringExtra("id"));
        assertEquals("n0", d.getIntent().getStringExtra("title"));
    }

    @Test
    public void removeAndClearAskFirst() throws Exception {
        save(0, 3);
        openTab(3);
        showTab();
        // The rows are n2, n1, n0, so position 1 is n1. On this screen menu item 2 asks before
        // removing.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        fav.onContextItemSelected(new RoboMenuItem(2));
        confirm(false, fav.getString(R.string.favorites_alertDialog_title));
        // Declining keeps three rows plus the footer, and n1 stays in the database.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(1, stored("n1"));
        // Selected again without a new long-press, it still targets n1, so the pressed position
        // outlasts the cancelled dialog.
        fav.onContextItemSelected(new RoboMenuItem(2));
        confirm(true, fav.getString(R.string.favorites_alertDialog_title));
        // Two rows plus the footer, with n1 gone from both the list and the store.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("n2", title(0));
        assertEquals("n0", title(1));
        assertEquals(0, stored("n1"));
        assertEquals(2, stored(null));

        RoboMenu menu = new RoboMenu(fav);
        // The clear item is offered only while favourites exist: it is present here and absent
        // after clearing.
        fav.onPrepareOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.menu_favoritesview_clear));
        fav.onOptionsItemSelected(new RoboMenuItem(R.id.menu_favoritesview_clear));
        confirm(true, "是否清空收藏");
        // Only the footer is left.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, stored(null));
        fav.onPrepareOptionsMenu(menu);
        assertNull(menu.findItem(R.id.menu_favoritesview_clear));
    }
}
