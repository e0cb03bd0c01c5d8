/*
 * Activity where the user edits and posts a weibo message, prefilled from intent extras. onResume
 * reads type, title and url and, while the text box is empty, appends a hashtag line to it. The
 * send button checks the length, then starts a background thread that calls the data center. That
 * thread posts a success or failure message to a Handler created in onCreate on the UI thread.
 * The Handler dismisses the progress dialog and either finishes with RESULT_OK or shows a toast.
 */
package com.lt.zaobao.ui.details;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lt.econimics.datacenter.HttpManager;
import com.lt.econimics.datacenter.IDataCenter;
import com.lt.econimics.utils.UserChangeListener;
import com.lt.zaobao.R;

public class SendWeiboView extends Activity {

	/**
	 * Message codes passed from the worker thread to mHandler.
	 */
	private static final int WEIBO_SEND_SUCCESS = 1;
	private static final int WEIBO_SEND_FAILURE = 2;
	
	private Button mBtnBack;
	private Button mBtnSend;
	private TextView mTxtContent;
	private String content;
	
	private ProgressDialog mProgress;
	
	/**
	 * These are static, so the last type, title and url outlive the instance; when there are no
	 * extras, onResume reuses the previous values.
	 */
	private static String mNewTitle;
	private static String mNewUrl;
	private static int mFromType = 0; 

	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_send);

		// Created in onCreate, so handleMessage runs on the UI thread and may touch the dialog and
		// finish the activity.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case WEIBO_SEND_SUCCESS:// 成功
					mProgress.dismiss();
					setResult(RESULT_OK);
					SendWeiboView.this.finish();
					break;
				case WEIBO_SEND_FAILURE:// 失败
					mProgress.dismiss();
					Toast.makeText(SendWeiboView.this, "很抱歉，微博发送失败！",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};

		mBtnBack = (Button) findViewById(R.id.weibosend_btn_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SendWeiboView.this.finish();
			}
		});
		
		mBtnSend = (Button) findViewById(R.id.weibosend_btn_send);
		mBtnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				content = mTxtContent.getText().toString();
				// More than 140 characters, counted by String.length, is refused with a toast;
				// exactly 140 is sent.
				if(content.length()>140){
					Toast.makeText(SendWeiboView.this, "发送的微博内容不能超过140字！", Toast.LENGTH_SHORT).show();
				}else{
					sendWeibo(content);
				}
			}
		});
		
		mTxtContent = (TextView) findViewById(R.id.weibosend_content);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			mFromType = bundle.getInt("type");
			mNewTitle = bundle.getString("title");
			mNewUrl = bundle.getString("url");
			
		}
		// A later resume keeps what the box holds instead of adding the prefill again.
		if (mTxtContent.length() > 0) {
			return;
		}
		// Type 1 appends only the hashtag title; type 2 also adds the url and a mention; any other
		// type adds nothing.
		if (mFromType == 1) {
			mTxtContent.append("#" + mNewTitle + "# ");
		} else if (mFromType == 2) {
			mTxtContent.append("#" + mNewTitle + "# " + mNewUrl + " @示例资讯 ");
		}
	}

	/**
	 * 分享微博信息
	 * 
	 * @param content
	 */
	private void sendWeibo(String content) {
		// The dialog is indeterminate and cancelable, so the user can dismiss it before the result
		// arrives.
		mProgress = ProgressDialog.show(this, null, "正在发送微博信息...", true, true);
		mProgress.show();
		Thread t = new Thread() {
			@Override
			public void run() {
				// Looper.prepare lets code on this thread create Handlers; Looper.loop at the end
				// keeps the thread processing messages until the one answer quits it.
				Looper.prepare();
				try {
					HttpManager.getDataCenter().sendWeibo(
							new IDataCenter.IDataCenterEvent() {
								@Override
								public void onDataRequestSucc(String jsonStr) {
									Looper.myLooper().quit();
									// Callbacks only post messages; all UI work happens in
									// mHandler.
									mHandler.sendEmptyMessage(WEIBO_SEND_SUCCESS);
								}

								@Override
								public void onDataRequestFail(int errorCode,
										String jsonStr) {
									Looper.myLooper().quit();
									Message msg = mHandler
											.obtainMessage(WEIBO_SEND_FAILURE);
									mHandler.sendMessage(msg);
								}

							}, HttpManager.HttpMethod.POST,
							UserChangeListener.getUser().getAccessToken(),
							content, null);
				} catch (Exception e) {
					// Any exception while building or starting the request, including one from
					// getUser, is reported the same way as a failed send.
					Looper.myLooper().quit();
					Message msg = mHandler.obtainMessage(WEIBO_SEND_FAILURE);
					mHandler.sendMessage(msg);
					e.printStackTrace();
				}
				Looper.loop();
			}
		};
		t.start();
	}
}
