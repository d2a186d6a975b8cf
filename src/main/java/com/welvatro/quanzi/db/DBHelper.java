/*
 * Creates the app's local SQLite cache file, hm_quanzi.db, through SQLiteOpenHelper. When the file
 * does not yet exist, onCreate builds six tables: system settings, the logged-in user, visited
 * cities, search names, visited shops and visited goods. Every column is typed text except the
 * integer id of the settings table. The table names are protected constants so that code in the
 * same package or in subclasses can build queries against them.
 */
package com.welvatro.quanzi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DBNAME = "hm_quanzi.db";

	/**
	 * 用户信息 缓存表
	 */
	protected static final String USER = "user";

	/**
	 * 系统配置 缓存表
	 */
	protected static final String SYSINITINFO = "sysinfor";
	/**
	 * 访问城市 缓存表
	 */
	protected static final String VISIT_CITYS = "visit_citys";
	/**
	 * 联动搜索 缓存表
	 */
	protected static final String SYS_CASCADE_SEARCH = "sys_cascade_search";

	/**
	 * 访问商家 缓存表
	 */
	protected static final String VISIT_SHOP = "visit_shop";

	/**
	 * 访问商品 缓存表
	 */
	protected static final String VISIT_GOOD = "visit_good";

	public DBHelper(Context context) {
		// Schema version 1: SQLiteOpenHelper calls onCreate only for a new file and calls
		// onUpgrade when a stored version is lower than this number. A schema change therefore
		// needs a higher number to reach existing installs.
		super(context, DBNAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 系统参数
		String sys = "sys_web_service text,sys_plugins text,sys_show_iospay text, android_must_update text,"
				+ "android_last_version text, iphone_must_update text, iphone_last_version text,"
				+ "sys_chat_ip text, sys_chat_port text,sys_pagesize text,"
				+ "sys_service_phone text,android_update_url text,iphone_update_url text,"
				+ "apad_update_url text,ipad_update_url text,iphone_comment_url text,"
				+ "msg_invite text, start_url text, sys_company text, sys_service_email text, "
				+ "qrcode text, ad_money text, circle_ad_money text, gold_to_silver text, money_to_silver text";
		// An integer primary key in SQLite aliases the rowid, so a row inserted without an id gets
		// one assigned automatically.
		String sysSQL = "create table " + SYSINITINFO + " (id integer primary key," + sys + ")";
		// SQLiteOpenHelper runs onCreate inside a transaction, so if any execSQL here throws, none
		// of the tables are kept.
		db.execSQL(sysSQL);

		// 用户登陆依赖数据
		String user = "U_id text primary key ,username text,email text,nickname text,mobile text,password text,"
				+ "charindex text, sex text,avatar text,avatarbig text,backimg text, district_name text,"
				+ "onlineflag text, validflag text,devicetype text,deviceid text,lastlogintime text,"
				+ "lastloginversion text,regdate text,role text, token text,bankuser text,bankname text,"
				+ "bankcard text,bankaddress text, score text, feeaccount text, paypassword text,unread text";
		// U_id is the key, so the user table holds at most one row per user id.
		String userSQL = "create table " + USER + " (" + user + ")";
		db.execSQL(userSQL);
		// 访问城市
		String citys = "id text primary key,name text,parentid text,nodepath text,"
				+ "namepath text,charindex text,level text,orderby text";
		String citysSQL = "create table " + VISIT_CITYS + " (" + citys + ")";
		db.execSQL(citysSQL);
		// 联动搜索
		String search = "searchname text";
		// This table has no key, so the same search name can be stored more than once.
		String searchSQL = "create table " + SYS_CASCADE_SEARCH + " (" + search + ")";
		db.execSQL(searchSQL);

		// 访问商家
		String shop = "id text primary key, name text, phone text, address text, businesshour text, lng text,"
				+ " lat text, imgurlbig text, imgurl text, replycount text, goodcount text,"
				+ "loveflag text, type_imgurl text, price text, sendfee text, sendfee_free text,"
				+ " goodrate text, goodlevel text, buy_tips text, content text, type_id text ";
		String shopSQL = "create table " + VISIT_SHOP + " (" + shop + ")";
		db.execSQL(shopSQL);

		// 访问商品
		String good = "id text primary key, merchant_id text, merchant_name text, merchant_imgurl text, "
				+ "phone text, address text, businesshour text, lng text, lat text, name text, content text,"
				+ "detail text, oldprice text, price text, last_count text, visitcount text, replycount text,"
				+ "goodcount text, imgurlbig text, imgurl text, regdate text, loveflag text, buy_tips text,"
				+ " content_url text, blog_type text, sendfee text, sendfee_free text,"
				+ "avatar text, level text, contactname text, othercontact text, sec_hand_district text,"
				+ "sec_hand_client_id text ";
		String goodSQL = "create table " + VISIT_GOOD + " (" + good + ")";
		db.execSQL(goodSQL);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
