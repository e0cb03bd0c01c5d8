/*
 * Shows one news article and lets the reader move to the neighbouring article, save or remove it
 * as a favourite, change the font size, and open the comment or share screen. onCreate stores the
 * entry type and list position from the intent in static fields. getContentView then inflates a
 * page, copies the article's metadata from the home, search or hot list (or, for favourites, from
 * the extras), and loads the article JSON either from a cached file or on a pool thread. The
 * worker thread posts messages to mHandler, which builds image and text views into the page's
 * LinearLayout on the UI thread. Next and previous, from the title-bar buttons or a horizontal
 * fling, change the static position, add a new page to the ViewFlipper and remove the old one.
 */
package com.lt.zaobao.ui.details;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lt.econimics.utils.UserChangeListener;
import com.lt.zaobao.BaseActivity;
import com.lt.zaobao.R;
import com.lt.zaobao.anim.GoneAnimation;
import com.lt.zaobao.meta.NewsItem;
import com.lt.zaobao.meta.NewsItemDetail;
import com.lt.zaobao.meta.NewsItemDetail.Content;
import com.lt.zaobao.service.NewsService;
import com.lt.zaobao.ui.favorite.FavoritesEngine;
import com.lt.zaobao.ui.home.HomeView;
import com.lt.zaobao.ui.hot.HotView;
import com.lt.zaobao.ui.search.SearchView;
import com.lt.zaobao.ui.settings.SettingsActivity;
import com.lt.zaobao.util.NetUtil;
import com.lt.zaobao.util.TimeUtils;
import com.lt.zaobao.util.UrlUtils;
import com.lt.zaobao.util.download.DownloadCallback;
import com.lt.zaobao.util.download.DownloadTask;
import com.lt.zaobao.util.download.Downloader;
import com.lt.zaobao.util.json.JSONDataNetwork;
import com.lt.zaobao.util.json.NewsDetailJSON;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;

/**
 * 新闻详情类
 */
public class DetailsView extends BaseActivity implements OnClickListener {
	public static final String TAG = "DetailsView";
	/**需要显示的新闻的位置*/
	private static int mPosition;
	/**搜索新闻的位置*/
	private static int mSearchPosition;
	/**本周热点新闻的位置*/
	private static int mHotPosition;
	/**进入新闻详情页的入口*/
	private static int FromType = 0;
	/**新闻的标题*/
	private String mTitle;
	/**新闻发布的时间*/
	private String mTime;
	/**新闻的摘要*/
	private String mAbs;
	/**
	 * Article id taken from the selected item or the extras; it is sent as info_id in the request
	 * body and also names the cached JSON file under FILE_PATH.
	 */
	private String mId;
	/**新闻的来源*/
	private String mSource;
	/**
	 * Article web address, saved with favourites and passed to the comment and share screen.
	 */
	private String mUrl;
	/**
	 * Only stored with a favourite entry; the page itself loads images from the content items
	 * instead.
	 */
	private String mImgUrl;
	/**新闻的分类*/
	private String NewsType;
	/**
	 * Opened in onCreate and closed in onDestroy; every lookup uses the article title as its key.
	 */
	private FavoritesEngine favoritesEngine;
	/**
	 * Bound each time the menu is prepared, so the favourite and unfavourite actions can relabel
	 * it later.
	 */
	private MenuItem faviroteItem;
	private LayoutInflater mInflater;
	/**
	 * Private preferences file that holds only the read-status flags written by saveReadStatus;
	 * text size and image loading live in the default shared preferences.
	 */
	private static final String PREFS_NAME = "MyPrefsFile";
	/**新闻内容字体大小常数*/
	public static final int CONTENT_TEXT_SIZE_MAX = 20;
	/**
	 * The content sizes pair with the title sizes: "large" gives 20 and 24, "small" gives 16 and
	 * 20, and any other stored value gives 18 and 22.
	 */
	public static final int CONTENT_TEXT_SIZE_MID = 18;
	public static final int CONTENT_TEXT_SIZE_MIN = 16;
	/**新闻标题字体大小常数*/
	public static final int TITLE_TEXT_SIZE_MAX = 24;
	public static final int TITLE_TEXT_SIZE_MID = 22;
	public static final int TITLE_TEXT_SIZE_MIN = 20;
	/**新闻内容字体大小*/
	private int mContentTextSize;
	/**新闻标题字体大小*/
	private int mTitleTextSize;
	/**新闻内容文本段落计数*/
	private int mContentTextCount;
	/**
	 * Article container of the current page; it is set when content is built or refreshed, and
	 * resetNewsContentTextSize walks its children once it is set.
	 */
	private LinearLayout mLinearLayout;
	/**
	 * Built in getContentView and reused by the refresh menu action.
	 */
	private String ReqUrl;
	/**消息类型常数*/
	private final int MESSAGE_NEWDETAILS = 1;
	private final int MSG_LoadingFailed = 2;
	private final int MSG_StrartLoading = 3;
	private final int MSG_RequestFailed = 4;
	private final int MSG_RequestSucessed = 5;
	private final int MSG_HIDESOFTKEYBOARD = 6;
	/**请求新闻详情页信息的URL*/
	private String ContentUrlPrefix = "http://www.news-api.example/api/zaobao/article.php";
	/**标记视图是否正在滑动状态*/
	private boolean isScrolling = false;
	/**
	 * Views of the most recently inflated page; each getContentView call rebinds these shared
	 * fields to the new page.
	 */
	private TextView titleTextView;
	private TextView timeAndSourceTextView;
	/**
	 * Dialog id used when the article is already a favourite; onCreateDialog builds the
	 * remove-confirmation dialog for it.
	 */
	private static final int REMOVE_FAVORITE_DIALOG = 1;
	private ImageView slimage;
	private ImageView closeFullScreen;
	/**
	 * Bottom toolbar that a single tap toggles; closeFullScreen is the control shown while the
	 * toolbar is hidden.
	 */
	private LinearLayout layoutToolbar;
	private Button btnComment;
	private Button btnShare;
	/**
	 * Normally holds one page; during a switch it briefly holds the old page and the new one.
	 */
	private ViewFlipper viewFlipper;
	/**滑动事件监听*/
	private GestureDetector gestureDetector;
	/**
	 * Scroll view of the current page; it receives onTouchListener and the shared gestureDetector.
	 */
	private FriendlyScrollView scroll;
	/**
	 * Page most recently returned by getContentView; the handler places loaded article content
	 * into this page.
	 */
	private View contentView;
	
	/**
	 * A left fling moves to the next article only while this is false; hiding the placeholder sets
	 * it back to false.
	 */
	private boolean mLoadingShowing = false;
	/**图片占位，进度条相关*/
	private ImageView mLoadingView;		//图片占位
	private	ProgressBar mProgressBar;	//进度条
	/**
	 * Image-loading setting as last applied by buildViewContent; refresh compares it with the
	 * current preference so that toggling the setting forces a rebuild.
	 */
	private boolean mIsShowImage = true;
	/**
	 * Opened on mSettings in onCreate; saveReadStatus needs it, so it must be set before the first
	 * page is built.
	 */
	private SharedPreferences mSettings = null;

	private NewsDetailJSON mNewsDetailJSON = new NewsDetailJSON();
	/**
	 * Replaced on the UI thread, by the MESSAGE_NEWDETAILS handler with the worker's answer for the
	 * current page or by the cache read in getContentView.
	 */
	private NewsItemDetail mDetailsInfo = new NewsItemDetail();
	private List<Content> mContent = new ArrayList<Content>();
	private TextView mTextView;
	/**
	 * Directory on external storage that holds the cached article JSON, one file per id, and the
	 * downloaded images.
	 */
	private final String FILE_PATH=Environment.getExternalStorageDirectory()+"/ltzaobao/tempfile/";

	/**
	 * Entry types used here: 0 is the home list, 1 favourites, 3 the hot list and 8 search
	 * results; each list type keeps its own static position.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mSettings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		setContentView(R.layout.detailsview);

		favoritesEngine = new FavoritesEngine(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// FromType and the positions are static, so with no extras they keep the values left
			// by an earlier instance (FromType starts at 0).
			FromType = bundle.getInt("Type");
			if(FromType==0) {
				mPosition = bundle.getInt("NewPosition");
			} else if(FromType==8) {
				mSearchPosition = bundle.getInt("SearchPosition");
			} else if(FromType==3) {
				mHotPosition = bundle.getInt("NewHotPosition");
			}
		}
		viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper_data);
		
		mInflater = LayoutInflater.from(this);
		CommonGestureListener gestureListener = new CommonGestureListener();
		// The listener handles flings; the double-tap listener set next handles confirmed single
		// taps.
		gestureDetector = new GestureDetector(gestureListener);
		gestureDetector.setOnDoubleTapListener(new OnDoubleTapListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent arg0) {
				// 单击切换工具栏的显示
				mHandler.sendEmptyMessageDelayed(100, 200);
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent arg0) {

				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent arg0) {
				return false;
			}
		});
		
		// Builds the first page, which also starts loading the article; gestureDetector must
		// already exist because getContentView hands it to the page's scroll view.
		viewFlipper.addView(getContentView());

		mMyHandleBackButton = true;

		layoutToolbar = (LinearLayout) findViewById(R.id.layout_toolbar);
		closeFullScreen = (ImageView) findViewById(R.id.closefullscreen);
		// Tapping the close-fullscreen control brings the toolbar back.
		closeFullScreen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showLayoutToolbar();
			}
		});

		initButtons();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The title-bar buttons are shared, so their handlers are rebound to this activity on
		// every resume.
		mViewManager.resetTitleBarButtons();
		mViewManager.setBackButton(0, new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		mViewManager.setPreviousButton(0, new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleShowPreviousNews();
			}
		});
		
		mViewManager.setNextButton(0, new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleShowNextNews();
			}
		});
		
		// 检测新闻内容字体大小
		if (textSizeChanged()) {
			resetNewsContentTextSize();
		}
		if (FromType == 0) {
			mViewManager.setTitle(NewsType);
			resetNextPreviousButton();
		} else if(FromType==1) {
			mViewManager.setTitle(getString(R.string.app_tabbar_favorite));
			mViewManager.showPreviousButton(false);
			mViewManager.showNextButton(false);
		} else if(FromType==8) {
			mViewManager.setTitle(getString(R.string.app_tabbar_search_news));
			resetNextPreviousButton();
		} else if(FromType==3) {
			mViewManager.setTitle(NewsType);
			resetNextPreviousButton();
		}
	}
	
	/**判断新闻内容字体大小是否改变*/
	private boolean textSizeChanged()
	{
		int tempTextSize = 0;
		
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		String defSize = getResources().getString(R.string.settings_text_size_default_value);
		String size = prefs.getString("settings_text_size", defSize);
		if (size.equals("大")) {
			tempTextSize = CONTENT_TEXT_SIZE_MAX;
		} else if (size.equals("小")) {
			tempTextSize = CONTENT_TEXT_SIZE_MIN;
		} else {
			tempTextSize = CONTENT_TEXT_SIZE_MID;
		}
		return tempTextSize!=mContentTextSize;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the favourites database opened in onCreate.
		favoritesEngine.closeDatabase();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time it opens, so the favourite label always matches the
		// database for the current title.
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.detailview, menu);

		faviroteItem = menu.findItem(R.id.menu_detailview_favorite);
		Cursor cursor = favoritesEngine.queryByTitle(mTitle);
		if (cursor.getCount() == 0) {
			faviroteItem.setTitle(getString(R.string.app_menu_favorite));
		} else {
			faviroteItem.setTitle(getString(R.string.app_menu_remove_favorite));
		}
		cursor.close();
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		switch (itemId) {
		// The reload condition reads as (placeholder image shown and spinner hidden) or (image
		// setting changed); the first case is the state left by MSG_LoadingFailed, and a page that
		// is still loading is not reloaded.
		case R.id.menu_detailview_refresh:
			boolean isLoadImage = PreferenceManager.getDefaultSharedPreferences(this)
					.getBoolean("settings_detailsview_loadimage", true);
			if (mLoadingView.isShown() && !mProgressBar.isShown()
					|| mIsShowImage!=isLoadImage) {
			//刷新之前检查文件是否已经存在，存在删除之
				if(UrlUtils.getFileFromUrl(FILE_PATH, mId).exists()){
					UrlUtils.getFileFromUrl(FILE_PATH, mId).delete();
				}
				View v = viewFlipper.getCurrentView();
				refreshDetailsView(v);
			}
			break;
		case R.id.menu_detailview_font:
			final CharSequence[] a_settings_text_sizes = getResources().getStringArray(
					R.array.a_settings_text_sizes);
			// Preselects index 0 for "large", 2 for "small" and 1 otherwise; choosing an item
			// stores that array entry's text, which the size code later compares with the same
			// strings.
			int selectItem = 0;
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			String defSize = getString(R.string.settings_text_size_default_value);
			String size = prefs.getString("settings_text_size", defSize);
			if (size.equals("大")) {
				selectItem = 0;
			} else if (size.equals("小")) {
				selectItem = 2;
			} else {
				selectItem = 1;
			}
			
			AlertDialog.Builder build = new AlertDialog.Builder(this);
			build.setTitle("字体大小");
			build.setSingleChoiceItems(a_settings_text_sizes, selectItem,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							SharedPreferences prefs = PreferenceManager
									.getDefaultSharedPreferences(DetailsView.this);
							Editor editor = prefs.edit();
							editor.putString("settings_text_size", a_settings_text_sizes[which]
									.toString());
							// commit writes the value synchronously, so resetNewsContentTextSize
							// reads the new value back right after.
							editor.commit();
							dialog.dismiss();
							resetNewsContentTextSize();
						}
					});
			build.setNegativeButton("取消", null).show();
			break;
		case R.id.menu_detailview_favorite:
			Cursor cursor = favoritesEngine.queryByTitle(mTitle);
			// Inserts the article when no row has its title; otherwise asks before deleting.
			if (cursor.getCount() == 0) {
				favoritesEngine.insert(mId, mUrl, mTitle, mAbs, mSource, mTime,
						mImgUrl);
				Toast.makeText(this,
						getString(R.string.favorites_save_sucess), Toast.LENGTH_SHORT)
						.show();
				faviroteItem
						.setTitle(getString(R.string.app_menu_remove_favorite));
			} else {
				// showDialog creates the dialog once through onCreateDialog and reuses it later.
				showDialog(REMOVE_FAVORITE_DIALOG);
			}
			cursor.close();
			break;
		case R.id.menu_detailview_settings:

			Intent intent = new Intent();
			// SINGLE_TOP reuses a settings screen that is already on top instead of stacking
			// another one.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClass(DetailsView.this, SettingsActivity.class);
			startActivity(intent);

			break;
		}
		return false;
	}
	
	/**刷新新闻详情界面*/
	private void refreshDetailsView(View currentView) {
		if (mLinearLayout == null) {
			// On the first refresh before any content was built, the container is looked up from
			// the current page.
			mLinearLayout = (LinearLayout) currentView.findViewById(R.id.LinearLayout);
		}
		
		// 清除新闻详细文本内容
		clearViewContent(mLinearLayout);
		// Starts a file download for this id into FILE_PATH; its callbacks do nothing, so the
		// visible content comes from initNewsDetails below.
		Downloader.getInstance().download(ReqUrl,mId, FILE_PATH, new DownloadCallback() {
			@Override
			public void onFinished(DownloadTask task) {
			
			}
			
			@Override
			public void onFaild() {
				
			}
		});
		
		if (NetUtil.checkNet(this)) {
			initNewsDetails(ReqUrl,mId, contentView);
		} else {
			mLoadingView.setVisibility(View.VISIBLE);
			Toast.makeText(DetailsView.this,R.string.details_loadingfailed, Toast.LENGTH_LONG).show();
		}
	}
	
	/**重置新闻详情内容文本字体大小*/
	private void resetNewsContentTextSize() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		String defSize = getString(R.string.settings_text_size_default_value);
		String size = prefs.getString("settings_text_size", defSize);
		if (size.equals("大")) {
			mContentTextSize = CONTENT_TEXT_SIZE_MAX;
			mTitleTextSize = TITLE_TEXT_SIZE_MAX;
		} else if (size.equals("小")) {
			mContentTextSize = CONTENT_TEXT_SIZE_MIN;
			mTitleTextSize = TITLE_TEXT_SIZE_MIN;
		} else {
			mContentTextSize = CONTENT_TEXT_SIZE_MID;
			mTitleTextSize = TITLE_TEXT_SIZE_MID;
		}
		// Starts at child 3, which skips the first three children of the page layout, and resizes
		// only TextViews whose Boolean tag is true, so every TextView from index 3 on needs a
		// Boolean tag.
		for (int i = 3; mLinearLayout != null && i < mLinearLayout.getChildCount(); i++) {
			View v = mLinearLayout.getChildAt(i);
			if (v instanceof TextView) {
				TextView tmpText = (TextView) v;
				if ((Boolean) tmpText.getTag()) {
					tmpText.setTextSize(mContentTextSize);
				}
			}
		}
		titleTextView.setTextSize(mTitleTextSize);
	}
	
	/**处理显示下一条新闻 */
	public void handleShowNextNews() {
		if	(FromType==0) {
			if	(mPosition < HomeView.mNewsList.size()-1) {
				mPosition++;
				// The buttons are updated before the new page is built, and showNextNews reads the
				// position already changed here.
				resetNextPreviousButton();
				showNextNews();
			}
		} else if	(FromType==8) {
			if	(mSearchPosition < SearchView.mSearchResultList.size()-1) {
				mSearchPosition++;
				resetNextPreviousButton();
				showNextNews();
			}
		} else if	(FromType==3) {
			if	(mHotPosition < HotView.mHotNewsList.size()-1) {
				mHotPosition++;
				resetNextPreviousButton();
				showNextNews();
			}
		}
	}
	
	/**处理显示上一条新闻*/
	public void handleShowPreviousNews() {
		if (FromType==0) {
			if (mPosition > 0) {
				mPosition--;
				resetNextPreviousButton();
				showPreviousNews();
			}
		} else if (FromType==8) {
			if (mSearchPosition > 0) {
				mSearchPosition--;
				resetNextPreviousButton();
				showPreviousNews();
			}
		} else if (FromType==3) {
			if (mHotPosition > 0) {
				mHotPosition--;
				resetNextPreviousButton();
				showPreviousNews();
			}
		}
	}
	
	/**显示下一条新闻*/
	public void showNextNews() {
		if (viewFlipper == null) {
			viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper_data);
		}
		viewFlipper.addView(getContentView()); // 添加一个View进去.
		// 下面是切换动画.
		Animation rInAnim = AnimationControl.inFromRightAnimation();
		viewFlipper.setInAnimation(rInAnim);
		Animation rOutAnim = AnimationControl.outToLeftAnimation();
		viewFlipper.setOutAnimation(rOutAnim);
		viewFlipper.showNext();

		// 移除不用的View.
		viewFlipper.removeViewAt(0);
	}
	
	/**显示上一条新闻*/
	public void showPreviousNews() {
		if (viewFlipper == null) {
			viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper_data);
		}
		viewFlipper.addView(getContentView()); // 添加一个View进去.
		Animation lInAnim = AnimationControl.inFromLeftAnimation();
		viewFlipper.setInAnimation(lInAnim);
		Animation lOutAnim = AnimationControl.outToRightAnimation();
		viewFlipper.setOutAnimation(lOutAnim);
		viewFlipper.showNext();
		
		// 移除不用的View.
		viewFlipper.removeViewAt(0);
	}


	/**
	 * Created while the activity is constructed on the main thread, so its messages run on the
	 * main thread.
	 */
	private Handler mHandler = new MyHandler();

	private class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_NEWDETAILS:
				//解析成功
				// Each load message carries the page it was started for; one for a page the reader
				// has already left is dropped.
				Pair<View, NewsItemDetail> answer = (Pair<View, NewsItemDetail>) msg.obj;
				if (answer.first == contentView) {
					mDetailsInfo = answer.second;
					setDetailsView(contentView);
				}
				break;
			case 100:
				// 切换工具栏的显示
				if (layoutToolbar.getVisibility() == View.VISIBLE) {
					hideLayoutToolbar();
				} else {
					showLayoutToolbar();
				}
				break;
			case MSG_LoadingFailed:
				if (msg.obj != contentView) {
					break;
				}
				// Leaves the placeholder image visible and the spinner hidden, which is the state
				// the refresh action checks for.
				Toast.makeText(DetailsView.this, R.string.details_loadingfailed, Toast.LENGTH_LONG).show();
				mLoadingView.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
				break;

			case MSG_StrartLoading:
				//开始连网
				if (msg.obj == contentView) {
					showPlaceholderBackground(true);
				}
				break;
				
			default:
				break;	
			}
			
		}
		
	}

	/**initial NewsDetails data*/
	private void initNewsDetails(final String url, final String id,final View view) {
		ExecutorService exec = NewsService.getTheadPool(true);
		exec.submit(new Runnable() {
			
			@Override
			public void run() {
				mHandler.obtainMessage(MSG_StrartLoading, view).sendToTarget();
				String json = null;
				try {
					// For id 123 the body is {"info_id":"123","access_token":"<token>"}; the token
					// comes from the current user.
					String params = "{\"info_id\":\"" + id
							+ "\",\"access_token\":\"" + UserChangeListener.getUser().getAccessToken() + "\""
							+ "}";
					json = JSONDataNetwork.getJSON(url, params);

					NewsItemDetail details = mNewsDetailJSON.getNewsDetail(json);
					// The parser gives an item without content for data it cannot read, which
					// fails like a cached file with no content.
					if (details == null || details.getContent().size() == 0) {
						mHandler.obtainMessage(MSG_LoadingFailed, view).sendToTarget();
					}else{
						mHandler.obtainMessage(MESSAGE_NEWDETAILS, Pair.create(view, details)).sendToTarget();
					}
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.obtainMessage(MSG_LoadingFailed, view).sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.obtainMessage(MSG_LoadingFailed, view).sendToTarget();
				}
			}
		});
	}

	/**set details view*/
	private void setDetailsView(View view) {

		if (mDetailsInfo != null) {
			mLinearLayout = (LinearLayout) view.findViewById(R.id.LinearLayout);

			buildViewContent(mLinearLayout);
		}
		
	}

	/**build view lay style*/
	private void buildViewContent(LinearLayout linearLayout) {

		// Each content item of type text, and of type image when image loading is on, is added in
		// order, and other types are skipped. Every added view is tagged true so clearViewContent
		// removes it and resizing recognises it.
		mContent = mDetailsInfo.getContent();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		mIsShowImage = prefs.getBoolean("settings_detailsview_loadimage", true);
		if (mContent.size() > 0) {
			// The placeholder is hidden only when there is content; with an empty list it stays
			// visible and nothing is added.
			showPlaceholderBackground(false);

			for (int n = 0; n < mContent.size(); n++) {
				Content tmpContent = mContent.get(n);
				
				if (tmpContent.getType().equalsIgnoreCase("image") && mIsShowImage) {
					ImageView targetImageView = new ImageView(this);
					targetImageView.setTag(true);
					targetImageView.setAdjustViewBounds(true);
					targetImageView.setMaxWidth(165);
					LinearLayout.LayoutParams imgLayout = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT);
					// An 8 dp margin on top and both sides; dip2px turns it into pixels for the
					// device density.
					imgLayout.topMargin = dip2px(this, 8);
					imgLayout.rightMargin = dip2px(this, 8);
					imgLayout.leftMargin = dip2px(this, 8);
					imgLayout.gravity = Gravity.CENTER;
					
					showImage(targetImageView, tmpContent.getSubContent());

					linearLayout.addView(targetImageView,
							imgLayout);
				} else if (tmpContent.getType().equalsIgnoreCase("text")) {
					++mContentTextCount;
					TextView tempText = new TextView(this);
					tempText.setTag(true);
					LinearLayout.LayoutParams txtLayout = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT);
					
					

					txtLayout.topMargin = dip2px(this, 8);
					txtLayout.rightMargin = dip2px(this, 8);
					txtLayout.leftMargin = dip2px(this, 8);
//					设置首行缩进
					tempText.setText("        " + tmpContent.getSubContent().trim());
					tempText.setTextSize(mContentTextSize);
					tempText.setTextColor(Color.parseColor("#2b2b2b"));
					linearLayout.addView(tempText, txtLayout);
				}

			}
			
			// An empty tagged image with a 25 dp bottom margin ends the article so the last
			// paragraph is not flush with the bottom.
			ImageView tempImage = new ImageView(this);
			tempImage.setTag(true);
			LinearLayout.LayoutParams imgLayout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			imgLayout.bottomMargin = dip2px(this, 25);
			linearLayout.addView(tempImage, imgLayout);
		}
	}
	
	/**clear the tagged news content views before reloading*/
	private void clearViewContent(LinearLayout linearLayout) {
		for (int n = linearLayout.getChildCount()-1; n >0; n--) {
			View v = linearLayout.getChildAt(n);
			if (v.getTag() != null) {
				linearLayout.removeViewAt(n);
			}
		}
	}

	/**
	 * Rounds to the nearest pixel: 8 dp at density 1.5 gives 8 * 1.5 + 0.5 = 12.5, which truncates
	 * to 12.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * If downloadDrawable returns a drawable it is set at once; the callback also sets the image
	 * when the drawable is delivered.
	 */
	private void showImage(final ImageView imageView, String url) {
		Downloader downloader = Downloader.getInstance();
		Context applicationContext = this.getApplicationContext();
		Drawable drawable = downloader.downloadDrawable(
				FILE_PATH, url, applicationContext, 0,
				new Downloader.DrawableDownloadCallback() {	
					@Override
					public void drawableDownloaded(Drawable drawable,
							Object tag) {
						if (imageView != null) {
							imageView.setImageDrawable(drawable);
						}
						
					}
				});

		if (drawable != null) {
			imageView.setImageDrawable(drawable);
		}
	}

	/**
	 * 显示隐藏占位背景
	 * @param isShow  :boolean值，true 显示占位背景；false 反之
	 */
	private void showPlaceholderBackground(boolean isShow) {
		if (isShow) {
			mLoadingView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(ProgressBar.VISIBLE);
			viewFlipper.setClickable(false);
		} else {
			mLoadingView.setVisibility(View.GONE);
			mProgressBar.setVisibility(ProgressBar.GONE);
			viewFlipper.setClickable(true);
			mLoadingShowing = false;
		}
	}
	
		/**
		 * Previous is enabled except at index 0; next is disabled at the last index or when the
		 * list is null or empty. With 3 items at position 2, previous is on and next is off.
		 */
		private void resetNextPreviousButton() {
			if	(FromType==0) {
				mViewManager.getPreviousButton().setEnabled(mPosition!=0);
				if (HomeView.mNewsList!=null && HomeView.mNewsList.size() > 0) {
					if	(mPosition==HomeView.mNewsList.size()-1) {
						mViewManager.getNextButton().setEnabled(false);
					} else {
						mViewManager.getNextButton().setEnabled(true);
					}
				} else {
					mViewManager.getNextButton().setEnabled(false);
				}
			} else if (FromType==8) {
				mViewManager.getPreviousButton().setEnabled(mSearchPosition != 0);
				if (SearchView.mSearchResultList!=null && SearchView.mSearchResultList.size() > 0) {
					if	(mSearchPosition==SearchView.mSearchResultList.size()-1) {
						mViewManager.getNextButton().setEnabled(false);
					} else {
						mViewManager.getNextButton().setEnabled(true);
					}
				}
				else {
					mViewManager.getNextButton().setEnabled(false);
				}
			} else if (FromType==3) {
				mViewManager.getPreviousButton().setEnabled(mHotPosition!=0);
				if (HotView.mHotNewsList!=null && HotView.mHotNewsList.size() > 0) {
					if	(mHotPosition==HotView.mHotNewsList.size()-1) {
						mViewManager.getNextButton().setEnabled(false);
					} else {
						mViewManager.getNextButton().setEnabled(true);
					}
				}
				else {
					mViewManager.getNextButton().setEnabled(false);
				}
			}
		}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getString(R.string.favorites_alertDialog_title));

		builder.setPositiveButton(
				getString(R.string.favorites_alertDialog_confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						favoritesEngine.delete(mTitle);
						Toast.makeText(DetailsView.this, "成功取消收藏", Toast.LENGTH_SHORT)
								.show();
						faviroteItem.setTitle(getString(R.string.app_menu_favorite));
					}
				});
		builder.setNegativeButton(
				getString(R.string.favorites_alertDialog_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		return builder.create();
	}

	/**
	 * Acts only on a visible toolbar. Hiding it at the end is left to the GoneAnimation listener,
	 * while the close-fullscreen control is made visible at once.
	 */
	private void hideLayoutToolbar() {
		if (layoutToolbar.getVisibility() == View.VISIBLE) {
			Animation down = AnimationUtils.loadAnimation(this,
					R.anim.drop_down_bottom_bar);
			down.setAnimationListener(new GoneAnimation(layoutToolbar));
			layoutToolbar.startAnimation(down);
			closeFullScreen.setVisibility(View.VISIBLE);
			Animation closeFullScreenUp = AnimationUtils.loadAnimation(this,
					R.anim.drop_up_close_full_screen);
			closeFullScreen.startAnimation(closeFullScreenUp);
		}
	}

	/**
	 * The toolbar is made visible at once, and the GoneAnimation listener handles the
	 * close-fullscreen control as its animation drops it away.
	 */
	private void showLayoutToolbar() {
		if (layoutToolbar.getVisibility() != View.VISIBLE) {
			Animation up = AnimationUtils.loadAnimation(this,
					R.anim.drop_up_bottom_bar);
			layoutToolbar.startAnimation(up);
			layoutToolbar.setVisibility(View.VISIBLE);

			Animation closeFullScreenDown = AnimationUtils.loadAnimation(this,
					R.anim.drop_down_close_full_screen);
			closeFullScreenDown.setAnimationListener(new GoneAnimation(
					closeFullScreen));
			closeFullScreen.startAnimation(closeFullScreenDown);
		}
	}

	/**
	 * 判断手势
	 *
	 */
	public class CommonGestureListener extends SimpleOnGestureListener {

		/**
		 * 触屏 down
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			Log.d(TAG, "GestureListener==========> onDown");
			// Each new touch clears the scrolling flag that onFling checks.
			isScrolling = false;
			return false;
		}

		/**
		 * 滑屏 down 再松开
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.d(TAG, "GestureListener==========> onFling");
			// Any fling with vertical movement hides the toolbar.
			if (e1 != null && e2 != null) {
				if (Math.abs(e2.getY()-e1.getY())!=0) {
					hideLayoutToolbar();
				}
			}
			// 滑屏左右
			if (e1 != null && e2 != null && Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX() - e2.getX())) {
				if (!isScrolling) {
					if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 100
							&& !mLoadingShowing) {
						handleShowNextNews();
					}
					else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 100) {
						handleShowPreviousNews();
					}
				}
			}
			return false;
		}

		/**
		 * 滑屏 down 但不松开
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			Log.d(TAG, "GestureListener==========> onScroll");
			return false;
		}

		/**
		 * 长按 down 很长时间不松开
		 */
		@Override
		public void onLongPress(MotionEvent e) {
			Log.d(TAG, "GestureListener==========> onLongPress");
		}

		@Override
		public void onShowPress(MotionEvent e) {
			Log.d(TAG, "GestureListener==========> onShowPress");
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Log.d(TAG, "GestureListener==========> onSingleTapConfirmed");
			return false;
		}

	}

	/**将滑动事件监听加给该对象*/
	private OnTouchListener onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Log.d(TAG, "onTouchListener==========> onTouch");
			// Each touch is fed to the shared detector, and its return value decides whether the
			// touch is consumed.
			return gestureDetector.onTouchEvent(event);
		}
	};
	
	/**
	 * Inflates a new page, rebinds the shared view fields to it, copies the article metadata for
	 * the current FromType, applies the text sizes, then fills the content from the cache file or
	 * the network. With no extras the bare page is returned and nothing is loaded.
	 */
	private View getContentView() {
		if (mInflater == null) {
			mInflater = LayoutInflater.from(this);
		}
		contentView = mInflater.inflate(R.layout.common_info_item_view, null);

		mLoadingView = (ImageView) contentView.findViewById(R.id.details_view_loading_picture);
		mProgressBar = (ProgressBar) contentView.findViewById(R.id.details_view_loadProgressBar);
		titleTextView = (TextView) contentView.findViewById(R.id.NewsTitleText);
		timeAndSourceTextView = (TextView) contentView
				.findViewById(R.id.NewsTimeAndSource);
		slimage = (ImageView) contentView.findViewById(R.id.separateline);

		
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			return contentView;
		}
		
		switch (FromType) {
		case 0:

			// 取得新闻类型
			NewsType = bundle.getString("NewsType");

			// get info
			// The static position must be a valid index into the home list; the same holds for the
			// search and hot lists below.
			NewsItem entry = HomeView.mNewsList.get(mPosition);
			mId = entry.getId();
			mTitle = entry.getTitle();
			mSource = entry.getAuthor();
			mTime = entry.getTime();
			mAbs = entry.getAbs();
			mImgUrl = entry.getImgUrl();
			mUrl = entry.getUrl();
			// 设置为已读状态
			saveReadStatus(mTitle,mTime);
			break;
		case 1:

			// get info
			
			mId = bundle.getString("id");
			mTitle = bundle.getString("title");
			mSource = bundle.getString("author");
			mTime = bundle.getString("time");
			mAbs = bundle.getString("abs");
			mImgUrl = bundle.getString("imgUrl");
			mUrl = bundle.getString("url");

			break;
		case 8:
			//get info
			NewsItem search = SearchView.mSearchResultList.get(mSearchPosition);
			mId = search.getId();
			mTitle = search.getTitle();
			mSource = search.getAuthor();
			mTime = search.getTime();
			mAbs = search.getAbs();
			mImgUrl = search.getImgUrl();
			mUrl = search.getUrl();
			//存储到本地并设置为已读状态；
			saveReadStatus(mTitle, mTime);
			break;
		case 3:
			// 取得新闻类型
			NewsType =bundle.getString("NewsType");
				// get info
			NewsItem hot = HotView.mHotNewsList.get(mHotPosition);
			mId = hot.getId();
			mTitle = hot.getTitle();
			mSource = hot.getAuthor();
			mTime = hot.getTime();
			mAbs = hot.getAbs();
			mImgUrl = hot.getImgUrl();
			mUrl = hot.getUrl();
			// 设置为已读状态
			saveReadStatus(mTitle,mTime);
			break;
		default:
			break;
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String defSize = getResources().getString(R.string.settings_text_size_default_value);
		String size = prefs.getString("settings_text_size", defSize);
		if (size.equals("大")) {
			mContentTextSize = CONTENT_TEXT_SIZE_MAX;
			mTitleTextSize = TITLE_TEXT_SIZE_MAX;
		} else if (size.equals("小")) {
			mContentTextSize = CONTENT_TEXT_SIZE_MIN;
			mTitleTextSize = TITLE_TEXT_SIZE_MIN;
		} else {
			mContentTextSize = CONTENT_TEXT_SIZE_MID;
			mTitleTextSize = TITLE_TEXT_SIZE_MID;
		}
		titleTextView.setText(mTitle);
		titleTextView.setTextSize(mTitleTextSize);

		//设置时间和出版单位
		StringBuilder builder = new StringBuilder(getString(R.string.details_from));
		builder.append(" ");
		builder.append(mSource);
		builder.append("    ");
		builder.append(TimeUtils.getDetailDate(mTime));
		timeAndSourceTextView.setText(builder.toString());
		timeAndSourceTextView.setTextSize(12);
		slimage.setVisibility(View.VISIBLE);
		
		//获取URL
		builder = new StringBuilder(ContentUrlPrefix);
		ReqUrl=builder.toString();
		// With no cache file for this id, the article is fetched from the network; otherwise the
		// cache is parsed on the UI thread.
		if	(!UrlUtils.getFileFromUrl(FILE_PATH, mId).exists()){
			Downloader.getInstance().download(ReqUrl,mId, FILE_PATH, new DownloadCallback() {
				@Override
				public void onFinished(DownloadTask task) {
					
				}
				
				@Override
				public void onFaild() {
					
				}
			});
			
			if	(NetUtil.checkNet(this)) {
				initNewsDetails(ReqUrl,mId, contentView);
			} else {
				mLoadingView.setVisibility(View.VISIBLE);
				Toast.makeText(DetailsView.this,R.string.details_loadingfailed, Toast.LENGTH_LONG).show();
			}

			
		}else{
			//已有
			File file = UrlUtils.getFileFromUrl(FILE_PATH, mId);
			InputStream in;
			
			try {
				in = new FileInputStream(file);

				InputStreamReader isr = new InputStreamReader(in);
				BufferedReader br = new BufferedReader(isr);
				String line;
				StringBuffer sb =  new StringBuffer();
				while((line = br.readLine())!=null){
					sb.append(line);
				}
				isr.close();
				br.close();
				in.close();
				mDetailsInfo = mNewsDetailJSON.getNewsDetail(sb.toString());
				// A parse with no content items deletes the file, so the next visit fetches the
				// article again.
				if(mDetailsInfo.getContent().size()==0){//如果是错误内容，则删除之
					UrlUtils.getFileFromUrl(FILE_PATH, mId).delete();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// The page is filled right away, since no worker thread is involved on this path.
			setDetailsView(contentView);
		}

		scroll = (FriendlyScrollView) contentView.findViewById(R.id.detailScrollView);
		// Touches go to the detector through both the listener and the scroll view, so flings work
		// on top of the scrolling article.
		scroll.setOnTouchListener(onTouchListener);
		scroll.setGestureDetector(gestureDetector);
		return contentView;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
		// Request code 1 is the one goToSendView uses for both comment and share.
		case 1:
			//判断是否评论成功
			if	(resultCode==RESULT_OK) {
				Toast.makeText(this, "评论新闻成功！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	/**将文章设置为已读状态*/
	public void saveReadStatus(String title,String time){
		StringBuilder builder = new StringBuilder(title.trim());
		builder.append(time.trim());
		String key = UrlUtils.getNameFromUrl(builder.toString());
		Editor edt = mSettings.edit();
		edt.putBoolean(key, true);
		edt.commit();	
	}
	
	/**
	 * 初始化按钮
	 */
	private void initButtons() {
		btnComment = (Button) findViewById(R.id.btnComment);
		btnComment.setOnClickListener(this);
		btnShare = (Button) findViewById(R.id.btnShare);
		btnShare.setOnClickListener(this);

		TextView txtComment = (TextView) findViewById(R.id.txtComment);
		txtComment.setOnClickListener(this);
		TextView textShare = (TextView) findViewById(R.id.txtShare);
		textShare.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Comment opens the send screen with type 1 and share with type 2, both for the current
		// title and address.
		switch (v.getId()) {
		case R.id.btnComment:
		case R.id.txtComment:
			goToSendView(1,mTitle,mUrl);
			break;
		case R.id.btnShare:
		case R.id.txtShare:
			goToSendView(2, mTitle, mUrl);
			break;
		default:
			break;
		}
	}

	/**
	 * 分享、评论后跳转到相应界面
	 * @param type  : 分享还是评论
	 * @param title : 新闻标题
	 * @param url   :新闻地址
	 */
	private void goToSendView(int type,String title,String url) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("title", title);
		bundle.putString("url", url);
		
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(this, SendWeiboView.class);
		startActivityForResult(intent, 1);
	}
}
