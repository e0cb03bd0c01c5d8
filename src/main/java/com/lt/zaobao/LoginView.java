/*
 * Logs a user in by e-mail and password, either from the form or automatically on resume when
 * UserChangeListener reports a registered account. doLogin checks the input, shows a progress
 * dialog and runs the server request on a new thread with its own Looper; the callback parses the
 * JSON reply, stores the token and account, and posts one result code to loginHandler, which
 * closes the dialog and shows an error or switches to the home view.
 */
package com.lt.zaobao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lt.econimics.datacenter.HttpManager;
import com.lt.econimics.datacenter.IDataCenter;
import com.lt.econimics.model.User;
import com.lt.econimics.utils.CommonUtils;
import com.lt.econimics.utils.ImageUtil;
import com.lt.econimics.utils.MD5Generator;
import com.lt.econimics.utils.UserChangeListener;
import com.lt.zaobao.ui.home.HomeView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginView extends BaseActivity implements View.OnClickListener {

	/**
	 * Result codes posted from the login thread to loginHandler; each one closes the progress
	 * dialog.
	 */
	private static final int MSG_LOGIN_FAIL = 0;
	private static final int MSG_LOGIN_SUCCESS = 1;
	private static final int MSG_CONNECT_ERROR = 2;
	private static final int MSG_LOGIN_PARAM_ERROR = 3;
	private Button mRegBtn = null;
	private Button mLoginBtn = null;

	private EditText mNameEt = null;
	private EditText mPasswordEt = null;
	private TextView mErrorTipsTv = null;

	private ProgressDialog mLoadingDialog;

	private Context mContext = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		mRegBtn = (Button) findViewById(R.id.btn_reg);
		mLoginBtn = (Button) findViewById(R.id.btn_login);
		mNameEt = (EditText) findViewById(R.id.et_login_userName);
		mPasswordEt = (EditText) findViewById(R.id.et_login_password);
		mErrorTipsTv = (TextView) findViewById(R.id.tv_login_errorTips);

		mRegBtn.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);

		mContext = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		UserChangeListener user = UserChangeListener.getUser();

		// A registered account is logged in straight away with its stored name and password, which
		// are also put into the form; without a network CommonUtils.settingNetwork is called
		// instead.
		if(isRegistered(user)){
			if (!CommonUtils.isNetworkAvailable(this)) {
				CommonUtils.settingNetwork(this);
			} else {
				mNameEt.setText(user.getUserName());
				mPasswordEt.setText(user.getPassword());
				doLogin(user.getUserName() , user.getPassword());
			}
		}
	}

	private boolean isRegistered(UserChangeListener user){
		return user.getState() == UserChangeListener.State.REG_NO_LOGIN
				|| user.getState() == UserChangeListener.State.LOGIN_IN;
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(mLoginBtn)) {
			if (!CommonUtils.isNetworkAvailable(this)) {
				CommonUtils.settingNetwork(this);
			} else {
				doLogin(mNameEt.getText().toString(), mPasswordEt.getText().toString());
			}

		} else if (v.equals(mRegBtn)) {
			startActivity(new Intent(mContext,RegisterActivity.class));
		}
	}

	private void doLogin(final String userName, final String passowrd) {
		// 保存的账户只存密码的MD5，自动登录和预填的密码原样提交
		UserChangeListener user = UserChangeListener.getUser();
		// Input counts as saved only when it equals the stored name and password exactly; then the
		// password is already an MD5 digest and is sent unchanged, while typed input is hashed
		// first, so a stored digest is never hashed twice.
		final boolean isSaved = isRegistered(user) && userName.equals(user.getUserName()) && passowrd.equals(user.getPassword());
		final String passwordMd5 = isSaved ? passowrd : MD5Generator.getMD5(passowrd);

		// Saved credentials skip the local e-mail and length checks; input failing them shows an
		// error tip and no request is made.
		if (isSaved || isLocalCheckable(userName, passowrd)) {
			// 服务器验证
			Resources resource = mContext.getResources();
			mLoadingDialog = ProgressDialog.show(mContext,
					resource.getString(R.string.connect_loading_title),
					resource.getString(R.string.connect_loading),
					true, true);
			mLoadingDialog.show();

			// 登陆验证，密码以MD5提交
			new Thread() {
				@Override
				public void run() {
					// The thread needs its own Looper for the request; Looper.loop at the end
					// blocks until a callback or the catch block calls quit, after which the
					// thread ends.
					Looper.prepare();
					try {	
						HttpManager.getDataCenter().login(
								new IDataCenter.IDataCenterEvent() {
									@Override
									public void onDataRequestSucc(String result) {
										// 回调在本线程的Looper上执行：处理完这一次应答即结束线程
										Looper.myLooper().quit();
										JSONObject jsonObject;
										int code ;
										String token;
										String bigPic;
										String nikeName;
										try {
											jsonObject = new JSONObject(result);
											// code arrives as a JSON string, e.g. "200", and is
											// parsed to an int; a missing field or a missing
											// result object throws JSONException and is reported
											// as a login failure.
											code = Integer.parseInt((String)jsonObject.get("code"));
											token = jsonObject.getJSONObject("result").getString("access_token");
											nikeName = jsonObject.getJSONObject("result").getString("nikename");
											bigPic = jsonObject.getJSONObject("result").getString("middle_pic");
											//绑定的图片url转为bit。
											User curUser = new User();
											// The middle_pic URL is turned into an image through
											// ImageUtil on this background thread, and the
											// resulting User is put in the application's memData
											// under the key user.
											curUser.setBitPic(ImageUtil.getUrlScaleImage(bigPic,ImageUtil.DEF_IMG_SIZE));
											curUser.setUserName(nikeName);
											((MainApplication) getApplication()).memData.put("user", curUser);
				
										}
										catch (JSONException e) {
											loginHandler
											.sendEmptyMessage(MSG_LOGIN_FAIL);

											e.printStackTrace();
											return;
										}
										
										// Only 200 counts as success and stores the token and the
										// account; 401 shows the parameter error tip under the
										// form, and any other code shows a failure toast.
										if (code == 200) {
											// 成功后填写token
											UserChangeListener.getUser().setToken(token);
											SharedPreferences settings = getSharedPreferences(
													"AccountInfo", MODE_PRIVATE);
											SharedPreferences.Editor editor = settings.edit();

											editor.putString("userName", userName);
											editor.putString("password", passwordMd5);
											// commit writes to storage synchronously on this
											// background thread, before success is posted.
											editor.commit();

											loginHandler
													.sendEmptyMessage(MSG_LOGIN_SUCCESS);
										} else if (code == 401) {
											loginHandler
													.sendEmptyMessage(MSG_LOGIN_PARAM_ERROR);
										} else {
											loginHandler
													.sendEmptyMessage(MSG_LOGIN_FAIL);
										}

									}

									@Override
									public void onDataRequestFail(int errorCode,
											String result) {

										Looper.myLooper().quit();
										loginHandler
												.sendEmptyMessage(MSG_CONNECT_ERROR);

									}
								}, HttpManager.HttpMethod.POST, userName, passwordMd5, "YOUR_APP_ID");

					} catch (Exception e) {

						// Exceptions thrown while starting the request are reported as a
						// connection error; quitting here makes the following loop return at once.
						loginHandler.sendEmptyMessage(MSG_CONNECT_ERROR);
						Looper.myLooper().quit();
						e.printStackTrace();
					}

					Looper.loop();
				};
			}.start();
		}
	}

	/**
	 * Created with the activity on the main thread, so every message is handled there and may
	 * touch views; it relies on doLogin having created mLoadingDialog.
	 */
	Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOGIN_FAIL:
				mLoadingDialog.dismiss();
				Toast.makeText(mContext, R.string.login_fail,
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_LOGIN_SUCCESS:
				mLoadingDialog.dismiss();
				mErrorTipsTv.setVisibility(View.INVISIBLE);
				ViewManager.getInstance().getMainActivity().setFocusedButton(TabBarButtonId.HOME);
				ViewManager.getInstance().showView("HomeView", HomeView.class,false, null, true);
				ViewManager.getInstance().getMainActivity().setTabBarVisibility(true);
				ViewManager.getInstance().getMainActivity().setTitleBarVisibility(true);
				break;
			case MSG_CONNECT_ERROR:
				mLoadingDialog.dismiss();
				Toast.makeText(mContext, R.string.connect_error,
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_LOGIN_PARAM_ERROR:
				mLoadingDialog.dismiss();
				setErrorTip(R.string.login_param_error);
				break;
			default:
				break;
			}
		};
	};

	private boolean isLocalCheckable(String userName, String password) {
		boolean result = false;
		String regEmail = "^([a-z0-9A-Z])+([-|\\.]+[a-z0-9A-Z])?+[a-z0-9A-Z]*@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern pat = Pattern.compile(regEmail);
		Matcher mat = pat.matcher(userName);
		if (!mat.find()) {
			setErrorTip(R.string.reg_errortips_email);
		} else if (password.length() < 6 || password.length() > 16) {
			setErrorTip(R.string.reg_errortips_psdlength);
		} else {
			result = true;
		}
		return result;

	}


	private void setErrorTip(int errorTipId) {
		if (!mErrorTipsTv.isShown()) {
			mErrorTipsTv.setVisibility(View.VISIBLE);
		}
		mErrorTipsTv.setTextColor(Color.YELLOW);
		mErrorTipsTv.setText(errorTipId);
	}

}
