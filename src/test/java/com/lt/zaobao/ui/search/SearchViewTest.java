/*
 * Tests the search tab. A search types a keyword and taps the button, which fills SearchView's
 * static mSearchResultList and the results list, hides the tab bar and puts the keyword in the
 * title. Back returns to the history list and the default title. Helpers treat the title bar's
 * assist button reappearing as the sign that an answer has arrived. History is newest first,
 * without repeats, shows at most thirty rows, and supports per-row delete and a clear menu item.
 * Paging, empty next pages and no-match toasts are checked against the canned keywords.
 */
package com.lt.zaobao.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lt.zaobao.AppTestRunner;
import com.lt.zaobao.MainActivity;
import com.lt.zaobao.NewsListView;
import com.lt.zaobao.R;
import com.lt.zaobao.TestApp;
import com.lt.zaobao.ViewManager;
import com.lt.zaobao.ui.details.DetailsView;
import com.lt.zaobao.ui.home.HomeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class SearchViewTest {
    private MainActivity main;
    private SearchView view;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    private void openSearchTab() throws Exception {
        main = TestApp.startLoggedIn().get();
        TestApp.clickTab(main, 2);
        TestApp.idleUntil(() -> ViewManager.getInstance().getCurrentActivity() instanceof SearchView);
        view = (SearchView) ViewManager.getInstance().getCurrentActivity();
    }

    private NewsListView results() {
        return (NewsListView) view.findViewById(R.id.listViewSearchResult);
    }

    private ListView history() {
        return (ListView) view.findViewById(R.id.listViewSearchHistory);
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.txtTitleBarTitle)).getText().toString();
    }

    /** Types the keyword and taps the search button (which hides the refresh button until the answer). */
    private void search(String keyword) throws Exception {
        ((EditText) view.findViewById(R.id.searchbar_edittext)).setText(keyword);
        view.findViewById(R.id.searchbar_button).performClick();
        TestApp.idleUntil(() -> TestApp.shown(main.findViewById(R.id.btnTitleBarAssist)));
    }

    private void back() throws Exception {
        // Back goes through the activity's key dispatch, then idling lets posted work finish.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestApp.idleUntil(() -> true);
    }

    private Menu menu() {
        // A fresh menu is prepared each time, so it lists the items for the screen shown now.
        Menu menu = new RoboMenu(main);
        main.onPrepareOptionsMenu(menu);
        return menu;
    }

    private View footer() {
        // The footer follows the last result, so with 20 results it is at position 20.
        return results().getAdapter().getView(SearchView.mSearchResultList.size(), null, results());
    }

    private String historyRow(int i) {
        // History rows are SearchHistoryListTextItem views; the text is read from a freshly built
        // one.
        return ((SearchHistoryListTextItem) history().getAdapter().getView(i, null, history())).getItemText();
    }

    @Test
    public void searchLoadMoreFavouriteRefreshHomeBackHistoryAndDetails() throws Exception {
        openSearchTab();
        search("经济");
        // A first page of 20 results. Results are shown, history is hidden, the title is the
        // keyword and the tab bar is hidden.
        assertEquals(20, SearchView.mSearchResultList.size());
        assertTrue(TestApp.shown(results()));
        assertFalse(TestApp.shown(history()));
        assertEquals("经济", title());
        assertFalse(TestApp.shown(main.findViewById(R.id.mainTabBar)));
        footer().findViewById(R.id.buttonLoadMore).performClick();
        // Load more grows this keyword's results from 20 to 30.
        TestApp.idleUntil(() -> SearchView.mSearchResultList.size() == 30);

        // Long-presses result 3; Menu.FIRST + 1 saves it, and a second save is refused.
        results().getOnItemLongClickListener().onItemLongClick(results(), null, 3, 3);
        view.onContextItemSelected(new RoboMenuItem(Menu.FIRST + 1));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        view.onContextItemSelected(new RoboMenuItem(Menu.FIRST + 1));
        assertEquals("该新闻已经收藏过了", ShadowToast.getTextOfLatestToast());

        // Refresh reloads only the first page, so the count drops back to 20.
        main.findViewById(R.id.btnTitleBarAssist).performClick();
        TestApp.idleUntil(() -> TestApp.shown(main.findViewById(R.id.btnTitleBarAssist)));
        assertEquals(20, SearchView.mSearchResultList.size());

        // The home menu item jumps to tab 0. Returning to tab 2 finds the same SearchView, still
        // titled with the keyword.
        main.onOptionsItemSelected(menu().findItem(R.id.menu_searchresultview_home));
        TestApp.idleUntil(() -> ViewManager.getInstance().getCurrentActivity() instanceof HomeView);
        assertEquals(0, main.getFocusedTabBarButtonIndex());
        TestApp.clickTab(main, 2);
        TestApp.idleUntil(() -> ViewManager.getInstance().getCurrentActivity() == view);
        assertEquals("经济", title());

        back();
        assertTrue(TestApp.shown(history()));
        assertFalse(TestApp.shown(results()));
        assertTrue(TestApp.shown(main.findViewById(R.id.mainTabBar)));
        assertEquals("搜索", title());
        // One keyword was searched, so there is one history row; clicking it runs that search
        // again.
        assertEquals(1, history().getAdapter().getCount());
        history().performItemClick(history().getAdapter().getView(0, null, history()), 0, 0);
        TestApp.idleUntil(() -> TestApp.shown(main.findViewById(R.id.btnTitleBarAssist)));
        assertTrue(TestApp.shown(results()));
        assertEquals("经济", title());

        results().performItemClick(null, 1, 1);
        TestApp.idleUntil(() -> ViewManager.getInstance().getCurrentActivity() instanceof DetailsView);
    }

    @Test
    public void historyIsNewestFirstWithoutRepeatsAtMostThirtyWithDeleteAndClear() throws Exception {
        openSearchTab();
        search("理财");
        search("经济");
        // The apostrophe is dropped: the title reads as the first keyword, and history keeps two
        // rows with it moved to the top instead of adding a third.
        search("理'财");
        assertEquals("理财", title());
        back();
        assertEquals(2, history().getAdapter().getCount());
        assertEquals("理财", historyRow(0));
        assertEquals("经济", historyRow(1));

        SearchHistoryEngine engine = new SearchHistoryEngine(view);
        // Adds 29 entries directly, 31 in all. The list shows 30: k28 on top and the first keyword
        // last, while the second keyword is no longer shown.
        for (int i = 0; i < 29; i++) {
            engine.insert(new SearchHistory("k" + i));
        }
        // Re-reads the history because the engine was written outside the screen.
        view.updateSearchHistoryList();
        assertEquals(30, history().getAdapter().getCount());
        assertEquals("k28", historyRow(0));
        assertEquals("理财", historyRow(29));

        // Deleting row 0 removes k28, leaving 29 rows with k27 on top.
        history().getAdapter().getView(0, null, history()).findViewById(R.id.buttonSearchRecordListDelete).performClick();
        assertEquals(29, history().getAdapter().getCount());
        assertEquals("k27", historyRow(0));

        main.onOptionsItemSelected(menu().findItem(R.id.menu_searchview_clear_search_history));
        assertEquals(0, history().getAdapter().getCount());
        // Clear empties both the list and the store.
        assertEquals(0, engine.getCount());
    }

    @Test
    public void lastPageHidesLoadMoreEmptyNextPageKeepsRowsAndNoMatchToastsTheKeyword() throws Exception {
        openSearchTab();
        search("经济");
        // The footer shows under a full first page.
        assertTrue(TestApp.shown(footer()));
        footer().findViewById(R.id.buttonLoadMore).performClick();
        TestApp.idleUntil(() -> SearchView.mSearchResultList.size() == 30);
        // A second page shorter than 20 (10 here) hides the footer.
        assertFalse(TestApp.shown(footer()));

        back();
        search("市场");
        assertEquals(20, SearchView.mSearchResultList.size());
        // Toasts are reset so the count below covers only this load-more click.
        ShadowToast.reset();
        footer().findViewById(R.id.buttonLoadMore).performClick();
        TestApp.idleUntil(() -> !TestApp.shown(footer()));
        // An empty next page keeps the 20 rows, hides the footer and shows no toast.
        assertEquals(20, SearchView.mSearchResultList.size());
        assertEquals(0, ShadowToast.shownToastCount());

        back();
        search("理财");
        // Five results fit one page, so there is no footer.
        assertEquals(5, SearchView.mSearchResultList.size());
        assertTrue(TestApp.shown(results()));
        assertEquals("理财", title());
        assertFalse(TestApp.shown(footer()));

        // nanoTime makes a keyword that cannot match. The toast quotes it, while the empty results
        // list stays shown and the tab bar stays hidden.
        String nonsense = "zq" + System.nanoTime();
        search(nonsense);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("“" + nonsense + "”"));
        assertEquals(0, SearchView.mSearchResultList.size());
        assertTrue(TestApp.shown(results()));
        assertFalse(TestApp.shown(main.findViewById(R.id.mainTabBar)));
    }
}
