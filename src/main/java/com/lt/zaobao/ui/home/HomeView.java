/*
 * Home screen that shows either a news list or a weibo-style message list, chosen by the selected
 * category, with an auto-advancing ad gallery above it. Category clicks, refresh and the
 * previous/next periodical buttons all go through getNewsListForNeed or getMsgListForNeed.
 * Categories at index below 3 take the news path; the others take the message path. Each path
 * checks connectivity and submits a Runnable to a shared thread pool. The Runnable fetches JSON,
 * stores the parsed list in a static field and posts a status code to a main-thread Handler, which
 * swaps between the list, the loading picture and the progress bar.
 */
package com.lt.zaobao.ui.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lt.econimics.datacenter.HttpManager;
import com.lt.econimics.datacenter.IDataCenter;
import com.lt.econimics.model.Ad;
import com.lt.econimics.utils.UserChangeListener;
import com.lt.zaobao.BaseActivity;
import com.lt.zaobao.NewsListView;
import com.lt.zaobao.NewsListViewObserver;
import com.lt.zaobao.R;
import com.lt.zaobao.TabBarButtonId;
import com.lt.zaobao.meta.NewsItem;
import com.lt.zaobao.meta.WeiboItem;
import com.lt.zaobao.service.NewsService;
import com.lt.zaobao.ui.details.DetailsView;
import com.lt.zaobao.ui.favorite.FavoritesEngine;
import com.lt.zaobao.ui.settings.SettingsActivity;
import com.lt.zaobao.util.DialogUtils;
import com.lt.zaobao.util.NetUtil;
import com.lt.zaobao.util.UrlUtils;
import com.lt.zaobao.util.json.JSONDataNetwork;
import com.lt.zaobao.util.json.MsgItemJSON;
import com.lt.zaobao.util.json.NewsItemJSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeView extends BaseActivity implements NewsListViewObserver {
	public final static String id = "HomeView";

	/**
	 * Name of the preference file read through mSettingsUser; TIME_SAVE names the file behind
	 * mSettings, which holds the application_run flag and the saveUrlTime timestamps.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";

	public static final String TIME_SAVE = "timesave";

	public static final int MSG_LOAD_SUCCESS = 0;

	public static final int MSG_LOAD_FAIL = 1;

	/**
	 * Status codes posted by the refresh tasks to HomeViewHandler and MsgListHandler; being
	 * private, they are only compared within this class.
	 */
	private static final int NET_LOAD_SUCCESS = 1; // 联网刷新成功

	private static final int NET_LOAD_FAILED = 2; // 联网刷新失败

	private static final int NET_LOAD_START = 3; // 联网刷新开始

	private static final int NET_LOAD_MORE_FAILED = 5;

	private static final int NET_LOAD_MORE_SUCCESS = 6;

	/**
	 * Cleared to null when a refresh task starts and set to the parsed list only on success, on a
	 * pool thread; read on the main thread by the handler, setLogoStatus and the context menu,
	 * where null or empty means show the loading picture.
	 */
	public static List<NewsItem> mNewsList;

	private SharedPreferences mSettings = null;

	private SharedPreferences mSettingsUser = null;

	private NewsListView mListView;

	private ImageView mLoadingView;

	/**
	 * Title of the selected category; it is matched against UrlUtils.HOME_ITEMS to pick
	 * mCurrentUrl and passed to the details screen as NewsType.
	 */
	public static String mCurrentWindow;

	private ProgressBar mProgressBar;

	private FavoritesEngine favoritesEngine;

	/**
	 * Set by the long-click callback before the context menu opens, so onContextItemSelected knows
	 * which row the menu belongs to.
	 */
	private int mCurrentPosition;

	/**
	 * Default matches HOME_ITEMS[0], the window onCreate selects first.
	 */
	private String mCurrentUrl = UrlUtils.HOME_NEWS_URLS[0];

	/**
	 * Both handlers are built at field initialisation on the main thread, so their handleMessage
	 * runs there and may touch views.
	 */
	private Handler mHandler = new HomeViewHandler();

	private Handler mMsgListHandler = new MsgListHandler();

	private CategoryBar mCategoryBar;

	public GuideGallery images_ga;

	/**
	 * Message-list counterpart of mNewsList, managed the same way by RefreshMsgListTask and
	 * MsgListHandler.
	 */
	public static List<WeiboItem> mMsgList;

	private MsgListView mMsgListView;

	/**
	 * Shows the loading or list state for whatever mNewsList already holds, then starts a fresh
	 * news fetch.
	 */
	private void initCurrentWindow() {
		setLogoStatus();
		getNewsListForNeed();
	}

	/**
	 * With no network nothing is fetched and the current lists stay as they are; only a toast is
	 * shown.
	 */
	private void getNewsListForNeed() {
		if (NetUtil.checkNet(this)) {
			refreshNewsList();
		} else {
			Toast.makeText(getApplicationContext(),
					R.string.app_home_net_exception, Toast.LENGTH_LONG).show();
		}
	}

	private void getMsgListForNeed() {
		if (NetUtil.checkNet(this)) {
			refreshMsgList();
		} else {
			Toast.makeText(getApplicationContext(),
					R.string.app_home_net_exception, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// mSettings must be assigned before initCurrentWindow, because the task it submits reads
		// mSettings on the pool thread.
		setContentView(R.layout.homeview);
		// Starts on the first category so the title agrees with the default mCurrentUrl.
		mCurrentWindow = UrlUtils.HOME_ITEMS[0];
		mListView = (NewsListView) findViewById(R.id.listviewNewsListView);
		mListView.setObserver(this);
		mListView
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenu.ContextMenuInfo menuInfo) {
						AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
						// The menu is built only for a real row; item ids 0 and 2 are the ids
						// onContextItemSelected switches on.
						if (info.position >= 0) {
							menu.setHeaderTitle(getString(R.string.app_home_news_function));
							menu.add(0, 0, 0,
									getString(R.string.app_home_read));
							menu.add(0, 2, 0,
									getString(R.string.app_home_favorite));
						}
					}
				});

		mMsgListView = (MsgListView) findViewById(R.id.listviewMsgListView);

		mLoadingView = (ImageView) findViewById(R.id.home_view_loading_picture);
		mProgressBar = (ProgressBar) findViewById(R.id.home_view_loadProgressBar);
		favoritesEngine = new FavoritesEngine(this);
		mCategoryBar = (CategoryBar) findViewById(R.id.main_navbar);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < UrlUtils.HOME_ITEMS.length; i++)
			items.add(UrlUtils.HOME_ITEMS[i]);
		mCategoryBar.addItemAll(items);
		mCategoryBar
				.setOnSubItemClickListener(new CategoryBarSubItemClickListener());
		mSettings = getSharedPreferences(TIME_SAVE, MODE_PRIVATE);
		mSettingsUser = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		// Starts the first news load right after the category bar and preferences are ready.
		initCurrentWindow();

		galleryLayout = findViewById(R.id.galleryLayout);
		galleryLayout.setVisibility(View.VISIBLE);
		images_ga = (GuideGallery) findViewById(R.id.image_wall_gallery);
		images_ga.setImageActivity(this);
		imgAdViewClose = (ImageView) findViewById(R.id.img_ad_view_close);
		imgAdViewClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				galleryLayout.setVisibility(View.GONE);
				imgAdViewClose.setVisibility(View.GONE);

			}
		});

		timeTaks = new ImageTimerTask();
		// The Timer thread first runs the gallery task after 5 seconds, then every 5 seconds.
		autoGallery.scheduleAtFixedRate(timeTaks, 5000, 5000);
		// Every 1.5 seconds, if timeFlag is false (onResume clears it), this sets timeCondition
		// and wakes a waiting gallery task, then sets timeFlag back to true, so each resume
		// releases the task once.
		timeThread = new Thread() {
			@Override
			public void run() {
				while (!isExit) {
					try {
						Thread.sleep(1000 + 500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					synchronized (timeTaks) {
						if (!timeFlag) {
							timeTaks.timeCondition = true;
							timeTaks.notifyAll();
						}
					}
					timeFlag = true;
				}
			}
		};
		timeThread.start();
		// Ads load on their own thread, independent of the news fetch started above.
		getAdList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing timeFlag lets timeThread wake the gallery timer task within about 1.5 seconds.
		timeFlag = false;

		mViewManager.setTabBarVisibility(true);
		mViewManager.resetTitleBarButtons();
		mViewManager.setAssistButton(
				R.drawable.titlebar_button_refresh_selector,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same index split as the category click: positions 0 to 2 refresh news,
						// higher positions refresh messages.
						if (mCategoryBar.mLastPosition < 3)
							getNewsListForNeed();
						else
							getMsgListForNeed();
					}
				});
		mViewManager.setPreviousDayButton(0, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The new periodical is used as the cycle_day parameter when the refresh task
				// builds its request.
				mViewManager.setCurrentPeriodical(mViewManager
						.getPreviousPeriodical());
				if (mCategoryBar.mLastPosition < 3)
					getNewsListForNeed();
				else
					getMsgListForNeed();
			}
		});
		mViewManager.setNextDayButton(0, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty next periodical means the current issue is the newest, so only a toast
				// is shown and nothing is fetched.
				if (TextUtils.isEmpty(mViewManager.getNextPeriodical())) {
					Toast.makeText(getApplicationContext(),
							"当前已经是最新一期", Toast.LENGTH_SHORT).show();
				} else {
					mViewManager.setCurrentPeriodical(mViewManager
							.getNextPeriodical());
					if (mCategoryBar.mLastPosition < 3)
						getNewsListForNeed();
					else
						getMsgListForNeed();
				}
			}

		});

		// The title carries the periodical only when one is set.
		if (!TextUtils.isEmpty(mViewManager.getCurrentPeriodical())) {
			mViewManager.setTitle2(getString(R.string.app_title_news_home)
					+ mViewManager.getCurrentPeriodical());
		} else {
			mViewManager.setTitle2(getString(R.string.app_title_news_home));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Closes the database the FavoritesEngine created in onCreate uses for the favourite
		// action, and stops the gallery timer and the time thread started there.
		favoritesEngine.closeDatabase();
		isExit = true;
		autoGallery.cancel();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mViewManager.hideRefreshButton();
	}

	/**
	 * News-list mode: the message list is always hidden; a null or empty mNewsList shows the
	 * loading picture and progress bar instead of the list.
	 */
	private void setLogoStatus() {
		if (mNewsList == null || mNewsList.size() == 0) {
			mMsgListView.setVisibility(View.INVISIBLE);
			mListView.setVisibility(View.INVISIBLE);
			mLoadingView.setVisibility(View.VISIBLE);

			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mMsgListView.setVisibility(View.INVISIBLE);
			mListView.setVisibility(View.VISIBLE);

			mLoadingView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Message-list mode, the mirror of setLogoStatus keyed on mMsgList.
	 */
	private void setMsgListLogoStatus() {
		if (mMsgList == null || mMsgList.size() == 0) {
			mListView.setVisibility(View.INVISIBLE);
			mMsgListView.setVisibility(View.INVISIBLE);
			mLoadingView.setVisibility(View.VISIBLE);

			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.INVISIBLE);
			mMsgListView.setVisibility(View.VISIBLE);

			mLoadingView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Sets the load-more footer: while loading it shows progress and disables the button,
	 * otherwise it restores the button text and re-enables it.
	 */
	private void setRefreshStatus(boolean isLoading) {
		if (isLoading) {
			mListView.setLoadMoreButtonText(R.string.remind_loading_lt_news);
			mListView.setLoadMoreProgressBarVisibility(View.VISIBLE);
			mListView.setLoadMoreButtonEnable(false);
		} else {
			mListView.setLoadMoreButtonText(R.string.app_list_view_load_more_button);
			mListView.setLoadMoreProgressBarVisibility(View.INVISIBLE);
			mListView.setLoadMoreButtonEnable(true);
		}
	}

	// 首页view消息处理
	class HomeViewHandler extends Handler {
		/**
		 * Runs the per-code action, then for every code except NET_LOAD_START restores the refresh
		 * button (only when the home tab is focused and this activity is current) and recomputes
		 * visibility. After a failure mNewsList is still null, so setLogoStatus keeps the loading
		 * picture and progress bar showing.
		 */
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			executeMessage(message);

			if (message.what != NET_LOAD_START) {
				if (mViewManager.getFocusedTabBarButton() == TabBarButtonId.HOME
						&& mViewManager.getCurrentActivity() == HomeView.this) {
					mViewManager.showRefreshButton(true);
				}
				setLogoStatus();
				if (message.what != NET_LOAD_FAILED) {
					mProgressBar.setVisibility(View.INVISIBLE);
				}
			}
		}

		public void executeMessage(Message message) {
			switch (message.what) {
			case NET_LOAD_START:
				setLogoStatus();
				mViewManager.showRefreshButton(false);
				break;
			case NET_LOAD_SUCCESS:
				mViewManager.setTitle2(getString(R.string.app_title_news_home)
						+ mViewManager.getCurrentPeriodical());
				// Replaces the list contents with the freshly fetched mNewsList and scrolls to the
				// top.
				mListView.setDataList(mNewsList, false, false);
				mListView.setSelection(0);
				break;
			case NET_LOAD_MORE_SUCCESS:
				// Re-enables the load-more footer before the adapter is told its data grew.
				setRefreshStatus(false);
				mListView.notifyDataSetChanged();
				break;
			case NET_LOAD_MORE_FAILED:
				setRefreshStatus(false);
				// The network toast appears only when the device is actually offline.
				if (!NetUtil.checkNet(HomeView.this)) {
					Toast.makeText(HomeView.this, "载入失败，请核查网络...",
							Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}

	// 微博handler
	class MsgListHandler extends Handler {
		/**
		 * Same flow as HomeViewHandler but drives the message list through setMsgListLogoStatus and
		 * mMsgListView.
		 */
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			executeMessage(message);

			if (message.what != NET_LOAD_START) {
				if (mViewManager.getFocusedTabBarButton() == TabBarButtonId.HOME
						&& mViewManager.getCurrentActivity() == HomeView.this) {
					mViewManager.showRefreshButton(true);
				}
				setMsgListLogoStatus();
				if (message.what != NET_LOAD_FAILED) {
					mProgressBar.setVisibility(View.INVISIBLE);
				}
			}
		}

		public void executeMessage(Message message) {
			switch (message.what) {
			case NET_LOAD_START:
				setMsgListLogoStatus();
				mViewManager.showRefreshButton(false);
				break;
			case NET_LOAD_SUCCESS:
				mViewManager.setTitle2(getString(R.string.app_title_news_home)
						+ mViewManager.getCurrentPeriodical());
				// Replaces the message list contents with mMsgList and scrolls to the top.
				mMsgListView.setDataList(mMsgList, false);
				mMsgListView.setSelection(0);
				break;
			case NET_LOAD_MORE_SUCCESS:
				setRefreshStatus(false);
				mMsgListView.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void onNewsListItemLongClick(AdapterView adapterView, View view,
			int position, long id) {
		// Only records the row; the menu itself comes from the listener set in onCreate.
		mCurrentPosition = position;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// A refresh in progress has cleared the list the menu's row belonged to.
		if (mNewsList == null) {
			return super.onContextItemSelected(item);
		}
		switch (item.getItemId()) {
		case 0:
			goToDetailsView(mCurrentPosition);
			break;
		case 2: {
			// Favourites are deduplicated by title: a query that finds no row inserts the item,
			// otherwise a cannot-save-again toast is shown.
			NewsItem news = mNewsList.get(mCurrentPosition);
			Cursor cursor = favoritesEngine.queryByTitle(news.getTitle());
			if (cursor.getCount() == 0) {
				String id = news.getId();
				String title = news.getTitle();
				String abs = news.getAbs();
				String author = news.getAuthor();
				String time = news.getTime();
				String url = news.getUrl();
				String imgUrl = news.getImgUrl();
				// The insert argument order (id, url, title, ...) differs from the getter order
				// above.
				favoritesEngine.insert(id, url, title, abs, author, time,
						imgUrl);
				Toast.makeText(this,
						getString(R.string.favorites_save_sucess),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this,
						getString(R.string.favorites_cannot_save_again),
						Toast.LENGTH_SHORT).show();
			}
			// The cursor is closed on both branches.
			cursor.close();
			break;
		}
		default:
			break;
		}
		// The super result is returned after the item has been handled here.
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing before inflating each time keeps items from piling up on repeated opens.
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.homeview, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_homeview_refresh:
			if (mCategoryBar.mLastPosition < 3)
				getNewsListForNeed();
			else
				getMsgListForNeed();
			break;

		case R.id.menu_homeview_settings: {
			Intent intent = new Intent();
			// SINGLE_TOP reuses the settings activity if it is already at the top of the stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClass(this, SettingsActivity.class);
			startActivity(intent);
		}
			break;

		case R.id.menu_homeview_logout:
			DialogUtils.showLogoutDialog(HomeView.this);
			break;

		case R.id.menu_homeview_exit:
			DialogUtils.showExitDialog(HomeView.this);
			break;
		}
		return true;
	}

	// 判断其标题,获得对应的URL
	private void setCurrentWindowUrl() {
		// HOME_ITEMS and HOME_NEWS_URLS are parallel arrays. For example, a title equal to
		// HOME_ITEMS[2] selects HOME_NEWS_URLS[2]. With no match, mCurrentUrl keeps its previous
		// value.
		for (int i = 0; i < UrlUtils.HOME_ITEMS.length; i++) {
			if (mCurrentWindow.equals(UrlUtils.HOME_ITEMS[i])) {
				mCurrentUrl = UrlUtils.HOME_NEWS_URLS[i];
				break;
			}
		}
	}

	class CategoryBarSubItemClickListener implements
			CategoryBar.OnSubItemClickListener {

		@Override
		public void onSubItemClickListener(int index) {
			// The title comes from the button text, so it must equal a HOME_ITEMS entry for
			// setCurrentWindowUrl to change the URL.
			mCurrentWindow = mCategoryBar.getButton(index).getText().toString();
			setCurrentWindowUrl();
			if (mCurrentUrl != null) {
				if (index < 3) {
					getNewsListForNeed();
				} else {
					getMsgListForNeed();
				}
			}

		}
	}

	// 刷新新闻列表runnable
	class RefreshNewsListTask implements Runnable {
		@Override
		public void run() {
			// Clearing the list first makes the NET_LOAD_START message show the loading picture.
			mNewsList = null;
			mHandler.sendEmptyMessage(NET_LOAD_START);
			String url;
			// The first time the application_run preference is absent it is switched to false;
			// both branches build the request from mCurrentUrl.
			if (mSettings.getBoolean("application_run", true)) {
				url = new StringBuilder(mCurrentUrl).toString();
				SharedPreferences.Editor editor = mSettings.edit();
				editor.putBoolean("application_run", false);
				editor.commit();
			} else {
				url = new StringBuilder(mCurrentUrl).toString();
			}
			try {
				JSONObject params = new JSONObject();
				// The request body carries the user's access token and adds cycle_day only when a
				// periodical is selected.
				params.put("access_token", UserChangeListener.getUser().getAccessToken());
				if (mViewManager.getCurrentPeriodical() != null)
					params.put("cycle_day",
							mViewManager.getCurrentPeriodical());
				List<NewsItem> list = NewsItemJSON.getPeriodicalNewsList(JSONDataNetwork.getJSON(url, params.toString()));

				// A null or empty result counts as failure and leaves mNewsList null; any
				// exception during the request or parsing also ends in NET_LOAD_FAILED.
				if (list != null && list.size() > 0) {
					mNewsList = list;
					mHandler.sendEmptyMessage(NET_LOAD_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(NET_LOAD_FAILED);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(NET_LOAD_FAILED);
			}
		}
	}

	// 刷新微博列表runnable
	class RefreshMsgListTask implements Runnable {
		@Override
		public void run() {
			// Message-list twin of RefreshNewsListTask, reporting through mMsgListHandler and parsing
			// with MsgItemJSON.
			mMsgList = null;
			mMsgListHandler.sendEmptyMessage(NET_LOAD_START);

			String url;
			if (mSettings.getBoolean("application_run", true)) {
				url = new StringBuilder(mCurrentUrl).toString();
				SharedPreferences.Editor editor = mSettings.edit();
				editor.putBoolean("application_run", false);
				editor.commit();
			} else {
				url = new StringBuilder(mCurrentUrl).toString();
			}
			try {
				JSONObject params = new JSONObject();
				params.put("access_token", UserChangeListener.getUser().getAccessToken());
				if (mViewManager.getCurrentPeriodical() != null)
					params.put("cycle_day",
							mViewManager.getCurrentPeriodical());

				List<WeiboItem> list = MsgItemJSON.getWeiboList(JSONDataNetwork
						.getJSON(url, params.toString()));
				if (list != null && list.size() > 0) {
					mMsgList = list;
					mMsgListHandler.sendEmptyMessage(NET_LOAD_SUCCESS);
				} else {
					mMsgListHandler.sendEmptyMessage(NET_LOAD_FAILED);
				}

			} catch (Exception e) {
				e.printStackTrace();
				mMsgListHandler.sendEmptyMessage(NET_LOAD_FAILED);
			}
		}
	}

	public void refreshMsgList() {
		// Fetching never happens on the main thread; the task runs on the pool returned by
		// NewsService.
		ExecutorService executorService = NewsService.getTheadPool(true);
		executorService.submit(new RefreshMsgListTask());
	}

	public void refreshNewsList() {
		ExecutorService executorService = NewsService.getTheadPool(true);
		executorService.submit(new RefreshNewsListTask());
	}

	@Override
	public void onNewsListHeaderClick(AdapterView adapterView, View view,
			int position, long id) {

	}

	@Override
	public void onNewsListItemClick(AdapterView adapterView, View view,
			int position, long id) {
		goToDetailsView(position);
	}

	/**
	 * Stores the current epoch milliseconds under the given key in the TIME_SAVE preferences.
	 */
	public void saveUrlTime(String name) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putLong(name, System.currentTimeMillis());
		editor.commit();
	}

	@Override
	public void onClickLoadMoreButton() {

	}

	public void postMessage(String POST_URL, String encode) {
		ExecutorService executorService = NewsService.getTheadPool(true);
		executorService.submit(new Runnable() {
			@Override
			public void run() {
			}
		});

	}

	private void goToDetailsView(int position) {
		Bundle bundle = new Bundle();
		// Passes the row position, type 0 and the category title; the tab bar is hidden while
		// details are shown.
		bundle.putInt("NewPosition", position);
		bundle.putInt("Type", 0);
		bundle.putString("NewsType", mCurrentWindow);

		mViewManager.setTabBarVisibility(false);
		mViewManager.showClearOnTopView("DetailView", DetailsView.class,
				true, bundle);
	}

	@Override
	public void autoLoadMoreList() {

	}

	@Override
	public void clickToTop() {
		// Scrolls the news list back to its first row.
		mListView.setSelection(0);
	}

	// Gallery
	private View galleryLayout;
	/**
	 * Public so the gallery code can reach the bitmaps keyed by string.
	 */
	public HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();
	/**
	 * Index of the dot currently drawn as selected; changePointView reads and moves it.
	 */
	private int positon = 0;
	private Thread timeThread = null;
	public boolean timeFlag = true;
	private volatile boolean isExit = false;
	public ImageTimerTask timeTaks = null;
	Timer autoGallery = new Timer();
	/**
	 * Filled on the ad-loading thread and read on the main thread by initGallery and the click
	 * listener.
	 */
	public List<Ad> images = new ArrayList<Ad>();
	private ImageView imgAdViewClose;
	/**
	 * The Timer thread cannot touch views, so it posts code 1 with a "pos" extra and the gallery
	 * selection changes here on the main thread.
	 */
	final Handler autoGalleryHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 1:
				images_ga.setSelection(message.getData().getInt("pos"));
				break;

			}
		}
	};

	/**
	 * 刷新图片视图 TimerTask
	 * 
	 */

	class ImageTimerTask extends TimerTask {
		/**
		 * While timeCondition is false, run blocks in wait until timeThread sets it and notifies;
		 * the loop re-checks the flag after every wake-up.
		 */
		public volatile boolean timeCondition = true;
		int gallerypisition = 0;

		@Override
		public void run() {

			synchronized (this) {
				while (!timeCondition) {
					try {
						Thread.sleep(100);
						this.wait();
					} catch (InterruptedException e) {
						Thread.interrupted();
					}
				}
			}
			try {
				// Advances one item from the current selection, for example from position 3 to 4.
				gallerypisition = images_ga.getSelectedItemPosition() + 1;
				Message msg = new Message();
				Bundle date = new Bundle();
				date.putInt("pos", gallerypisition);
				msg.setData(date);
				msg.what = 1;
				autoGalleryHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 获取广告
	private void getAdList() {
		// Looper.prepare and Looper.loop give this thread a message queue, so it stays alive after
		// the request until the one answer posted to it quits the loop.
		new Thread() {
			public void run() {
				Looper.prepare();
				try {
					HttpManager.getDataCenter().getAdList(
							new IDataCenter.IDataCenterEvent() {

								@Override
								public void onDataRequestSucc(String jsonStr) {
									Looper.myLooper().quit();
									try {
										JSONObject result = new JSONObject(
												jsonStr);
										// The code arrives as a string and is parsed; anything
										// other than 200 returns without touching images or
										// notifying the UI.
										int code = Integer.parseInt((String) result
												.get("code"));
										JSONArray adArray = result
												.getJSONArray("result");
										if (code != 200) {
											return;
										}

										// The old ads are dropped before each ad's pic_name and
										// adv_link are copied into a new Ad.
										images.clear();
										for (int i = 0; i < adArray.length(); i++) {
											JSONObject jsonAd = adArray
													.optJSONObject(i);
											Ad ad = new Ad();
											ad.setImgUrl(jsonAd
													.optString("pic_name"));
											ad.setLink(jsonAd
													.optString("adv_link"));
											images.add(ad);
										}

										// MSG_LOAD_SUCCESS makes adListHandler build the gallery on the
										// main thread; MSG_LOAD_FAIL reports failure and is ignored
										// there.
										adListHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);

									} catch (JSONException e) {
										adListHandler.sendEmptyMessage(MSG_LOAD_FAIL);
										e.printStackTrace();
									}
								}

								@Override
								public void onDataRequestFail(int errorCode,
										String jsonStr) {
									Looper.myLooper().quit();
									adListHandler.sendEmptyMessage(MSG_LOAD_FAIL);
								}
							}, HttpManager.HttpMethod.POST,
							"YOUR_AD_APP_KEY");
				} catch (Exception e) {
					Looper.myLooper().quit();
					e.printStackTrace();
				}
				Looper.loop();
			}
		}.start();
	}

	/**
	 * Created on the main thread at field initialisation, so initGallery runs with UI access.
	 */
	Handler adListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_SUCCESS:
				initGallery();
				break;
			}
		}

	};

	// 初始化广告Gallery
	private void initGallery() {
		// With no ads nothing is built and the gallery stays empty.
		if (images.size() != 0) {
			ImageAdapter imageAdapter = new ImageAdapter(images, this);

			images_ga.setAdapter(imageAdapter);

			LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);// 取得布局中的线性布局
			// An alpha of 100 out of 255 gives the dot strip a translucent grey backing.
			pointLinear.setBackgroundColor(Color.argb(100, 135, 135, 152));
			// One indicator dot per ad; the first starts in the current style to match the initial
			// selection.
			for (int i = 0; i < images.size(); i++) {
				ImageView pointView = new ImageView(this);
				if (i == 0) {
					pointView
							.setBackgroundResource(R.drawable.feature_point_cur);// 表示当前广告
				} else {
					pointView
							.setBackgroundResource(R.drawable.feature_point);
				}
				pointLinear.addView(pointView);
			}

            images_ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // The modulo maps the gallery position onto an ad, for example
                            // position 7 with 3 ads gives ad 1; escaped ampersands are turned back
                            // into plain ones before the link is opened.
                            String link = images.get(position % images.size()).getLink()
                                    .replaceAll("&amp;", "&");
                            openBrowser(link);
                        }
                    }
            );
		}

	}

	/**
	 * 打开浏览器
	 * 
	 * @param url
	 */
	private void openBrowser(String url) {
		// ACTION_VIEW lets the system pick an app that can open the parsed link; an ad without a
		// link opens nothing.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	// 更新布局中的小控点ImageView
	public void changePointView(int cur) {
		// Moves the highlight from dot positon to dot cur. For example, with 3 dots, positon 0 and
		// cur 2 reset dot 0 and highlight dot 2, and positon becomes 2. If either index has no
		// child view, nothing changes.
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		View view = pointLinear.getChildAt(positon);
		View curView = pointLinear.getChildAt(cur);
		if (view == null || curView == null) {
			return;
		}
		ImageView pointView = (ImageView) view;
		ImageView curPointView = (ImageView) curView;
		pointView.setBackgroundResource(R.drawable.feature_point);
		curPointView.setBackgroundResource(R.drawable.feature_point_cur);// 表示当前广告
		positon = cur;
	}

}
