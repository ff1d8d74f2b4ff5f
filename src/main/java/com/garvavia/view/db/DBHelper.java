/*
 * Opens anqing.db at version 1 and, on first creation, makes both tables from one shared column
 * list, so history and favourites rows have the same shape.
 */
package com.garvavia.view.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 历史表 historyall 与收藏表 collectll，列与 DBOperate 读写的一致。
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, "anqing.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file is first created.
		String columns = "(id integer, name text, pubtime text, description text, director text, "
				+ "content text, comment_url text, click_url text, playurls text, pic_url text)";
		db.execSQL("create table historyall" + columns);
		db.execSQL("create table collectll" + columns);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
