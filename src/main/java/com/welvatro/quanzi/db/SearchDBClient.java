package com.welvatro.quanzi.db;

import java.util.ArrayList;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 搜索历史（联动搜索缓存表）
 */
public class SearchDBClient extends DBHelper {
	private static SearchDBClient client;

	private SearchDBClient(Context context) {
		super(context);
	}

	public static synchronized SearchDBClient get(Context context) {
		if (client == null)
			client = new SearchDBClient(context.getApplicationContext());
		return client;
	}

	/**
	 * 插入一条搜索关键字，已有的先删除，保证不重复且最新的在前
	 */
	public synchronized void insert(String searchname) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(SYS_CASCADE_SEARCH, "searchname=?", new String[] { searchname });
		db.execSQL("insert into " + SYS_CASCADE_SEARCH + " (searchname) values (?)",
				new Object[] { searchname });
	}

	/**
	 * 全部搜索记录，最新的在前
	 */
	public synchronized ArrayList<String> select() {
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = getReadableDatabase().rawQuery(
				"select searchname from " + SYS_CASCADE_SEARCH + " order by rowid desc", null);
		while (cursor.moveToNext())
			list.add(cursor.getString(0));
		cursor.close();
		return list;
	}

	public synchronized void clear() {
		getWritableDatabase().delete(SYS_CASCADE_SEARCH, null, null);
	}
}
