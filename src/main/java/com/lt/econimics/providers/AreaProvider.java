package com.lt.econimics.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.lt.econimics.model.Area;
import com.lt.zaobao.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 地区内容提供者，只读；数据是随应用发布的地区表 res/raw/areas.csv（_id,name,parent_id）
 */
public class AreaProvider extends ContentProvider {

	public static final String[] COMMON_PROJECTION = { Tables.Area._ID, Tables.Area.NAME,
			Tables.Area.PARENT_ID };

	private static final int AREAS = 1;
	private static final int AREA_ID = 2;

	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sMatcher.addURI(Tables.AUTHORITY, "area", AREAS);
		sMatcher.addURI(Tables.AUTHORITY, "area/#", AREA_ID);
	}

	private final List<String[]> mRows = new ArrayList<String[]>();

	@Override
	public boolean onCreate() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getContext().getResources()
					.openRawResource(R.raw.areas), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() > 0) {
					mRows.add(line.trim().split(","));
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		int match = sMatcher.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		String[] columns = projection != null ? projection : COMMON_PROJECTION;
		MatrixCursor cursor = new MatrixCursor(columns);
		String id = match == AREA_ID ? String.valueOf(ContentUris.parseId(uri)) : null;
		for (String[] row : mRows) {
			if (id == null || id.equals(row[0])) {
				Object[] values = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) {
					for (int c = 0; c < COMMON_PROJECTION.length; c++) {
						if (COMMON_PROJECTION[c].equals(columns[i])) {
							values[i] = row[c];
						}
					}
				}
				cursor.addRow(values);
			}
		}
		return cursor;
	}

	/**
	 * 游标第一行的地区，没有则返回 null
	 */
	public static Area getAreaInfo(Cursor cursor) {
		if (cursor == null || !cursor.moveToFirst()) {
			return null;
		}
		Area area = new Area();
		area.setId(cursor.getInt(cursor.getColumnIndexOrThrow(Tables.Area._ID)));
		area.setName(cursor.getString(cursor.getColumnIndexOrThrow(Tables.Area.NAME)));
		area.setParentId(cursor.getInt(cursor.getColumnIndexOrThrow(Tables.Area.PARENT_ID)));
		return area;
	}

	@Override
	public String getType(Uri uri) {
		return sMatcher.match(uri) == AREA_ID ? "vnd.android.cursor.item/vnd.lt.area"
				: "vnd.android.cursor.dir/vnd.lt.area";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("read-only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only");
	}
}
