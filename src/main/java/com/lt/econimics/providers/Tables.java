package com.lt.econimics.providers;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * @description 内容提供者的表
 */
public final class Tables {

	public static final String AUTHORITY = "com.lt.zaobao.providers.area";

	/**
	 * 地区表：省份和城市，城市的 parent_id 是其省份的 _id
	 */
	public static final class Area implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/area");
		public static final String NAME = "name";
		public static final String PARENT_ID = "parent_id";
	}
}
