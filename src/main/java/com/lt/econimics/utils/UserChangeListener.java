/*
 * Keeps one shared login state, built from the userName and password stored in the AccountInfo
 * preferences plus an access token held in memory. initLoginState computes the state and then
 * registers the instance so that later userName changes recompute it; unregisterListener removes
 * that registration. setToken switches only between the two registered states, and resetUserInfo
 * clears the stored credentials and the token.
 */
package com.lt.econimics.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * @description 用户登陆状态监听器
 * 
 */
public final class UserChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	/**
	 * 登录状态常量
	 */
	public static enum State {
		
		/**
		 * 状态未知
		 */
		UNKNOWN, 
		
		/**
		 * 未注册
		 */
		NO_REG, 
		
		/**
		 * 已注册未登录
		 */
		REG_NO_LOGIN, 
		
		/**
		 * 已登录
		 */
		LOGIN_IN,
		
		/**
		 * 退出登录
		 */
		LOGIN_OUT;
		
		@Override
		public String toString() {
		
			String ret;
			switch (this) {
				case NO_REG:
					ret = "  no register ";
					break;
				case REG_NO_LOGIN:
					ret = " registered  but not login ";
					break;
				case LOGIN_IN:
					ret = "have login in ";
					break;
				case LOGIN_OUT:
					ret = "have login  out ";
					break;
				default:
					ret = "  unknown ";
					break;
			}
			return ret;
		}
	}
	
	/**
	 * Created eagerly, so getUser returns this single instance and every caller shares its token
	 * and state.
	 */
	private static final UserChangeListener InstanceUser = new UserChangeListener();

	public static synchronized UserChangeListener getUser() {
		return InstanceUser;
	}

	/**
	 * accessToken凭证*
	 */
	private String accessToken = "";
	/**
	 * 用户名称*
	 */

	private String userName;

	public void setToken(String token) {
		this.accessToken = token;
		// 同一账户再次保存时不会触发监听，已注册时在此按新token重算状态
		if (mState == State.REG_NO_LOGIN || mState == State.LOGIN_IN) {
			// A null or empty token gives REG_NO_LOGIN and any other token gives LOGIN_IN; in
			// NO_REG or UNKNOWN only the token is stored.
			mState = TextUtils.isEmpty(token) ? State.REG_NO_LOGIN : State.LOGIN_IN;
		}
	}
	
	public String getAccessToken() {
		return this.accessToken;
	}
	
	/**
	 * 用户密码的MD5*
	 */
	private String password;
	/**
	 * Stays UNKNOWN until checkLoginState runs.
	 */
	private State mState = State.UNKNOWN;

	public void initLoginState(Context context) {
		
		checkLoginState(context);
		final SharedPreferences mprefs = context.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
		// The state is computed before registering, so the first value does not wait for a
		// preference change.
		mprefs.registerOnSharedPreferenceChangeListener(this);
	}
	
	public void unregisterListener(Context context) {
		
		final SharedPreferences mprefs = context.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
		mprefs.unregisterOnSharedPreferenceChangeListener(this);
	
	}
	
	private void checkLoginState(Context context) {
		
		final SharedPreferences sp = context.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
		checkLoginState(sp);
	}

	private void checkLoginState(final SharedPreferences prefs) {
		
		userName = prefs.getString("userName", "");
		password = prefs.getString("password", "");
		// An empty userName or password gives NO_REG whatever the token holds.
		if (userName.equals("") || password.equals("")) {
			mState = State.NO_REG;
		} else {
			if (TextUtils.isEmpty(this.accessToken)) {
				mState = State.REG_NO_LOGIN;
			} else {
				mState = State.LOGIN_IN;
			}
		}

	}

	public void resetUserInfo(final SharedPreferences prefs) {
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("userName", "");
		editor.putString("password", "");
		// commit notifies registered listeners of changed keys, so clearing a non-empty userName
		// recomputes the state as NO_REG.
		editor.commit();
		this.accessToken = "";
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		
		// Only a userName change recomputes the state; a change to the password alone leaves it as
		// it was.
		if ("userName".equals(key)) {
			checkLoginState(sharedPreferences);

		}

	}
	public State getState() {
		
		return this.mState;
	}
	
	public String getUserName() {
		return this.userName;
	}
	
	public String getPassword() {
		return this.password;
	}
	
}
