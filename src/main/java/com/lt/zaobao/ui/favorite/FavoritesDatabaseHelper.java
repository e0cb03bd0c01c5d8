/*
 * SQLite helper for the favorites database, whose file name is the table name. Any version change
 * drops and recreates the table, so stored favorites are lost.
 */
package com.lt.zaobao.ui.favorite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavoritesDatabaseHelper extends SQLiteOpenHelper {

	public static final String TABLE_NAME = "favorites";

	private final static int VERSION = 2;

	public FavoritesDatabaseHelper(Context context) {
		super(context, TABLE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite assigns the INTEGER PRIMARY KEY _id on insert, and queryAll orders by it.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " " +
				"(_id INTEGER PRIMARY KEY, " +
				"info_id VARCHAR, " +
				"url VARCHAR, " +
				"title VARCHAR, " +
				"abs VARCHAR, " +
				"author VARCHAR, " +
				"time VARCHAR, " +
				"imgurl VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
