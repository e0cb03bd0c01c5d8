/*
 * Runs one keyword search against a remote service and reports the outcome to a
 * SearchHandleObserver. run() posts a start message, then hands the request to a shared pool from
 * NewsService. The pooled task builds a JSON body, parses the reply into mSearchResultList and
 * posts a message code. mHandler turns each code into an observer callback. For result, no-result
 * and network-error codes it does so only while SearchView is the current activity. setObserver
 * must be called before the thread starts, because the handler calls the observer without a null
 * check.
 */
package com.lt.zaobao.ui.search;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lt.econimics.utils.UserChangeListener;
import com.lt.zaobao.ViewManager;
import com.lt.zaobao.meta.NewsItem;
import com.lt.zaobao.service.NewsService;
import com.lt.zaobao.util.json.JSONDataNetwork;
import com.lt.zaobao.util.json.NewsItemJSON;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/*
用户搜索事件辅助线程
*/
public class SearchHandlerThread extends Thread {
	/**
	 * The keyword and options are not part of this address; they go as the JSON text passed to
	 * JSONDataNetwork.getJSON.
	 */
	public static final String SEARCH_ADDR = "http://news-api.example/api/zaobao/search.php";
	/**需要搜索的字符串*/
	private String mKeyword = null;
	/**
	 * Optional paging timestamp; when null or empty the request leaves the timestamp field out.
	 */
	private String mTime = null;
	private Context mContext;
	/**
	 * Written by the pooled task and read by mHandler after the matching message arrives, so each
	 * callback receives the list from the latest completed request.
	 */
	private List<NewsItem> mSearchResultList;
	/**向远程发送的URL*/
	private String url;
	private ViewManager mViewManager;
	
	/**
	 * Message codes passed from the pooled task to mHandler; a code not handled in the switch
	 * reaches searchError.
	 */
	public static final int MESSAGE_SEARCH_START = 0x006;
	/**搜索结果OK*/
	public static final int MESSAGE_SEARCH_RESULT_OK = 0x003;
	/**有更多可以显示*/
	public static final int MESSAGE_LOAD_MORE_OK = 0x007;
	/**搜索无结果*/
	public static final int MESSAGE_SEARCH_NOTHING = 0x004;
	/**搜索网络错误*/
	public static final int MESSAGE_SEARCH_NETWORK_ERROR = 0x005;
	/**
	 * 0 means a fresh search and any other value means loading more; it decides whether an empty
	 * reply counts as no result and which callback gets the list.
	 */
	private int mType;

	/**
	 * Built while the constructor runs, so messages are handled on the looper of the thread that
	 * creates this object.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A null context silences every callback, errors included.
			if (mContext == null)
				return;
			switch (msg.what) {
			case MESSAGE_SEARCH_START:
				mHandleObserver.searchStart();
				break;
			case MESSAGE_SEARCH_RESULT_OK:
				// A reply that arrives after the user has left SearchView is dropped, so it does
				// not reach another screen.
				if (mViewManager.getCurrentActivity().getClass().equals(SearchView.class))
					mHandleObserver.searchResultShow(mSearchResultList);
				break;
			case MESSAGE_LOAD_MORE_OK:
				if (mViewManager.getCurrentActivity().getClass().equals(SearchView.class))
				mHandleObserver.searchResultRefresh(mSearchResultList);
				break;
			case MESSAGE_SEARCH_NOTHING:
				if (mViewManager.getCurrentActivity().getClass().equals(SearchView.class))
					mHandleObserver.searchResultNothing();
				break;
			case MESSAGE_SEARCH_NETWORK_ERROR:
				if (mViewManager.getCurrentActivity().getClass().equals(SearchView.class))
					mHandleObserver.searchNetworkError();
				break;
			default:
				// None of the codes this class sends lead here.
				mHandleObserver.searchError();
				break;
			}
		}
	};
	private SearchHandleObserver mHandleObserver;
	
	/**搜索一个字符串*/
	public SearchHandlerThread(Context context, String keyword, int loadType,String time) {
		this.mContext = context;
		this.mKeyword = keyword;
		this.mType = loadType;
		this.mTime = time;
		mViewManager = ViewManager.getInstance();
	}
	
	public void run() {
		// A null or empty keyword ends the thread without posting anything, so the observer gets
		// no searchStart either.
		if (mKeyword == null || mKeyword.equals(""))
			return;
		//通知开始搜索
		mHandler.sendEmptyMessage(MESSAGE_SEARCH_START);
		url = SEARCH_ADDR;
		// The network call runs on the pool, not on this thread, so run() returns right after
		// submitting.
		ExecutorService pool = NewsService.getTheadPool(true);
		pool.submit(new Runnable(){

			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject();
					
					json.put("keyword", mKeyword);
					json.put("limit", 20);
					json.put("access_token", UserChangeListener.getUser().getAccessToken());
					if (mTime != null && !mTime.equals(""))
					{
						json.put("timestamp", mTime);
					}
					//访问搜索结果，搜索到的东西均存放在一个List中
					mSearchResultList = NewsItemJSON.getNewsList(
							JSONDataNetwork.getJSON(url,json.toString()));
					// Example: an empty list with mType 0 posts NOTHING, but the same empty or
					// null list with mType 1 posts LOAD_MORE_OK and is passed to
					// searchResultRefresh.
					if (mType == 0 && (mSearchResultList == null || mSearchResultList.size() == 0)) {
						mHandler.sendEmptyMessage(MESSAGE_SEARCH_NOTHING);
					} else {
						if(mType == 0)
							mHandler.sendEmptyMessage(MESSAGE_SEARCH_RESULT_OK);
						else
							mHandler.sendEmptyMessage(MESSAGE_LOAD_MORE_OK);
					}
				} catch (SocketTimeoutException e) {
					// Timeouts, other I/O failures and JSON errors are all reported to the
					// observer as network errors.
					mHandler.sendEmptyMessage(MESSAGE_SEARCH_NETWORK_ERROR);
					e.printStackTrace();
				} catch (MalformedURLException e) {
					mHandler.sendEmptyMessage(MESSAGE_SEARCH_NETWORK_ERROR);
					e.printStackTrace();
				} catch (IOException e) {
					mHandler.sendEmptyMessage(MESSAGE_SEARCH_NETWORK_ERROR);
					e.printStackTrace();
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(MESSAGE_SEARCH_NETWORK_ERROR);
					e.printStackTrace();
				}
			}
			
		});
		
	}
	
	public void setObserver(SearchHandleObserver observer) {
		this.mHandleObserver = observer;
	}

}
