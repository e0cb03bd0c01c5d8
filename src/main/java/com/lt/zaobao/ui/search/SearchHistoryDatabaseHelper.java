/*
 * Creates and upgrades the SQLite database holding search history; the database file and its
 * single table share one name.
 */
package com.lt.zaobao.ui.search;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
存储搜索历史的数据库文件
*/
public class SearchHistoryDatabaseHelper extends SQLiteOpenHelper {
	private static final int VERSION = 2;
	public static final String TABLE_NAME = "search_history";
	
	public SearchHistoryDatabaseHelper(Context context) {
		super(context, TABLE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite assigns _id on insert, and SearchHistoryEngine orders by it to tell old entries
		// from new.
		String sql = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME + " (_id INTEGER PRIMARY KEY, keyword VARCHAR(52))";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, so stored history is lost on upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

}
