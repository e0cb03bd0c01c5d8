/*
 * Favorites tab that lists news saved in the local favorites table, newest first, in pages of
 * PAGE_COUNT. Each onResume rebuilds the list from a fresh query, and the load-more button calls
 * getMoreList, which queries again and appends the next page. A long press records the position;
 * the context menu then opens the details or asks to remove that entry. The options menu can clear
 * all favorites through dialog id 2. The FavoritesEngine opened in onCreate stays open until
 * onDestroy closes its database.
 */
package com.lt.zaobao.ui.favorite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.lt.zaobao.BaseActivity;
import com.lt.zaobao.NewsListView;
import com.lt.zaobao.NewsListViewObserver;
import com.lt.zaobao.R;
import com.lt.zaobao.meta.NewsItem;
import com.lt.zaobao.ui.details.DetailsView;
import com.lt.zaobao.ui.settings.SettingsActivity;
import com.lt.zaobao.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoriteView extends BaseActivity implements NewsListViewObserver{
	public static final String TAG = "FavoriteView";
	public static final int PAGE_COUNT = 20;
	/**
	 * Item ids for the long-press context menu, matched in onContextItemSelected.
	 */
	private static final int NEWS_DETAILS = 0;
	private static final int WEIBO_TRANSFER = 1;
	private static final int REMOVE_FAVORITE = 2;
	
	private Cursor cursor;
	private NewsListView mListView;
	private FavoritesEngine favoritesEngine;
	private List<NewsItem> mNewsList;
	/**
	 * Position of the last long-pressed row, read by the context menu actions and by the delete
	 * dialog.
	 */
	private int mCurrentPosition;
	/**
	 * Row count of the favorites table at the most recent query.
	 */
	private int mFavoritesNewsCount;
	/**
	 * Number of rows taken by the most recent page load, at most PAGE_COUNT.
	 */
	private int mNewsCountShows;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favoritesview);
		
		mMyHandleBackButton = false;
		
		mListView = (NewsListView) findViewById(R.id.favoritesNewsListView);
		mListView.setObserver(this);
		mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle(FavoriteView.this.getString(R.string.favorites_popupmenu_headertitle));
				menu.add(0, NEWS_DETAILS, 0, FavoriteView.this.getString(R.string.favorites_popupmenu_read));
				menu.add(0, REMOVE_FAVORITE, 0, FavoriteView.this.getString(R.string.favorites_popupmenu_remove));
			}
		});
		
		favoritesEngine = new FavoritesEngine(this);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		mViewManager.setTabBarVisibility(true);
		mViewManager.resetTitleBarButtons();
		mViewManager.setTitle(getString(R.string.app_tabbar_favorite));
		// A new list on every resume, so returning to the tab shows the table as it is now instead
		// of adding to the old list.
		mNewsList = new ArrayList<NewsItem>();
		cursor = favoritesEngine.queryAll();
		mFavoritesNewsCount = cursor.getCount();
		
		boolean isDispLoadMoreButton = true;
		// Example: 45 rows give a first page of 20 with the button shown; 12 rows give all 12 with
		// the button hidden; exactly 20 rows show 20 and keep the button.
		if (mFavoritesNewsCount >= PAGE_COUNT) {
			mNewsCountShows = PAGE_COUNT;
		} else {
			mNewsCountShows = mFavoritesNewsCount;
			isDispLoadMoreButton = false;
		}
		
		for (int i = 0; i < mNewsCountShows; ++i) {
			// Columns are looked up by name on every row; the cursor is ordered by _id descending,
			// so position 0 is the newest favorite.
			cursor.moveToPosition(i);
			String id = cursor.getString(cursor.getColumnIndex("info_id"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String author = cursor.getString(cursor.getColumnIndex("author"));
			String abs = cursor.getString(cursor.getColumnIndex("abs"));
			String url = cursor.getString(cursor.getColumnIndex("url"));
			String imgUrl = cursor.getString(cursor.getColumnIndex("imgurl"));
			String time = cursor.getString(cursor.getColumnIndex("time"));

			NewsItem newsItem = new NewsItem();
			newsItem.setId(id);
			newsItem.setTitle(title);
			newsItem.setAuthor(author);
			newsItem.setAbs(abs);
			newsItem.setUrl(url);
			newsItem.setImgUrl(imgUrl);
			newsItem.setTime(time);
			mNewsList.add(newsItem);
		}
		// Once the cursor is closed, only the NewsItem copies in mNewsList remain.
		cursor.close();
		mListView.setDataList(mNewsList, isDispLoadMoreButton, false);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// 放在这里表示程序退出时，关闭数据库
		favoritesEngine.closeDatabase();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// After handling, the selection is still passed to super.
		int resultId = item.getItemId();
		switch (resultId) {
			case NEWS_DETAILS:
				// 转到新闻详情页面浏览
				goToDetailsView(mCurrentPosition);
				break;
			case REMOVE_FAVORITE:
				// 弹出提示框（删除单条收藏）
				showDialog(1);
				break;
	
			default:
				break;
		}
		return super.onContextItemSelected(item);
	}
	
	// id 1：删除单条收藏；id 2：清空收藏
	@Override
	protected Dialog onCreateDialog(final int id) {
		super.onCreateDialog(id);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (id == 1) {
			builder.setTitle(getString(R.string.favorites_alertDialog_title));
		}else if (id == 2) {
			builder.setTitle("是否清空收藏");
		}
		builder.setPositiveButton(getString(R.string.favorites_alertDialog_confirm),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (id == 1) {
						// The database row is deleted by title, so every stored row with that
						// title goes, while only one list entry is removed.
						NewsItem deleteItem = mNewsList.get(mCurrentPosition);
						// 根据标题删掉数据库中的记录
						favoritesEngine.delete(deleteItem.getTitle());
						mNewsList.remove(mCurrentPosition);
						// The button state follows the count from the last query, not the list
						// size after removal: with 20 or more rows at load time it stays shown.
						mListView.setDataList(mNewsList, mFavoritesNewsCount < PAGE_COUNT ? false : true, false);
					}else if (id == 2) {
						favoritesEngine.clear();
						mNewsList.clear();
						mListView.setDataList(mNewsList, false, false);
					}
			}
		});

		builder.setNegativeButton(getString(R.string.favorites_alertDialog_cancel),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

			}
		});
		return builder.create();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time it opens, so the clear item can be dropped while the list
		// is empty.
		menu.clear();
		getMenuInflater().inflate(R.menu.favoritesview, menu);
		
		if (mNewsList == null || mNewsList.size() == 0) {
			menu.removeItem(R.id.menu_favoritesview_clear);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_favoritesview_settings:
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClass(this, SettingsActivity.class);
			startActivity(intent);
			break;
		case R.id.menu_favoritesview_clear:
			showDialog(2);
			break;
		case R.id.menu_favoritesview_logout:
			DialogUtils.showLogoutDialog(this);
			break;
		case R.id.menu_favoritesview_exit:
			DialogUtils.showExitDialog(this);
			break;
		}
		return false;
	}
	
	/**
	 * Empty: this screen loads more only through the button.
	 */
	@Override
	public void autoLoadMoreList() {
		
	}

	@Override
	public void onClickLoadMoreButton() {
		// 显示loading状态
		mListView.setLoadMoreButtonText(R.string.remind_loading_lt_news);
		mListView.setLoadMoreProgressBarVisibility(View.VISIBLE);
		// getMoreList runs synchronously between the two button-state changes, so the button is
		// disabled only while the query and copying run.
		mListView.setLoadMoreButtonEnable(false);
		// 获取更多列表
		getMoreList();
		// 还原到不是loading的状态
		mListView.setLoadMoreButtonText(R.string.app_list_view_load_more_button);
		mListView.setLoadMoreProgressBarVisibility(View.INVISIBLE);
		mListView.setLoadMoreButtonEnable(true);
	}

	@Override
	public void clickToTop() {
		mListView.setSelection(0);
	}
	
	@Override
	public void onNewsListHeaderClick(AdapterView parent, View view, int position, long id) {
	}

	@Override
	public void onNewsListItemClick(AdapterView parent, View view, int position, long id) {
		goToDetailsView(position);
	}

	@Override
	public void onNewsListItemLongClick(AdapterView parent, View view, int position, long id) {
		// Only records the position; opening the menu is left to the context menu listener.
		mCurrentPosition = position;
	}
	
	/**
	 * Copies the item's fields into a bundle marked Type 1, hides the tab bar and opens
	 * DetailsView through the view manager.
	 */
	private void goToDetailsView(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("Type", 1);
		NewsItem newsItem = mNewsList.get(position);
		bundle.putString("id", newsItem.getId());
		bundle.putString("title", newsItem.getTitle());
		bundle.putString("author", newsItem.getAuthor());
		bundle.putString("abs", newsItem.getAbs());
		bundle.putString("url", newsItem.getUrl());
		bundle.putString("imgUrl", newsItem.getImgUrl());
		bundle.putString("time", newsItem.getTime());
		mViewManager.setTabBarVisibility(false);
		mViewManager.showClearOnTopView("DetailView", DetailsView.class, true, bundle);
	}
	
	// 加载更多
	private void getMoreList() {
		// Requeries the whole table and continues from the current list size. Example: 45 rows
		// with 20 shown leave 25, so rows 20 to 39 are added and the button stays; the next call
		// leaves 5, adds them and hides the button.
		cursor = favoritesEngine.queryAll();
		mFavoritesNewsCount = cursor.getCount();
		
		boolean isDispLoadMoreButton = true;
		int pos = mNewsList.size();
		int remaining = (mFavoritesNewsCount - pos);
		
		if (remaining >= PAGE_COUNT) {
			mNewsCountShows = PAGE_COUNT;
		} else {
			mNewsCountShows = remaining;
			isDispLoadMoreButton = false;
		}
		
		for (int i = pos; i < mNewsCountShows + pos; ++i) {
			cursor.moveToPosition(i);
			String id = cursor.getString(cursor.getColumnIndex("info_id"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String author = cursor.getString(cursor.getColumnIndex("author"));
			String abs = cursor.getString(cursor.getColumnIndex("abs"));
			String url = cursor.getString(cursor.getColumnIndex("url"));
			String imgUrl = cursor.getString(cursor.getColumnIndex("imgurl"));
			String time = cursor.getString(cursor.getColumnIndex("time"));

			NewsItem newsItem = new NewsItem();
			newsItem.setId(id);
			newsItem.setTitle(title);
			newsItem.setAuthor(author);
			newsItem.setAbs(abs);
			newsItem.setUrl(url);
			newsItem.setImgUrl(imgUrl);
			newsItem.setTime(time);
			mNewsList.add(newsItem);
		}
		cursor.close();
		// The shared list was changed in place, so the view is only notified; the button shows
		// only when a full page was loaded.
		mListView.notifyDataSetChanged();
		mListView.displayLoadMoreStatus(isDispLoadMoreButton);
	}
}
