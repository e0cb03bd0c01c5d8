/*
 * Static helpers for launching activities, checking and prompting for network access, reading the
 * app's version, formatting short texts, and filling a User from a JSON profile.
 * isNetworkAvailable decides whether settingNetwork shows a dialog, and that dialog's action goes
 * back through startActivitySafely. initUserInfo downloads and scales the avatar with ImageUtil
 * and resolves province and city ids through the area content provider, the same way getAreaById
 * resolves a single id. getLineCount reads the screen width cached by ResolutionUtil.
 */
package com.lt.econimics.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;

import com.lt.econimics.model.Area;
import com.lt.econimics.model.User;
import com.lt.econimics.providers.AreaProvider;
import com.lt.econimics.providers.Tables;
import com.lt.econimics.view.DialogTemplate;

import java.io.File;

import org.json.JSONObject;

/**
 * @description 通用工具类
 * 
 */
public final class CommonUtils {

	/**
	 * 启动另一个Activity
	 * 
	 * @param intent
	 * @param _mContext
	 *            void
	 */
	public static void startActivitySafely(Intent intent, Context _mContext) {
		if (intent != null) {
			// Brings an existing instance of the target activity to the front instead of stacking
			// a new one; the flag is added to the caller's own Intent object.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			try {
				// Only ActivityNotFoundException is caught and printed; other runtime failures
				// still reach the caller.
				_mContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();

			}
		}
	}

	/**
	 * 设置网络
	 * 
	 * @param _mContext
	 *            void
	 */
	public static void settingNetwork(final Context _mContext) {
		if (!isNetworkAvailable(_mContext)) {
			DialogTemplate dialog = new DialogTemplate(_mContext) {

				@Override
				public void psClick(int which) {
					// The dialog callback opens the system Wi-Fi picker action through
					// startActivitySafely, so a device with no handler logs the error instead of
					// crashing.
					CommonUtils.startActivitySafely(new Intent("android.net.wifi.PICK_WIFI_NETWORK"), _mContext);

				}
			};
			dialog.createAndShowNetworkDialog();
		}
	}

	/**
	 * 获得私有化目录路径
	 * 
	 * @return String
	 */
	public static String getPrivateStoragePath() {
		// Prefers an existing /private directory; otherwise uses external storage when it is
		// mounted and writable, and falls back to a fixed internal data directory in every other
		// case.
		File f = new File("/private");
		String path = "/private";
		if (!f.exists()) {
			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				path = "/data/data/com.lt.zaobao";
			} else {

				if (Environment.getExternalStorageDirectory().canWrite()) {
					path = Environment.getExternalStorageDirectory().getPath();
				} else {
					path = "/data/data/com.lt.zaobao";
				}
			}
		}
		return path;
	}

	/**
	 * 安装APK
	 * 
	 * @param mContent
	 * @param file
	 *            void
	 */
	public static void installApk(Context mContent, File file) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Nothing is caught here: if no activity handles the package-archive type,
		// ActivityNotFoundException reaches the caller.
		mContent.startActivity(i);
	}

	/**
	 * 获得版本号
	 * 
	 * @param context
	 * @return int
	 */
	public static int getVerCode(Context context) {
		// -1 is returned when the package lookup fails.
		int verCode = -1;
		try {
			String packageName = context.getPackageName();
			verCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}

	/**
	 * 获得版本名称
	 * 
	 * @param context
	 * @return String
	 */
	public static String getVerName(Context context) {
		String verName = "";
		try {
			String packageName = context.getPackageName();
			verName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}

	/**
	 * 获取网络状态，wifi,wap,2g,3g.
	 * 
	 * @param context
	 *            上下文
	 * @return boolean 网络状态 {@code true:有网络, false:无网络}.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		// No active network gives false; otherwise the result is the active network's availability
		// flag.
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		} else {
			return false;
		}

	}

	/**
	 * 隐藏虚拟键盘
	 * 
	 * @param context
	 *            void
	 */
	public static void hiddenSoftInput(Context context) {
		InputMethodManager m = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput would show a hidden keyboard: hide it from the activity's window instead
		if (m.isActive() && context instanceof Activity) {
			// Only acts for an Activity context, using its decor view's window token; with
			// HIDE_NOT_ALWAYS a keyboard shown with SHOW_FORCED stays up.
			m.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 生成富文本的字体颜色
	 * 
	 * @param color
	 * @param content
	 * @return String
	 */
	public static String getFontStr(String color, String content) {
		// Values are joined as given, e.g. ("#ff0000", "hi") gives <font
		// color='#ff0000'>hi</font>.
		return "<font color='" + color + "'>" + content + "</font>";
	}

	/**
	 * 获得安装包的名字
	 * 
	 * @param path
	 * 
	 * @return
	 */
	public static String getApkName(String path) {
		// Returns the input unchanged when it is null, blank, or has no slash or no dot anywhere;
		// otherwise returns the text after the last slash, e.g. /sdcard/app.apk gives app.apk.
		if (path == null || "".equals(path.trim()) || path.lastIndexOf("/") == -1
				|| path.lastIndexOf(".") == -1) {
			return path;
		}
		return path.substring(path.lastIndexOf("/") + 1);
	}

	/**
	 * 上传内容时,截取微博内容最开始10个字为微博标题
	 * 
	 * @param content
	 * @return
	 */
	public static String getMsgTitle(String content) {
		String title = "";
		// Null or empty content yields just the fixed suffix; longer content is cut to its first
		// 10 UTF-16 chars before the suffix is appended.
		if (content != null && content.length() > 0) {
			if (content.length() > 10) {
				title = content.substring(0, 10);
			} else if (content.length() <= 10) {
				title = content;
			}
		}
		title += "\uff08android\u5ba2\u6237\u7aef\uff09";
		return title;
	}

	/**
	 * 根据内容计算大概占的行数
	 * 
	 * @param paint
	 *            //记录字体像素
	 * @param str
	 *            //内容
	 * @return
	 */
	private static int getLineCount(Paint paint, String str) {

		int i = 0;
		// 循环内容
		while (str.length() > 0) {
			// 获取屏宽的1/2可以容纳的字
			int cnum = paint.breakText(str, true, ResolutionUtil.getWPx() / 2, null);
			str = str.substring(cnum);
			i++;
		}

		return i;
	}

	/**
	 * 首次登陆时数据库无数据,直接注册时初始化UserInfo类
	 * 
	 * @param jsonUserInfo
	 * @param user
	 * @param context
	 *            void
	 */
	public static void initUserInfo(JSONObject jsonUserInfo, User user, Context context) {
		// optString gives an empty string for a missing key and optInt falls back to the stated
		// default, so an incomplete profile still fills every field.
		user.setEmail(jsonUserInfo.optString("email"));
		user.setUserName(jsonUserInfo.optString("uname"));
		user.setSex(jsonUserInfo.optInt("sex", 1));
		user.setWeiboNum(jsonUserInfo.optInt("weibo_num", 0));
		user.setFollower(jsonUserInfo.optInt("follower", 0));
		user.setFollowing(jsonUserInfo.optInt("following", 0));
		user.setSummary(jsonUserInfo.optString("summary"));
		user.setIs_create(jsonUserInfo.optInt("is_creat", 0));// 是否用户创建，默认不创建
		String middlePic = jsonUserInfo.optString("middle_pic");
		user.setPicUrl(middlePic);
		// 压缩user的图像bitmap
		Bitmap bitmap = ImageUtil.getUrlScaleImage(middlePic, ImageUtil.DEF_IMG_SIZE);
		user.setBitPic(bitmap);

		// A missing province or city id defaults to 0, which is appended to the area content URI
		// as the row id.
		Cursor cursor_province = context.getContentResolver().query(
				ContentUris.withAppendedId(Tables.Area.CONTENT_URI,
						jsonUserInfo.optInt("province", 0)), AreaProvider.COMMON_PROJECTION, null,
				null, null);
		Cursor cursor_city = context.getContentResolver().query(
				ContentUris.withAppendedId(Tables.Area.CONTENT_URI,
						jsonUserInfo.optInt("city", 0)), AreaProvider.COMMON_PROJECTION, null,
				null, null);
		user.setProvince(AreaProvider.getAreaInfo(cursor_province));
		user.setCity(AreaProvider.getAreaInfo(cursor_city));

		cursor_province.close();
		cursor_city.close();
	}

	/**
	 * 根据地区ID查询地区信息
	 * 
	 * @param context
	 * @param id
	 * @return Area
	 */
	public static Area getAreaById(Context context, int id) {
		Cursor cursor = context.getContentResolver().query(
				ContentUris.withAppendedId(Tables.Area.CONTENT_URI, id),
				AreaProvider.COMMON_PROJECTION, null, null, null);
		Area area = AreaProvider.getAreaInfo(cursor);
		cursor.close();
		return area;
	}
}
