/*
 * Shows the hot news list for the category picked in the category bar. It loads the list first
 * from a cached JSON file on external storage and otherwise from the network. getNewsListForNeed
 * chooses between the cache and a fetch. refreshNewsList and getMoreList submit runnables to the
 * NewsService pool, which write the shared mHotNewsList, record fetch times and the cache, then
 * post codes to HotViewHandler to update the list and loading indicators on the main thread. A
 * long-press stores a position that the context menu later uses to open details or save a
 * favourite.
 */
package com.lt.zaobao.ui.hot;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lt.econimics.utils.UserChangeListener;
import com.lt.zaobao.BaseActivity;
import com.lt.zaobao.NewsListView;
import com.lt.zaobao.NewsListViewObserver;
import com.lt.zaobao.R;
import com.lt.zaobao.TabBarButtonId;
import com.lt.zaobao.meta.NewsItem;
import com.lt.zaobao.service.NewsService;
import com.lt.zaobao.ui.details.DetailsView;
import com.lt.zaobao.ui.favorite.FavoritesEngine;
import com.lt.zaobao.ui.home.CategoryBar;
import com.lt.zaobao.ui.settings.SettingsActivity;
import com.lt.zaobao.util.DialogUtils;
import com.lt.zaobao.util.NetUtil;
import com.lt.zaobao.util.UrlUtils;
import com.lt.zaobao.util.json.JSONDataNetwork;
import com.lt.zaobao.util.json.NewsItemJSON;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * 热点新闻
 */
public class HotView extends BaseActivity implements NewsListViewObserver {
	public static final String id = "HotView";
    
    // 常量
    private static final int NET_LOAD_SUCCESS = 1;// 联网加载数据
    /**
     * Codes the worker tasks send to HotViewHandler; NET_LOAD_START skips the handler's common
     * post-processing, and NET_LOAD_FAILED is the only code after which the progress bar stays
     * visible.
     */
    private static final int NET_LOAD_FAILED = 2;// 网络加载失败
    private static final int NET_LOAD_START = 3;// 网络加载开始
    private static final int NET_LOAD_MORE_FAILED = 5;// 网络加载更多失败
    private static final int NET_LOAD_MORE_SUCCESS = 6;// 网络加载更多成功
    
    /**
     * 1000 * 60 * 30 = 1,800,000 ms.
     */
    private static final long INTERVAL_TIME = 1000 * 60 * 30; //30分钟
    /**
     * 1000 * 60 * 5 = 300,000 ms; a cached category whose recorded fetch time is at least this old
     * is fetched again in the background.
     */
    private static final long DOWNLOAD_INTERVAL_TIME = 1000 * 60 * 5;//时间间隔
    /**
     * Preferences file holding per-URL fetch times, keyed by UrlUtils.getNameFromUrl, plus the
     * application_run flag.
     */
    public static final String TIME_SAVE="timesave";
    /**
     * Preferences file opened as mSettingsUser.
     */
    public static final String  PREFS_NAME = "MyPrefsFile";
    private final String FILE_NAME = "tempfile.txt";
    
    // 新闻队列
    public static List<NewsItem> mHotNewsList;
    private static String[] newitems;
    // 当前窗口
    public static String mCurrentWindow;
    // 第一次加载新闻条数
    private int mFirstPageCount = 20;
    
    // 界面组件
    private NewsListView mListView;
    private ImageView mLoadingView;
    private CategoryBar mCategoryBar;
    private ProgressBar mProgressBar;
    
    // 其他组件
    private Handler mHandler = new HotViewHandler();
    /**
     * Endpoint for the current category; its derived name is also the cache file name and the
     * fetch-time key.
     */
    private String mCurrentUrl = UrlUtils.HOT_NEWS_URLS[0];
    private FavoritesEngine favoritesEngine;
    // 长按选中的位置
    private int mCurrentPosition;
    private SharedPreferences mSettings=null;
	private SharedPreferences mSettingsUser=null;
	/**
	 * onCreate fills the category bar only when no file exists at this path.
	 */
	private File file=new File("/data/data/com.lt.zaobao/files/tempfile.txt");
    private boolean mRefreshCheck;
    /**
     * Category label recorded at the moment a fetch or load-more is submitted.
     */
    private String mCateWindow = UrlUtils.HOT_ITEMS[0];
    
	/**
	 * Directory of per-category cache files, each named UrlUtils.getNameFromUrl(mCurrentUrl).
	 */
	private final String FILE_PATH= Environment.getExternalStorageDirectory()
			+ "/ltzaobao/tempfile/";
	private int alertRefresh;

    /**
     * While mHotNewsList is still null this shows the loading picture, then runs the cache-first
     * load.
     */
    private void initCurrentWindow() {
        setLogoStatus();
        
        getNewsListForNeed(true);
    }
    
    /**
     * false forces a network refresh, or a toast when there is no connection; true tries the cache
     * first, fetches when nothing is cached, and otherwise shows the cache and refetches if stale.
     * Example: saved 6 minutes ago gives 360,000 >= 300,000, so it refreshes; saved 3 minutes ago
     * gives 180,000, so it does not; a key that was never saved reads -1 and triggers no
     * background refresh.
     */
    private void getNewsListForNeed(boolean checkNeed) {
        if (!checkNeed) {
            if (NetUtil.checkNet(this)) {
                refreshNewsList();
            } else {
                Toast.makeText(getApplicationContext(), R.string.app_home_net_exception, Toast.LENGTH_LONG).show();
            }
        } else {
            // 取得本地存储的数据队列
            loadLocalResource();
            if (mHotNewsList == null) {
                setLogoStatus();
                refreshNewsList();
            }else {
                // 通知ListView的数据队列有变化，刷新界面
                mListView.setDataList(mHotNewsList, true, true);
                mListView.setSelection(0);
                String key=UrlUtils.getNameFromUrl(mCurrentUrl);
                String key2=UrlUtils.getNameFromUrl(mCurrentUrl+"&rn=20");
                long savedTime=mSettings.getLong(key, -1);
                mSettingsUser.getLong(key2, -1);
                if(savedTime!=-1&&System.currentTimeMillis()-savedTime>=DOWNLOAD_INTERVAL_TIME)
                {
                    refreshNewsList();
                }
            }
        }
    }
    
	/**
	 * A missing file, an IOException or an empty parse all leave mHotNewsList null, which
	 * getNewsListForNeed treats as "fetch from the network".
	 */
	private void loadLocalResource() {
		String filename = UrlUtils.getNameFromUrl(mCurrentUrl);
		File file = new File(FILE_PATH, filename);
		if (!file.exists()) {
			mHotNewsList = null;
		} else {
			InputStream is = null;
			InputStreamReader isr = null;
			BufferedReader reader = null;
			try {
				is = new FileInputStream(file);
				isr = new InputStreamReader(is);
				reader = new BufferedReader(isr);
				StringBuffer sb = new StringBuffer();
				String line = null;

				// readLine drops line terminators, so the lines are joined with nothing between
				// them before parsing.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				isr.close();
				reader.close();
				is.close();
				List<NewsItem> newsList = NewsItemJSON.getNewsList(sb
						.toString());

				// Only a non-empty parsed list counts as a cache hit.
				if (newsList != null && newsList.size() > 0) {
					mHotNewsList = newsList;
					setLogoStatus();
					return;
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			// Reached after an IOException or when parsing gave no items.
			mHotNewsList = null;
		}
	}
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotview);
        
        mCurrentWindow = UrlUtils.HOT_ITEMS[0];

        mListView = (NewsListView) findViewById(R.id.hot_view_newsListView);
        mListView.setObserver(this);
        mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            public void onCreateContextMenu(ContextMenu menu, View v,
                    ContextMenu.ContextMenuInfo menuInfo) {
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                // The item ids 0 and 2 added here must match the cases in onContextItemSelected.
                if (info.position >= 0) {
                    menu.setHeaderTitle(getString(R.string.app_home_news_function));
                    menu.add(0, 0, 0, getString(R.string.app_home_read)); 
                    menu.add(0, 2, 0, getString(R.string.app_home_favorite));
                }
            }
        });
        
        mLoadingView = (ImageView)findViewById(R.id.hot_view_loading_picture);
        mProgressBar = (ProgressBar)findViewById(R.id.hot_view_loadProgressBar);
        favoritesEngine = new FavoritesEngine(this);
        mCategoryBar = (CategoryBar) findViewById(R.id.hot_navbar);
        if(!file.exists()){ 
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < UrlUtils.HOT_ITEMS.length; i++) {
            items.add(UrlUtils.HOT_ITEMS[i]);
        }
        mCategoryBar.addItemAll(items);
        }
        mCategoryBar.setOnSubItemClickListener(new CategoryBarSubItemClickListener());
        mCategoryBar.showLeftArrowButton(false);
        mCategoryBar.showRightArrowButton(false);
        // Mode 0 opens the preferences as private to this app.
        mSettings=getSharedPreferences(TIME_SAVE,MODE_PRIVATE);
        mSettingsUser=getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        
        initCurrentWindow();
    }

    /**
     * The title-bar refresh button takes the forced path, checkNeed false, which skips the cache.
     */
    protected void onResume() {
        super.onResume();
        
        // 设置TabBar可见
        mViewManager.setTabBarVisibility(true);
        
        // 设置TitleBar
        mViewManager.resetTitleBarButtons();
        mViewManager.setAssistButton(R.drawable.titlebar_button_refresh_selector, new View.OnClickListener() {
            public void onClick(View v) {
                getNewsListForNeed(false);
            }
        });
        mViewManager.setTitle(getString(R.string.app_title_hot_news));
        
        file.exists();
    }
    
    protected void onStart() {
        super.onStart();
        
    }

    protected void onDestroy() {
        // The favourites database is closed before the activity is torn down.
        favoritesEngine.closeDatabase();
        super.onDestroy();
    }
    
    protected void onPause() {
        super.onPause();
        
        // The handler shows this button again only while this activity is current and tab 1 is
        // focused.
        mViewManager.hideRefreshButton();
    }

	@Override
	public void onClickLoadMoreButton() {
		// The load-more button stays disabled until NET_LOAD_MORE_SUCCESS or NET_LOAD_MORE_FAILED
		// restores it.
		setRefreshStatus(true);
		getMoreList(false);
	}
	
	@Override
	public void autoLoadMoreList() {}
	
	@Override
	public void onNewsListHeaderClick(AdapterView l, View v, int position, long id) {}
	
	@Override
	public void onNewsListItemClick(AdapterView l, View v, int position, long id) {
		goToDetailsView(position);
	}
	
	@Override
	public void onNewsListItemLongClick(AdapterView l, View v, int position, long id) {
	    // The position is stored here because the context menu callback receives only the chosen
	    // item.
	    mCurrentPosition = position;
	}
	
	@Override
	public void clickToTop() {
		mListView.setSelection(0);
	}
	
	/**
	 * Id 0 opens the details view; id 2 saves the item as a favourite unless a favourite with the
	 * same title already exists, because duplicates are matched by title only.
	 */
	public boolean onContextItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case 0: {
	            goToDetailsView(mCurrentPosition);
	            break;
	        }
	        case 2: {
	            // （收藏）
	            NewsItem newsItem = mHotNewsList.get(mCurrentPosition);
	            Cursor cursor = favoritesEngine.queryByTitle(newsItem.getTitle());
	            if(cursor.getCount() == 0){
	                String newsId = newsItem.getId(); 
	                String title = newsItem.getTitle();
	                String abs = newsItem.getAbs();
	                String author = newsItem.getAuthor();
	                String time = newsItem.getTime();
	                String url = newsItem.getUrl();
	                String imgUrl = newsItem.getImgUrl();
	                favoritesEngine.insert(newsId, url, title, abs, author, time, imgUrl);
	                Toast.makeText(this, this.getString(R.string.favorites_save_sucess), Toast.LENGTH_SHORT).show();
	            }else{
	            	 Toast.makeText(this, this.getString(R.string.favorites_cannot_save_again), Toast.LENGTH_SHORT).show();
	            }
	            // The cursor is closed after either branch.
	            cursor.close();
	            break;
	        }
	        default:
	            break;
	    }
	    return super.onContextItemSelected(item);
	}
	
	class CategoryBarSubItemClickListener implements CategoryBar.OnSubItemClickListener {
		public void onSubItemClickListener(int index) {
			// The label comes from the tapped button's text and is mapped to a URL; a label not
			// found in HOT_ITEMS leaves the previous URL in place.
			mCurrentWindow = mCategoryBar.getButton(index).getText().toString();
			setCurrentWindowUrl();
			if (mCurrentUrl != null) {
				getNewsListForNeed(true);
			}
		}
	}
	
	/**
	 * true shows the loading text and spinner and disables the button; false restores the normal
	 * text and enables it.
	 */
	private void setRefreshStatus(boolean refreshIng) {
		if(refreshIng) {
			mListView.setLoadMoreButtonText(R.string.remind_loading_lt_news);
			mListView.setLoadMoreProgressBarVisibility(View.VISIBLE);
			mListView.setLoadMoreButtonEnable(false);
		}else{
			mListView.setLoadMoreButtonText(R.string.app_list_view_load_more_button);
			mListView.setLoadMoreProgressBarVisibility(View.INVISIBLE);
			mListView.setLoadMoreButtonEnable(true);
		}
	}
	
	public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and inflated again each time before it is shown.
        menu.clear();
        getMenuInflater().inflate(R.menu.hotview, menu);
        return true;
    }
	
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_hotview_refresh:
                getNewsListForNeed(false);
                break;
            case R.id.menu_hotview_settings:
                // 设置（跳转到设置界面）
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setClass(this, SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_hotview_logout:
                DialogUtils.showLogoutDialog(this);
                break;
            case R.id.menu_hotview_exit:
                DialogUtils.showExitDialog(this);
                break;
            default:
                break;
        }
        return true;
    }
    
    // 根据当前窗口取得所需要的url地址
    private void setCurrentWindowUrl() {
    	for (int index = 0; index < UrlUtils.HOT_ITEMS.length; index++) {
			if(mCurrentWindow.equals(UrlUtils.HOT_ITEMS[index])) {
				mCurrentUrl = UrlUtils.HOT_NEWS_URLS[index];
				break;
			}
		}
    }
    
    /**
     * A null or empty list hides the list view and shows the loading picture and progress bar; any
     * items reverse this.
     */
    private void setLogoStatus() {
    	if(mHotNewsList == null || mHotNewsList.size() == 0) {
    		mListView.setVisibility(View.INVISIBLE);
    		mLoadingView.setVisibility(View.VISIBLE);
    		mProgressBar.setVisibility(View.VISIBLE);
    	}else{
    		mListView.setVisibility(View.VISIBLE);
    		mLoadingView.setVisibility(View.INVISIBLE);
    		mProgressBar.setVisibility(View.INVISIBLE);
    	}
    }
    
    /**
     * 联网拉取新闻列表，并更新listview
     */
    public void refreshNewsList() {
    	// Returns at once; results arrive only through mHandler messages.
    	mCateWindow=mCurrentWindow;
        final ExecutorService executorService = NewsService.getTheadPool(true);
        Runnable taskRunnable = new RefreshNewsListTask();
        executorService.submit(taskRunnable);
    }
    class RefreshNewsListTask implements Runnable{
        public void run() {
            // Runs on a pool thread, so the UI is touched only through messages; NET_LOAD_START
            // hides the refresh button.
            mHandler.sendEmptyMessage(NET_LOAD_START);
            String filename=UrlUtils.getNameFromUrl(mCurrentUrl);
            // 联网拉取新闻列表，并更新listview
            StringBuilder getUrl=null;
            
                // The application_run flag defaults to true and is cleared and committed the first
                // time this task runs.
                if(mSettings.getBoolean("application_run", true)){
                	getUrl = new StringBuilder(mCurrentUrl);
                	SharedPreferences.Editor edit = mSettings.edit();
                	edit.putBoolean("application_run", false);
                	edit.commit();
                } else {
    	            getUrl = new StringBuilder(mCurrentUrl);
                }
            
            try {
                // The request body carries a limit of 20 and the current user's access token.
                JSONObject o = new JSONObject();
    	        o.put("limit",20);
    	       o.put("access_token", UserChangeListener.getUser().getAccessToken());
    	       
    			String json = JSONDataNetwork.getJSON(getUrl.toString(), o.toString());
    			
	          List<NewsItem> list = NewsItemJSON.getNewsList(json);
	          // An answer for a category the user has since left counts as failed, so it does not
	          // replace the list shown for the current one.
	          if (list != null && list.size() > 0 && getUrl.toString().equals(mCurrentUrl)) {
	              // The list is assigned before the success message so the handler shows the new
	              // items; the fetch time and cache are saved afterward, restarting the 5-minute
	              // staleness window.
	              mHotNewsList = list;
	              // 发送消息
	              mHandler.sendEmptyMessage(NET_LOAD_SUCCESS);
	              // 保存获取数据时间	            	   
	              saveUrlTime(filename);
	              NewsService.localSave(mHotNewsList,FILE_PATH,filename);
	          }else{
	              mHandler.sendEmptyMessage(NET_LOAD_FAILED);
	          }
            } catch (Exception e) {
                // Any failure, including network or parse errors, is reported as NET_LOAD_FAILED.
                e.printStackTrace();
                mHandler.sendEmptyMessage(NET_LOAD_FAILED);
            }
        }
    }
    public void saveUrlTime(String url) {
			   
		      // commit writes synchronously; getNewsListForNeed reads the same key to decide
		      // staleness.
		      SharedPreferences.Editor editor = mSettings.edit();
		      editor.putLong(url, System.currentTimeMillis());
		      editor.commit();
		   }
    
    /**
     * 点击加载按钮，加载更多新闻
     */
    private void getMoreList(boolean isNeedLoadMoreButton) {
    	mCateWindow=mCurrentWindow;
    	// The refresh button is hidden so that a refresh cannot be started while load-more is
    	// running.
    	mViewManager.showRefreshButton(false);
    	final ExecutorService executorService = NewsService.getTheadPool(true);
    	Runnable taskRunnable = new GetMoreListTask();
    	executorService.submit(taskRunnable);
    }
    
    class GetMoreListTask implements Runnable{
        /**
         * Pages by the time of the last item, which requires a non-empty mHotNewsList. Example:
         * with 20 items, lastPos is 19 and item 19's time is sent as timestamp with a limit of 20.
         */
        public void run() {
            mHandler.sendEmptyMessage(NET_LOAD_START);
            
            // 从网络获取更多新闻
            StringBuilder getUrl = new StringBuilder(mCurrentUrl);
            final List<NewsItem> shown = mHotNewsList;
            int lastPos = shown.size() - 1;
            String lastTime = shown.get(lastPos).getTime();
                    
            try {
                
                JSONObject o = new JSONObject();
           		    o.put("limit",20);
           		    o.put("timestamp", lastTime);
           		    o.put("access_token", UserChangeListener.getUser().getAccessToken());
                
                String json = JSONDataNetwork.getJSON(getUrl.toString(), o.toString());
                
                final List<NewsItem> moreList = NewsItemJSON.getNewsList(json);
                if (moreList != null && moreList.size() > 0) {
                	// The new items are appended on the main thread, which the list view reads
                	// from, and only while the list they follow is still the one shown; they go
                	// into the same list object, so the handler only notifies the list view
                	// instead of resetting its data.
                	mHandler.post(new Runnable() {
                		public void run() {
                			if (shown == mHotNewsList) {
                				mHotNewsList.addAll(moreList);
                			}
                			// addAll copies the references first, so clearing moreList does not
                			// remove them from mHotNewsList.
                			moreList.clear();
                			mHandler.sendEmptyMessage(NET_LOAD_MORE_SUCCESS);
                		}
                	});
                }else{
                    moreList.clear();
                    mHandler.sendEmptyMessage(NET_LOAD_MORE_FAILED);
                }
           
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(NET_LOAD_MORE_FAILED);
            }
        }
    }
    
    public void postMessage(final String POST_URL, final String encode) {
    	ExecutorService executorService = NewsService.getTheadPool(true);
		Runnable taskRunnable = new Runnable() {
			public void run() {
			}
		};
		executorService.submit(taskRunnable);

	}
    
    /**
     * 前往详细内容显示界面 
     */
    private void goToDetailsView(int position) {
        // Sends the position, type 3 and the category label, and hides the tab bar before
        // DetailsView is opened through the view manager.
        mRefreshCheck = true;
        // 准备数据
        Bundle bundle = new Bundle();
        bundle.putInt("NewHotPosition", position);
        bundle.putInt("Type", 3);
        bundle.putString("NewsType", mCurrentWindow);
        // 隐藏Tab栏
        mViewManager.setTabBarVisibility(false);
        mViewManager.showClearOnTopView("DetailView", DetailsView.class, true, bundle);
    }
    
    /**
     * Created as a field when the activity is built, so its messages are handled on the main
     * thread.
     */
    class HotViewHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            executeMessage(msg);
            
            // Every code except NET_LOAD_START re-enables the refresh button only when tab 1 is
            // focused and this activity is current, so a late message cannot affect another page.
            // It also recomputes the logo status and hides the progress bar for every code except
            // NET_LOAD_FAILED.
            if (msg.what != NET_LOAD_START) {
                // 恢复TabBar按钮
                if (mViewManager.getFocusedTabBarButton() == TabBarButtonId.HOT  //TabBar当前按钮为热点新闻
                        && mViewManager.getCurrentActivity() == HotView.this) {//防止此消息被其他页面执行
                    mViewManager.showRefreshButton(true);
                }
                
                // 恢复“新闻图标”状态
                setLogoStatus();
                
                // 恢复加载进度条状态
                if (msg.what != NET_LOAD_FAILED) {
                	mProgressBar.setVisibility(View.INVISIBLE);
                }
            }
        }
        
        /**
         * NET_LOAD_FAILED has no case here; its effects come only from the common code in
         * handleMessage.
         */
        public void executeMessage(Message msg) {
            switch (msg.what) {
                case NET_LOAD_START:
                    // 取得更新与加载数据状态
                    mViewManager.showRefreshButton(false);
                    break;
                case NET_LOAD_SUCCESS:
                    mListView.setDataList(mHotNewsList, true, true);
                    mListView.setSelection(0);
                    
                    break;
                case NET_LOAD_MORE_SUCCESS:
                    setRefreshStatus(false);
                    mListView.notifyDataSetChanged();
                    break;
                case NET_LOAD_MORE_FAILED:
                    setRefreshStatus(false);
                    if (!NetUtil.checkNet(HotView.this)) {
                    	// The toast appears only when the network check fails; other load-more
                    	// failures just restore the button.
                    	Toast.makeText(HotView.this, "载入失败，请核查网络...", Toast.LENGTH_LONG).show();
                	}
                    break;
            }
        }
    }
    
    
}
