/*
 * Access layer over the favorites table: one writable database opened in the constructor serves
 * insert, lookup by title, delete by title and clear until closeDatabase is called. Query methods
 * return raw Cursors that callers must close.
 */
package com.lt.zaobao.ui.favorite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class FavoritesEngine {
	private Context mContext;
	private SQLiteDatabase db;

	public FavoritesEngine(Context context) {
		mContext = context;
		db = (new FavoritesDatabaseHelper(mContext)).getWritableDatabase();
	}

	public void closeDatabase() {
		db.close();
	}

	/**
	 * Matches the title exactly and removes every row with that title.
	 */
	public void delete(String title) {
		String[] whereValue = {title};
		db.delete(FavoritesDatabaseHelper.TABLE_NAME,
				  "title=?", whereValue);
	}

	public void insert(String info_id, String url, String title, String abs,
			String author, String time, String imgUrl) {
		ContentValues values = new ContentValues();
		values.put("info_id", info_id);
		values.put("url", url);
		values.put("title", title);
		values.put("abs", abs);
		values.put("author", author);
		values.put("time", time);
		// The key is imgUrl while the column is imgurl; SQLite column names are not case
		// sensitive, so the value is stored in imgurl.
		values.put("imgUrl", imgUrl);
		db.insert(FavoritesDatabaseHelper.TABLE_NAME, null, values);
	}

	/**
	 * Newest first, because _id grows with each insert.
	 */
	public Cursor queryAll() {
		String sql = "select * from " + FavoritesDatabaseHelper.TABLE_NAME
				+ " order by _id desc";
		return db.rawQuery(sql, null);
	}

	public Cursor queryByTitle(String title) {
		String[] columns = null;
		String[] selectionArgs = { title };
		String selection = "title=?";
		return db.query(FavoritesDatabaseHelper.TABLE_NAME, columns,
				selection, selectionArgs, null, null, null);
	}

	public void clear() {
		String sql = "DELETE FROM " + FavoritesDatabaseHelper.TABLE_NAME;
		db.execSQL(sql);
	}
}
