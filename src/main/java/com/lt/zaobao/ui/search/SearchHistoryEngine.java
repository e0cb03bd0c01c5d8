/*
 * Keeps the user's search history in SQLite through SearchHistoryDatabaseHelper, holding one
 * writable connection from construction until closeDatabase. Rows are ordered by _id, so insertion
 * order defines age. insert moves a repeated keyword to the newest place and evicts the oldest row
 * once 30 are stored. As long as rows are added only through insert, the table holds at most 30.
 */
package com.lt.zaobao.ui.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/*
维护用户搜索历史记录，不超过30个。超过的剔除。
 */
public class SearchHistoryEngine {
	private Context mContext;
	private SQLiteDatabase db;
	public static final String TABLE_NAME = "search_history";

	public SearchHistoryEngine(Context context) {
		mContext = context;
		db = (new SearchHistoryDatabaseHelper(context)).getWritableDatabase();
	}

	/**
	 * 关闭数据库
	 */
	public void closeDatabase() {
		db.close();
	}

	/**
	 * 向数据库插入一个对象
	 * 
	 * @param history
	 *            插入的对象
	 */
	public void insert(SearchHistory history) {
		/* 如果存在，移除 */
		if (isExists(history)) {
			// Deleting first gives the keyword a new, larger _id, so a repeated search counts as
			// the most recent one.
			remove(history);
		}
		/* 如果总数超过30个，移除老的一个 */
		if (getCount() >= 30) {
			// Ascending order puts the smallest _id, the oldest entry, first. With 30 rows,
			// removing it leaves 29 and the insert below brings the count back to 30.
			SearchHistory h = getList("asc").get(0);
			remove(h);
		}
		ContentValues values = new ContentValues();
		values.put("keyword", history.getKeywrod());
		db.insert(TABLE_NAME, null, values);
	}

	/**
	 * 删除所有用户的搜索历史
	 */
	public void clear() {
		String sql = "DELETE FROM " + TABLE_NAME;
		db.execSQL(sql);
	}

	/**
	 * 移除一个元素
	 * 
	 * @param history 要移除的记录
	 */
	public void remove(SearchHistory history) {
		String sql = "DELETE FROM " + TABLE_NAME + " WHERE keyword=?";
		db.execSQL(sql, new Object[] { history.getKeywrod() });
	}

	/**
	 * 数据库中是否已经存在一个
	 * 
	 * @param history 要查找的记录
	 * @return 是否存在
	 */
	public boolean isExists(SearchHistory history) {
		String sql = "SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE keyword=?";
		Cursor cursor = db.rawQuery(sql, new String[] { history.getKeywrod() });
		try {
			// COUNT(*) yields exactly one row, so moveToLast fails only on an empty cursor.
			if (cursor.moveToLast() && cursor.getLong(0) > 0) {
				return true;
			}
			return false;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 当前数据库中所有的历史记录数目
	 * 
	 * @return 记录数目
	 */
	public long getCount() {
		String sql = "select count(*) from " + TABLE_NAME;
		Cursor cursor = db.rawQuery(sql, null);
		try {
			if (cursor.moveToLast()) {
				return cursor.getLong(0);
			}
			return 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 获得所有的历史记录列表
	 * 
	 * @return 历史记录列表
	 */
	public List<SearchHistory> getList(String order) {
		// order is placed into the SQL text as given, so callers pass asc or desc.
		String sql = "select * from " + TABLE_NAME + " order by " + "_id "
				+ order;
		Cursor cursor = db.rawQuery(sql, null);
		List<SearchHistory> lst = new ArrayList<SearchHistory>();
		while (cursor.moveToNext()) {
			String keyword = cursor.getString(cursor.getColumnIndex("keyword"));
			// The position is not stored in the table, so every loaded entry gets index 0.
			lst.add(new SearchHistory(keyword, 0));
		}
		cursor.close();
		return lst;
	}

}
