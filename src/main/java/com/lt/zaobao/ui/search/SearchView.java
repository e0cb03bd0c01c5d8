/*
 * Runs the news search screen, which switches between a list of past search keywords and a list of
 * search results inside the host's title bar and tab bar. A keyword from the search bar, the
 * history list or the refresh button goes through onSearch, which saves it to history and starts a
 * SearchHandlerThread; the thread reports back through the searchStart, searchResult*, and error
 * callbacks, which fill the shared static result list and toggle which list is visible. The int
 * mCurrentListStatus (0 history, 1 results, -1 before the first resume) and the visibility of the
 * two lists together decide the title, the refresh button, the back-key handling and which options
 * menu is shown. The load-more footer asks for the next page of 20 results, using the last
 * result's time as the cursor, and appends the page to the same list.
 */
package com.lt.zaobao.ui.search;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lt.zaobao.BaseActivity;
import com.lt.zaobao.NewsListView;
import com.lt.zaobao.NewsListViewObserver;
import com.lt.zaobao.R;
import com.lt.zaobao.TabBarButtonId;
import com.lt.zaobao.meta.NewsItem;
import com.lt.zaobao.ui.details.DetailsView;
import com.lt.zaobao.ui.favorite.FavoritesEngine;
import com.lt.zaobao.ui.home.HomeView;
import com.lt.zaobao.ui.settings.SettingsActivity;
import com.lt.zaobao.util.DialogUtils;
import com.lt.zaobao.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索主页面
 *
 */
public class SearchView extends BaseActivity implements SearchHandleObserver, SearchBarChangeObserver, NewsListViewObserver {
    /**
     * Log tag used by every callback trace in this class.
     */
    public static final String TAG = "SearchView";

    /**
     * Context menu item ids; NEWS_DETAILS and FAVORITES are the only ones added to the menu and
     * handled in onContextItemSelected.
     */
    private static final int NEWS_DETAILS = Menu.NONE;
    private static final int WEIBO_CHANGE = Menu.FIRST;
    private static final int FAVORITES = Menu.FIRST + 1;

    /**
     * Set to the latest instance created in onCreate and never cleared here.
     */
    private static SearchView mCurrentView = null;
    /**
     * Static, so the current results can be reached from other classes without a reference to this
     * activity; it is replaced with a fresh list in every onCreate and then only cleared and
     * refilled.
     */
    public static List<NewsItem> mSearchResultList;

    private ListView mSearchHistoryListView;
    private NewsListView mSearchResultListView;

    /**
     * 0 means the history list is showing, 1 means results; -1 before the first onResume sends
     * that first resume down the history branch.
     */
    private int mCurrentListStatus = -1;
    private SearchBar mSearchBar;
    private ImageView mLoadingView;
    private ProgressBar mProgressBar;
    private String mSearchKeyword = null;
    /**
     * Guards onSearch so that a new search is ignored while one is in progress; every success,
     * failure and onPause resets it.
     */
    private boolean mIsSearching = false;

    /**
     * True while a load-more request is pending, so searchStart keeps the existing results instead
     * of clearing them.
     */
    private boolean mNext20 = false;
    /**
     * Public static page-full flag: true when the last page held 20 or more items, which is when
     * the load-more footer is shown.
     */
    public static boolean isDisplayLoadMoreBar = false;
    /**
     * Result offset; a new search resets it to 0 and each load-more click adds 20, giving 0, 20,
     * 40.
     */
    private int mNextPage = 0;
    private DisplayMetrics mMetrics;
    private boolean mFromHistoryList = false;
    /**
     * Set when opening a details view so the next onResume recomputes the footer flag and title.
     */
    private boolean mRefreshCheck;
    /**
     * Result row last long-pressed; the context menu actions act on this row.
     */
    private int mCurrentPosition;

    private FavoritesEngine favoritesEngine;
    private SearchHistoryEngine searchHistoryEngine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.searchview);
        // The result list must exist before any search callback runs, because every result
        // callback clears or appends to it.
        mSearchResultList = new ArrayList<NewsItem>();
        mMetrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        // Screen metrics are read once here; dip2px depends on them.
        display.getMetrics(mMetrics);

        mCurrentView = this;
        favoritesEngine = new FavoritesEngine(this);

        mSearchBar = (SearchBar) this.findViewById(R.id.searchbar); // 搜索的输入条，包括取消按钮
        mSearchBar.setChangeObserver(this);

        searchHistoryEngine = new SearchHistoryEngine(this);
        mSearchHistoryListView = (ListView) this.findViewById(R.id.listViewSearchHistory);// 历史搜索关键字列表

        mSearchResultListView = (NewsListView) this.findViewById(R.id.listViewSearchResult);// 搜索结果列表

        // 加载提示信息
        mLoadingView = (ImageView) this.findViewById(R.id.search_view_loading_picture);
        mProgressBar = (ProgressBar) this.findViewById(R.id.search_view_loadProgressBar);

        // Runs after the history engine and history list view are created, since it reads the
        // first and sets the adapter on the second.
        updateSearchHistoryList();

        // 单击搜索历史条目的事件
        mSearchHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The history row view is cast to SearchHistoryListTextItem; trimming drops spaces
                // around the stored keyword before it is put back into the bar.
                String keyword = ((SearchHistoryListTextItem) v).getItemText().trim();
                mFromHistoryList = true;
                setSearchBarText(keyword);
                setLoadingProgressBarVisible();
                // When offline only the spinner is hidden again, while the loading picture set
                // visible just above stays shown.
                if (!NetUtil.checkNet(SearchView.this)) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
                mViewManager.showRefreshButton(false);
            }
        });

        mSearchResultListView.setFastScrollEnabled(true);
        mSearchResultListView.setObserver(this);

        // 设置资讯列表的菜单项
        mSearchResultListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.setHeaderTitle(getString(R.string.favorites_popupmenu_headertitle));
                // Only the read and favorite actions are offered; their ids are matched in
                // onContextItemSelected.
                menu.add(Menu.NONE, NEWS_DETAILS, Menu.NONE, getString(R.string.app_home_read));
                menu.add(Menu.NONE, FAVORITES, Menu.NONE, getString(R.string.app_home_favorite));
            }
        });
    }

    public void setSearchBarText(String string) {
        mSearchBar.setSearchEditText(string);
    }

    @Override
    public void onResume() {
        // Local name for the results-status value 1 compared against mCurrentListStatus below.
        final int SEARCH_RESULT_LIST = 1;
        super.onResume();

        // Title bar buttons are shared with other screens, so they are reset and the refresh
        // action is installed again on every resume.
        mViewManager.resetTitleBarButtons();
        // 刷新按钮：重新搜索当前关键字
        mViewManager.setAssistButton(R.drawable.titlebar_button_refresh_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh reuses the bar's stored current search text, which onSearch sets when a
                // non-empty keyword is searched.
                setSearchBarText(SearchBar.mCurrentSearchText);
                setLoadingProgressBarVisible();
                mViewManager.showRefreshButton(false);
            }
        });

        setSearchBarFocus();

        if (mCurrentListStatus == SEARCH_RESULT_LIST) { // 当前显示的是搜索结果
            mViewManager.setTitle(mSearchKeyword);
            mViewManager.setTabBarVisibility(false); // 搜索的结果界面底部工具条不可见
        } else { // 当前显示的是搜索关键字列表
            // Returning to history hides the results list, shows history, reloads the keywords and
            // restores the tab bar.
            setCurrentListStatus(false);
            mViewManager.setTitle(getString(R.string.app_tabbar_search_news));
            updateSearchHistoryList();
            displaySearchResult(false);
        }

        if (mCurrentListStatus == 0) {
            mViewManager.hideRefreshButton();
        }

        if (mRefreshCheck) {
            mRefreshCheck = false;
            // Coming back from details, the footer flag is derived again from the whole result
            // list; for example 40 loaded items gives true and 12 gives false.
            if (mSearchResultList.size() < 20) {
                isDisplayLoadMoreBar = false;
            } else {
                isDisplayLoadMoreBar = true;
            }
            if (mCurrentListStatus == SEARCH_RESULT_LIST) {
                mViewManager.setTitle(mSearchKeyword);
            } else {
                mViewManager.setTitle(getString(R.string.app_tabbar_search_news));
            }
        }
    }

    @Override
    public void onPause() {
        // Clearing the flag here keeps a search that is still in flight while the screen is away
        // from blocking the next one.
        mIsSearching = false;
        mSearchBar.dispSoftMethodInput(false);
        setLoadingProgressBarInvisible();

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Both engines hold databases opened in onCreate; they must not be used after this point.
        favoritesEngine.closeDatabase();
        searchHistoryEngine.closeDatabase();
        super.onDestroy();
    }

    /**
     * 资讯列表项的菜单选择处理
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case NEWS_DETAILS:
            goToDetailsView(mCurrentPosition);
            break;

        case FAVORITES:
            // mCurrentPosition was stored by the long-click callback that preceded this context
            // menu.
            NewsItem newsItem = mSearchResultList.get(mCurrentPosition);
            String title = newsItem.getTitle();
            Cursor cursor = favoritesEngine.queryByTitle(title);
            // Favorites are deduplicated by title: a second save of the same title shows the
            // already-saved message instead of inserting.
            if (cursor.getCount() == 0) {
                String id = newsItem.getId();
                title = newsItem.getTitle();
                String abs = newsItem.getAbs();
                String authorName = newsItem.getAuthor();
                String time = newsItem.getTime();
                String url = newsItem.getUrl();
                String imgUrl = newsItem.getImgUrl();
                favoritesEngine.insert(id, url, title, abs, authorName, time, imgUrl);
                Toast.makeText(this, getString(R.string.favorites_save_sucess), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.favorites_cannot_save_again), Toast.LENGTH_SHORT).show();
            }
            // The cursor is closed on both branches once the count has been read.
            cursor.close();
            break;

        default:
            break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * 该事件接口只供特殊的View处理返回事件 该方法中只需要处理搜索结果界面的返回事件即可
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Local name for the history-status value 0.
        final int SEARCH_HISTORY_LIST = 0;

        // mMyHandleBackButton is set true only while results are shown (see displaySearchResult),
        // so back from the history view falls straight to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && mMyHandleBackButton) {
            mIsSearching = false;
            mCurrentListStatus = SEARCH_HISTORY_LIST;
            setLoadingProgressBarInvisible();

            mViewManager.setTabBarVisibility(true);
            mViewManager.setTitle(getString(R.string.app_tabbar_search_news));
            mViewManager.hideRefreshButton();
            setSearchBarFocus();

            // The history list is shown again only when results are on screen and history is not,
            // which avoids re-showing a list that is already visible.
            if ((mSearchHistoryListView.getVisibility() != View.VISIBLE) && (mSearchResultListView.getVisibility() == View.VISIBLE)) {
                mViewManager.hideRefreshButton();
                displayList(true);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void goBack() {
        if (mSearchResultListView.getVisibility() == View.VISIBLE) {
            displaySearchResult(false);
            // Clearing the bar text puts the screen back into the empty-keyword state before the
            // history list is rebuilt.
            mSearchBar.setSearchEditText("");
            updateSearchHistoryList();
        } else {
            // Turns off back handling before the base class navigates away from this screen.
            mMyHandleBackButton = false;
            super.goBack();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu depends on which list is showing, so it is rebuilt from scratch each time it
        // opens.
        menu.clear(); // 清理之前的菜单项重新创建
        MenuInflater menuInflater = getMenuInflater();

        if (getViewState() == 0) { // 0表示显示的是搜索历史列表
            menuInflater.inflate(R.menu.searchview, menu);
        } else {
            menuInflater.inflate(R.menu.searchviewresult, menu);
        }
        return true;
    }

    /**
     * 取得当前页面的状态：搜索历史、搜索结果
     *
     * @return int 1表示显示搜索结果，0表示显示搜索历史列表
     */
    public int getViewState() {
        int ret = 0;

        // The state is read from the results list's visibility rather than from
        // mCurrentListStatus.
        if (mSearchResultListView.getVisibility() == View.VISIBLE) {
            ret = 1;
        }
        return ret;
    }

    /**
     * 处理菜单单击事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
        case R.id.menu_searchview_settings:
            intent = new Intent();
            // Single-top keeps an already running settings activity from being stacked again; the
            // same intent is built for both settings items.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClass(SearchView.this, SettingsActivity.class);
            startActivity(intent);
            break;
        case R.id.menu_searchview_clear_search_history:
            // After clearing, the history list is rebuilt from the now empty store.
            searchHistoryEngine.clear();
            updateSearchHistoryList();
            break;
        case R.id.menu_searchview_logout:
            DialogUtils.showLogoutDialog(this);
            break;
        case R.id.menu_searchview_exit:
            DialogUtils.showExitDialog(this);
            break;
        case R.id.menu_searchresultview_home:
            mViewManager.showViewAndChangeTab("HomeView", HomeView.class, null, TabBarButtonId.HOME);
            break;
        case R.id.menu_searchresultview_settings:
            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClass(SearchView.this, SettingsActivity.class);
            startActivity(intent);
            break;

        default:
            break;
        }
        // Returns false in every case, including the items handled above.
        return false;
    }

    public void onSearchBarChange(int length, String newText) {
        Log.d(TAG, "SearchView==============> onSearchBarChange: " + length + ", " + newText);

        // Null and empty text are treated alike: no search, and the history list is scrolled to
        // its first row.
        if ((newText == null) || newText.equals("")) {
            setLoadingProgressBarInvisible();
            mSearchHistoryListView.setSelection(0);
        } else {
            // Hiding history first means the results list is not drawn underneath it when the
            // search starts.
            mSearchHistoryListView.setVisibility(View.GONE);

            setLoadingProgressBarVisible();

            mViewManager.showRefreshButton(false);
            onSearch(newText);
        }
    }

    public void onSearch(String keywords) {
        if (keywords != null) {
            if (!mIsSearching) {
                // Single quotes are removed before storing or searching, so the keyword it's is
                // searched and saved as its.
                keywords = keywords.replace("'", "");

                mSearchKeyword = keywords;
                // A new keyword always restarts paging from the first page.
                mNextPage = 0;
                mNext20 = false;

                if (!keywords.equals("")) {
                    mSearchBar.setCurrentSearchText(keywords);
                    mSearchBar.dispSoftMethodInput(false);

                    // The keyword is written to history before the request starts, so it is kept
                    // even if the search later fails.
                    SearchHistory searchHistory = new SearchHistory(keywords);
                    searchHistoryEngine.insert(searchHistory);

                    // Mode 0 with a null time requests the first page; onClickLoadMoreButton uses
                    // mode 1 with a time.
                    SearchHandlerThread searchHandler = new SearchHandlerThread(this, keywords, 0, null);
                    searchHandler.setObserver(this);
                    searchHandler.start();
                } else {
                    // An empty keyword after quote removal only reopens the soft keyboard instead
                    // of searching.
                    mSearchBar.dispSoftMethodInput(true);
                }
            }
        }
    }

    @Override
    public void autoLoadMoreList() {
    }

    @Override
    public void onClickLoadMoreButton() {
        // The footer switches to its loading text and is disabled until a callback calls
        // setRefreshStatus(false).
        setRefreshStatus(true);

        mNext20 = true;
        mNextPage += 20;
        int maxIndex = mSearchResultList.size() - 1;
        // The time of the last loaded result is the cursor for the next page, so the list must
        // hold at least one item when the footer is tapped.
        String time = mSearchResultList.get(maxIndex).getTime();

        SearchHandlerThread loadMoreSearchResultHandler = new SearchHandlerThread(this, mSearchKeyword,
                1, time);
        loadMoreSearchResultHandler.setObserver(this);
        loadMoreSearchResultHandler.start();
    }

    @Override
    public void onNewsListHeaderClick(AdapterView adapterView, View view, int position, long id) {

    }

    @Override
    public void onNewsListItemClick(AdapterView adapterView, View view, int position, long id) {
        goToDetailsView(position);
    }

    @Override
    public void onNewsListItemLongClick(AdapterView adapterView, View view, int position, long id) {
        // Only records the row; the context menu listener set in onCreate supplies the actions.
        mCurrentPosition = position;
    }

    public void onDeleteItemButtonClick(String keyword) {
        SearchHistory searchHistory = new SearchHistory(keyword);
        // Removal uses a SearchHistory built from the keyword text alone, then the list is
        // rebuilt.
        searchHistoryEngine.remove(searchHistory);
        updateSearchHistoryList();
    }

    public void updateSearchHistoryList() {
        long ret = searchHistoryEngine.getCount();

        // The list is rebuilt on any non-negative count, including zero, which leaves an empty but
        // visible history list.
        if (ret >= 0) {
            // A new adapter is built on each call instead of updating the old one.
            SearchHistoryListAdapter adapter = new SearchHistoryListAdapter(this);
            loadSearchHistoryData(adapter);
            mSearchHistoryListView.setAdapter(adapter);
            displayList(true);
        }
    }

    private void loadSearchHistoryData(SearchHistoryListAdapter adapter) {
        // Keywords are loaded in descending order so the newest search appears first.
        String sort = "desc";
        List<SearchHistory> list = searchHistoryEngine.getList(sort);
        adapter.addAllItem(list);
    }

    /**
     * Changes only the history list; the results list visibility is left to the caller.
     */
    private void displayList(boolean visivle) {
        if (visivle) { // 搜索历史列表可见
            mSearchHistoryListView.setVisibility(View.VISIBLE);
            mCurrentListStatus = 0;
        } else {
            mSearchHistoryListView.setVisibility(View.GONE);
            mCurrentListStatus = 1;
        }
    }

    public void setSearchBarFocus() {
        mSearchBar.setEditFocus();
    }

    @SuppressWarnings("unused")
    private void clearSearchBarFocus() {
        mSearchBar.clearEditFocus();
    }

    /**
     * Unlike displayList, this sets both lists at once so exactly one is visible.
     */
    private void setCurrentListStatus(boolean visivle) {
        final int SHOW_MODE = 1;
        final int HIDE_MODE = 0;

        if (visivle) { // 搜索结果列表可见
            mSearchHistoryListView.setVisibility(View.GONE);
            mSearchResultListView.setVisibility(View.VISIBLE);
            mCurrentListStatus = SHOW_MODE;
        } else { // 搜索历史列表可见
            mSearchHistoryListView.setVisibility(View.VISIBLE);
            mSearchResultListView.setVisibility(View.GONE);
            mCurrentListStatus = HIDE_MODE;
        }
    }

    private void displaySearchResult(boolean visivle) {
        final int SHOW_MODE = 1;
        final int HIDE_MODE = 0;

        // Back handling follows result visibility, so onKeyDown and goBack act only while results
        // are on screen.
        mMyHandleBackButton = visivle;
        if (visivle) {
            // The tab bar is shared, so it is changed only when this screen is the one the view
            // manager currently shows.
            if (mViewManager.getCurrentActivity() == this) {
                mViewManager.setTabBarVisibility(false);
            }
            mSearchResultListView.setVisibility(View.VISIBLE);
            mCurrentListStatus = SHOW_MODE;
        } else {
            if (mViewManager.getCurrentActivity() == this) {
                mViewManager.setTabBarVisibility(true);
            }
            mSearchResultListView.setVisibility(View.GONE);
            mCurrentListStatus = HIDE_MODE;
        }
    }

    private void setLoadingProgressBarInvisible() {
        mLoadingView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    private void setLoadingProgressBarVisible() {
        mLoadingView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void searchError() {
        Log.d(TAG, "SearchView============> searchError");
        setRefreshStatus(false);

        // The refresh button is offered again so the same keyword can be retried.
        mViewManager.showRefreshButton(true);

        displaySearchResult(false);
        mIsSearching = false;
    }

    public void searchNetworkError() {
        Log.d(TAG, "SearchView============> searchNetworkError");
        displaySearchResult(false);
        // The user sees a short loading failed message and the history view returns with the tab
        // bar.
        String tip = getString(R.string.details_loadingfailed);
        Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
        setRefreshStatus(false);

        mViewManager.showRefreshButton(true);
        mViewManager.setTabBarVisibility(true);
        setLoadingProgressBarInvisible();

        mIsSearching = false;
    }

    public void searchStart() {
        Log.d(TAG, "SearchView============> searchStart");
        mIsSearching = true;

        // A fresh search empties the list and shows the results view at once, without a divider; a
        // load-more start keeps the current rows.
        if (!mNext20) {
            mSearchResultListView.setDivider(null); // 资讯列表

            mSearchResultList.clear();
            mSearchResultListView.setDataList(mSearchResultList, false, false);
            mSearchResultListView.setFooterDividersEnabled(false);
            mSearchResultListView.notifyDataSetChanged();

            displaySearchResult(true);
        } else {
            // mNext20 stays true only when the last page was full, so it is cleared after a short
            // page.
            mNext20 = isDisplayLoadMoreBar;
        }

    }

    public void searchResultNothing() {
        Log.d(TAG, "SearchView============> searchResultNothing");
        setLoadingProgressBarInvisible();

        // An empty result still switches to the results view, so the refresh button and back key
        // apply to it.
        mSearchResultList.clear();
        mSearchResultListView.setDataList(mSearchResultList, false, false);
        mSearchResultListView.setFooterDividersEnabled(false);
        mSearchResultListView.notifyDataSetChanged();

        displaySearchResult(true);

        mViewManager.showRefreshButton(true);
        mViewManager.setTabBarVisibility(false);

        // The message is built as the first fixed text, the keyword, then the second fixed text.
        StringBuilder buffer = new StringBuilder(getString(R.string.search_sorry_no_find_1));
        buffer.append(mSearchKeyword);
        buffer.append(getString(R.string.search_sorry_no_find_2));
        Toast.makeText(this, buffer.toString(), Toast.LENGTH_LONG).show();

        mIsSearching = false;
    }

    public void searchResultShow(List<NewsItem> list) {
        final int SEARCHVIEW_TYPE = 1;

        Log.d(TAG, "SearchView============> searchResultShow");
        // The title and refresh button are set only when the results list is already the current
        // state.
        if (mCurrentListStatus == SEARCHVIEW_TYPE) {
            mViewManager.setTitle(mSearchKeyword);
            mViewManager.showRefreshButton(true);
        }

        setLoadingProgressBarInvisible();
        Drawable divider = getResources().getDrawable(R.drawable.image_list_separator_line);
        mSearchResultListView.setDivider(divider);

        // A page of exactly 20 counts as full and shows the load-more footer; 19 or fewer hides
        // it.
        if (list.size() < 20) {
            isDisplayLoadMoreBar = false;
        } else {
            isDisplayLoadMoreBar = true;
        }

        // The first page replaces whatever was in the shared list before it is bound and scrolled
        // to the top.
        mSearchResultList.clear();
        mSearchResultList.addAll(list);
        mSearchResultListView.setDataList(mSearchResultList, isDisplayLoadMoreBar, false);
        mSearchResultListView.setFooterDividersEnabled(isDisplayLoadMoreBar);
        mSearchResultListView.notifyDataSetChanged();
        mSearchResultListView.setSelection(0);

        mIsSearching = false;
    }

    public void searchResultRefresh(List<NewsItem> list) {
        Log.d(TAG, "SearchView============> searchResultRefersh");
        // The footer flag follows the size of the new page only; for example 20 old rows plus 15
        // new ones hides the footer.
        if (list.size() < 20) {
            isDisplayLoadMoreBar = false;
        } else {
            isDisplayLoadMoreBar = true;
        }

        // New rows are appended to the list the view already holds, so only a notify is needed,
        // not a new setDataList.
        mSearchResultList.addAll(list);
        mSearchResultListView.displayLoadMoreStatus(isDisplayLoadMoreBar);
        mSearchResultListView.notifyDataSetChanged();
        mSearchResultListView.setFooterDividersEnabled(isDisplayLoadMoreBar);
        setRefreshStatus(false);

        mViewManager.showRefreshButton(true);
        displaySearchResult(true);
        mIsSearching = false;
    }

    private void goToDetailsView(int position) {
        Bundle bundle = new Bundle();
        // The details view receives the row position and a fixed type code rather than the item
        // itself.
        bundle.putInt("SearchPosition", position);
        bundle.putInt("Type", 8);

        mViewManager.setTabBarVisibility(false);
        // Makes the next onResume refresh the footer flag and title when returning from details.
        mRefreshCheck = true;
        mViewManager.showClearOnTopView("DetailView", DetailsView.class, true, bundle);
    }

    private void setRefreshStatus(boolean isLoading) {
        if (isLoading) {
            mSearchResultListView.setLoadMoreButtonText(R.string.remind_loading_lt_news);
            mSearchResultListView.setLoadMoreProgressBarVisibility(View.VISIBLE);
            // Disabling the footer while loading keeps a second tap from starting another page
            // request on top of this one.
            mSearchResultListView.setLoadMoreButtonEnable(false);
        } else {
            mSearchResultListView.setLoadMoreButtonText(R.string.app_list_view_load_more_button);
            mSearchResultListView.setLoadMoreProgressBarVisibility(View.INVISIBLE);
            mSearchResultListView.setLoadMoreButtonEnable(true);
        }
    }

    private int dip2px(float dipValue) {
        float scale = mMetrics.density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5
        // plus 0.5, so 5 px.
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    public void clickToTop() {
        // Scrolls the results list back to its first row.
        mSearchResultListView.setSelection(0);
    }
}
