/*
 * Activity that shows a list of items fetched from a server, with pull-to-refresh, a title-bar
 * refresh button, menu refresh and a "load more" footer. Every refresh path goes through
 * getWeiboListForNeed, which checks the network and submits RefreshWeiboListTask to a thread pool;
 * a footer tap submits GetMoreListTask instead. The tasks run off the UI thread and report
 * progress only by sending status codes to mHandler, which updates the list, the footer and the
 * loading indicators. The static mNewsList is replaced by a refresh and appended to by load-more,
 * while isLoadMore makes pull-to-refresh do nothing during a load-more.
 */
package com.lt.zaobao.ui.weibo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lt.econimics.utils.UserChangeListener;
import com.lt.zaobao.BaseActivity;
import com.lt.zaobao.R;
import com.lt.zaobao.TabBarButtonId;
import com.lt.zaobao.meta.WeiboItem;
import com.lt.zaobao.service.NewsService;
import com.lt.zaobao.util.DialogUtils;
import com.lt.zaobao.util.NetUtil;
import com.lt.zaobao.util.json.JSONDataNetwork;
import com.lt.zaobao.util.json.WeiboItemJSON;

import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * 微博列表界面
 * 
 */
public class WeiboView extends BaseActivity implements WeiboListViewObserver {
	/**
	 * Static, so it is shared by every instance of this activity; worker tasks write it and the
	 * handler reads it.
	 */
	public static List<WeiboItem> mNewsList;

	private WeiboListView mListView;

	/**
	 * 从网络中获取微数据成功
	 */
	private static final int NET_LOAD_SUCCESS = 1;
	/**
	 * 从网络中获取微数据失败
	 */
	private static final int NET_LOAD_FAILED = 2;
	/**
	 * 从网络中获取微数据开始
	 */
	private static final int NET_LOAD_START = 3;
	/**
	 * 从网络中获取更多微数据开始
	 */
	private static final int NET_LOAD_MORE_START = 4;

	/**
	 * 从网络中获取更多微数据失败
	 */
	private static final int NET_LOAD_MORE_FAILED = 5;

	/**
	 * 从网络中获取更多微数据成功
	 */
	private static final int NET_LOAD_MORE_SUCCESS = 6;

	/**
	 * 载入新闻数据的间隔时间。
	 */
	private static final long INTERVAL_TIME = 1000 * 60 * 30;

	/**
	 * 是否正在载入更多列表
	 */
	private boolean isLoadMore = false;

	/**
	 * 自动载入状态广播Handler。
	 */
	private Handler mHandler = new WeiboViewHandler();

	/**
	 * 初始化页面内容，网络获取数据
	 */
	private void initCurrentWindow() {
		setLogoStatus();
		// setLogoStatus runs before the request, so with no data yet the loading image replaces
		// the list.
		getWeiboListForNeed();
	}

	/**
	 * 根据网络情况获取微数据
	 */
	private void getWeiboListForNeed() {
		// Without a network no task is submitted and no handler message arrives, so the header and
		// footer are restored directly here.
		if (NetUtil.checkNet(this)) {
			refreshWeiboList();
		} else {
			Toast.makeText(getApplicationContext(),
					R.string.app_home_net_exception, Toast.LENGTH_LONG).show();
			// 没有网络时不会载入：收起刷新头部，恢复“显示更多”
			mListView.onRefreshComplete();
			mListView.setLoadMoreButtonEnable(true);
		}
	}

	// 从服务器刷新微博列表
	public void refreshWeiboList() {
		// The request runs on an executor from NewsService, which keeps the network call off the
		// UI thread.
		ExecutorService executorService = NewsService.getTheadPool(true);
		executorService.submit(new RefreshWeiboListTask());
	}

	private void getMoreList() {
		ExecutorService executorService = NewsService.getTheadPool(true);
		executorService.submit(new GetMoreListTask());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.weiboview);

		mMyHandleBackButton = false;

		mListView = (WeiboListView) findViewById(R.id.weibo_view_list_view);
		// Makes this activity receive footer taps through WeiboListViewObserver.
		mListView.setObserver(this);

		mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
			}
		});

		mListView
				.setOnRefreshListener(new WeiboListView.OnRefreshListener() {
					public void onRefresh() {
						// Pull-to-refresh does nothing while isLoadMore is true, which lasts from
						// NET_LOAD_MORE_START until that load's result reaches the handler.
						if (isLoadMore == false) {
							// The footer is disabled before loading; the handler re-enables it on
							// success or failure, and the no-network branch re-enables it at once.
							mListView.setLoadMoreButtonEnable(false);
							getWeiboListForNeed();
						}
					}
				});

		mLoadingView = (ImageView) findViewById(R.id.weibo_view_loading_picture);
		mProgressBar = (ProgressBar) findViewById(R.id.weibo_view_loadProgressBar);

		// Runs after mLoadingView and mProgressBar are looked up, because setLogoStatus uses both.
		initCurrentWindow();

	}

	@Override
	public void onResume() {
		super.onResume();

		// On every resume the title bar is set up again: the tab bar is shown, the buttons are
		// reset and the refresh button is bound to this list.
		mViewManager.setTabBarVisibility(true);

		mViewManager.resetTitleBarButtons();

		mViewManager.setAssistButton(
				R.drawable.titlebar_button_refresh_selector,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same sequence as the menu refresh: show the refresh header, jump to the
						// top, then load.
						mListView.prepareForRefresh();
						mListView.setSelection(0);
						getWeiboListForNeed();
					}
				});

		mViewManager.setTitle(getString(R.string.app_tabbar_jiepan));

	}

	@Override
	protected void onPause() {
		super.onPause();

		// 隐藏刷新按钮
		mViewManager.hideRefreshButton();
	}

	/**
	 * Menu is shown every time it is to be shown
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and inflated again each time it is about to be shown.
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.weiboview, menu);
		return true;
	}

	/**
	 * Menu item selection
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.menu_weiboview_refresh:

			mListView.prepareForRefresh();

			mListView.setSelection(0);

			getWeiboListForNeed();

			break;

		case R.id.menu_weiboview_logout:

			DialogUtils.showLogoutDialog(this);

			break;

		case R.id.menu_weiboview_exit:

			DialogUtils.showExitDialog(this);

			break;

		}

		// Returns false whichever item was chosen.
		return (false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Of the observer callbacks, only onClickLoadMoreButton does anything; the others are empty.
	 */
	public void autoLoadMoreList() {
	}

	public void onClickLoadMoreButton() {
		// The footer switches to its loading state (text, progress bar, disabled) before the task
		// is submitted.
		setLoadMoreStatus(true);
		getMoreList();
	}

	public void onNewsListHeaderClick(AdapterView l, View v, int position,
			long id) {
	}

	public void onNewsListItemClick(AdapterView l, View v, int position, long id) {

	}

	public void onNewsListItemLongClick(AdapterView l, View v, int position,
			long id) {
	}

	private ImageView mLoadingView;
	private ProgressBar mProgressBar;

	private void setLogoStatus() {
		// A null or empty list hides the list and shows the loading image and progress bar;
		// otherwise the reverse happens.
		if (mNewsList == null || mNewsList.size() == 0) {
			mListView.setVisibility(View.INVISIBLE);
			setLoadingProgressBarVisible();
		} else {
			mListView.setVisibility(View.VISIBLE);
			setLoadingProgressBarInvisible();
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

	/**
	 * 刷新微博列表。
	 */
	class RefreshWeiboListTask implements Runnable {

		@Override
		public void run() {

			// START is sent before the request, so the handler hides the refresh button and
			// disables the footer while the task runs.
			mHandler.sendEmptyMessage(NET_LOAD_START);

			StringBuilder url_sb = new StringBuilder(
					"http://api.example/api/zaobao/jiepan.php");
			String url = url_sb.toString();

			try {
				List<WeiboItem> newsListTemps;

				JSONObject jsonObject = new JSONObject();
				// The request body asks for 20 items and carries the current user's access token.
				jsonObject.put("limit", 20);
				jsonObject.put("access_token",UserChangeListener.getUser().getAccessToken());

				String json = JSONDataNetwork.getJSON(url,
						jsonObject.toString());

				newsListTemps = WeiboItemJSON.getWeiboList(json);

				// Only a non-empty result replaces mNewsList; a null or empty result is reported
				// as a failure and the old list stays.
				if (newsListTemps != null && newsListTemps.size() > 0) {
					mNewsList = newsListTemps;
					mHandler.sendEmptyMessage(NET_LOAD_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(NET_LOAD_FAILED);
				}
			} catch (Exception e) {

				e.printStackTrace();
				// Any exception while building the request, fetching or parsing still ends in
				// NET_LOAD_FAILED, so the header and footer are restored.
				mHandler.sendEmptyMessage(NET_LOAD_FAILED);
			}
		}
	}
	
	/**
	 * 获取更多列表。
	 */
	class GetMoreListTask implements Runnable {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(NET_LOAD_MORE_START);

			StringBuilder url_sb = new StringBuilder(
					"http://api.example/api/zaobao/jiepan.php");
			// max_id is the id of the last loaded item, index 19 when 20 items are loaded; this
			// read is outside the try, so mNewsList must already hold at least one item.
			int i = mNewsList.size() - 1;
			String max_id = mNewsList.get(i).getId();
			String url = url_sb.toString();

			try {
				List<WeiboItem> newsListTemps;

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("limit", 20);
				jsonObject.put("max_id", max_id);
				jsonObject.put("access_token",UserChangeListener.getUser().getAccessToken());

				String json = JSONDataNetwork.getJSON(url,
						jsonObject.toString());

				newsListTemps = WeiboItemJSON.getWeiboList(json);

				if (newsListTemps != null && newsListTemps.size() > 0) {
					// New items are appended to mNewsList in place, and the handler then only
					// calls notifyDataSetChanged.
					mNewsList.addAll(newsListTemps);
					// addAll copied the references, so clearing the temporary list leaves
					// mNewsList intact.
					newsListTemps.clear();
					mHandler.sendEmptyMessage(NET_LOAD_MORE_SUCCESS);
				} else {
					newsListTemps.clear();
					mHandler.sendEmptyMessage(NET_LOAD_MORE_FAILED);
				}
			} catch (Exception e) {

				e.printStackTrace();
				mHandler.sendEmptyMessage(NET_LOAD_MORE_FAILED);
			}
		}
	}

	/**
	 * 更新UI。
	 * 
	 */
	class WeiboViewHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Runs on the thread that created the activity, because the handler is built in a
			// field initializer.
			switch (msg.what) {
			case NET_LOAD_SUCCESS:// 成功处理
				//设置数据
				mListView.setDataList(mNewsList, true);
				//选择第1个
				mListView.setSelection(1);
				//刷新完成
				mListView.onRefreshComplete();
				//设置Button有效				
				mListView.setLoadMoreButtonEnable(true);				
				break;
				
			case NET_LOAD_FAILED:// 失败处理
				//刷新完成
				mListView.onRefreshComplete();
				//设置Button有效
				mListView.setLoadMoreButtonEnable(true);
				//提示网络
				Toast.makeText(WeiboView.this, "载入失败，请核查网络...",
						Toast.LENGTH_LONG).show();
				break;

			// Hides the refresh button and disables the footer while the refresh request runs.
			case NET_LOAD_START:				
				mViewManager.showRefreshButton(false);				
				mListView.setLoadMoreButtonEnable(false);
				break;
			case NET_LOAD_MORE_START:
				// Makes pull-to-refresh do nothing until NET_LOAD_MORE_FAILED or
				// NET_LOAD_MORE_SUCCESS clears the flag.
				isLoadMore = true;
				mViewManager.showRefreshButton(false);
				break;
			case NET_LOAD_MORE_FAILED:
				isLoadMore = false;
				setLoadMoreStatus(false);
				// The toast appears only if the network is now unavailable; a failure with a
				// network, such as an empty result, just restores the footer.
				if (!NetUtil.checkNet(WeiboView.this)) {					
					Toast.makeText(WeiboView.this, "载入失败，请核查网络...",Toast.LENGTH_LONG).show();
				}
				break;
			case NET_LOAD_MORE_SUCCESS:
				isLoadMore = false;
				setLoadMoreStatus(false);
				mListView.notifyDataSetChanged();
				break;
			default:
				break;
			}

			// Logo图片显示控制
			if (msg.what != NET_LOAD_START && msg.what != NET_LOAD_MORE_START) {
				// The refresh button comes back only when this activity is current and the WEIBO
				// tab has focus.
				if ((mViewManager.getFocusedTabBarButton() == TabBarButtonId.WEIBO)
						&& (mViewManager.getCurrentActivity() == WeiboView.this)) {
					mViewManager.showRefreshButton(true);
				}

				// After every result message the list and loading views are set again from
				// mNewsList; on NET_LOAD_FAILED with no data the progress bar stays visible, while
				// other results hide it.
				setLogoStatus();
				if (msg.what != NET_LOAD_FAILED) {
					mProgressBar.setVisibility(View.INVISIBLE);
				}
			}

		}
	}

	/**
	 * true shows the loading text and progress bar and disables the button; false restores the
	 * default text, hides the progress bar and enables the button.
	 */
	private void setLoadMoreStatus(boolean b) {
		if (b) {
			mListView.setLoadMoreButtonText(R.string.remind_loading_lt_news);
			mListView.setLoadMoreProgressBarVisibility(View.VISIBLE);
			mListView.setLoadMoreButtonEnable(false);

		} else {
			mListView
					.setLoadMoreButtonText(R.string.app_list_view_load_more_button);
			mListView.setLoadMoreProgressBarVisibility(View.INVISIBLE);
			mListView.setLoadMoreButtonEnable(true);
		}
	}

	/**
	 * 单击状态栏回到顶端。
	 */
	@Override
	public void clickToTop() {

		// Selecting position 0 jumps the list to its first row.
		mListView.setSelection(0);
	}

}
