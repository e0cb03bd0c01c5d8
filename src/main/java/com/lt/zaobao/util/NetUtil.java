package com.lt.zaobao.util;

import android.content.Context;

import com.lt.econimics.utils.CommonUtils;

public class NetUtil {

	/**
	 * True when an active network is available.
	 */
	public static boolean checkNet(Context context) {
		return CommonUtils.isNetworkAvailable(context);
	}
}
