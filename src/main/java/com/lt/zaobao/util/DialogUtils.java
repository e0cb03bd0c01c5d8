/*
 * Shows the app's two confirmation dialogs. The exit prompt finishes the given activity. The
 * logout prompt clears the stored account data and sets the saved tab index back to zero. It then
 * hides the main activity's title and tab bars and switches to the login view.
 */
package com.lt.zaobao.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.lt.econimics.utils.UserChangeListener;
import com.lt.econimics.view.DialogTemplate;
import com.lt.zaobao.LoginView;
import com.lt.zaobao.R;
import com.lt.zaobao.ViewManager;

public class DialogUtils {
	
	/**
	 * Non-cancelable, so back or an outside touch won't dismiss it; only the two buttons close it.
	 */
	public static void showExitDialog(final Activity mainActivity) {
		new AlertDialog.Builder(mainActivity)
		.setCancelable(false)
		.setTitle("确认退出财经早报？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mainActivity.finish();
			}
		})
		.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		})
		.show();
	}

	public static void showLogoutDialog(final Context context) {
		// pop dialog
		new DialogTemplate(context) {
			// The which argument is never read, so any click DialogTemplate routes here runs the
			// full logout.
			@Override
			public void psClick(int which) {
				SharedPreferences preferences = context.getSharedPreferences(
						"AccountInfo", Context.MODE_PRIVATE);
				// Account data lives in the "AccountInfo" preferences; the user object clears it
				// there.
				UserChangeListener.getUser().resetUserInfo(preferences);

				// 重置 标签 为首页
		    	SharedPreferences prefirence = context.getSharedPreferences("libraryInfo",
						Activity.MODE_PRIVATE);
		    	SharedPreferences.Editor edit = prefirence.edit();
				edit.putInt("current_tab", 0);
				edit.commit();
				
				// The bars are hidden before the login view is shown, so it appears without the
				// main chrome.
				ViewManager.getInstance().getMainActivity().setTitleBarVisibility(false);
				ViewManager.getInstance().getMainActivity().setTabBarVisibility(false);
				ViewManager.getInstance().showClearOnTopViewWithoutHistory("LoginView", LoginView.class, null);
			}
		}.showDialog(context.getString(R.string.logout_title),
				context.getString(R.string.logout_msg));
	}
}
