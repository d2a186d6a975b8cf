/*
 * Stores search keywords in the SYS_CASCADE_SEARCH table through a single shared helper, with
 * methods to add a keyword, list all keywords and clear them. Every method is synchronized on that
 * one instance, so calls from different threads run one after another.
 */
package com.welvatro.quanzi.db;

import java.util.ArrayList;

import android.content.Context;
import android.database.Cursor;

/**
 * 搜索历史（联动搜索缓存表）
 */
public class SearchDBClient extends DBHelper {
	/**
	 * This is the single instance. It is created on first use from the application context, so it
	 * does not keep an activity alive.
	 */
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
	 * 插入一条搜索关键字；已有的不再插入，保持原来的位置
	 */
	public synchronized void insert(String searchname) {
		// The keyword is bound to both placeholders, and the row is inserted only when no row with
		// the same searchname exists. A repeated keyword keeps its old rowid, and so keeps its old
		// place in select.
		getWritableDatabase().execSQL("insert into " + SYS_CASCADE_SEARCH
				+ " (searchname) select ? where not exists (select 1 from " + SYS_CASCADE_SEARCH
				+ " where searchname=?)", new Object[] { searchname, searchname });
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
		// The cursor is closed only after the loop has copied every value into the list.
		cursor.close();
		return list;
	}

	public synchronized void clear() {
		// Passing a null where-clause deletes every row in the table.
		getWritableDatabase().delete(SYS_CASCADE_SEARCH, null, null);
	}
}
