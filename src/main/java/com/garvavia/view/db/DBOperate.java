/*
 * Keeps two SQLite tables of video entries, collectll and historyall, with ten columns each, and
 * converts them to and from the bean classes. Every method asks dbHelp for a database handle, runs
 * one statement or query with bound arguments, and closes what it opened before returning, so no
 * connection or cursor stays open between calls. The insert methods fill the same ten columns in
 * the same order that the two getData methods read back into DetailBeanOfDB. The id checks tell
 * whether a row with a given id is already present, which lets callers avoid adding the same entry
 * again.
 */
package com.garvavia.view.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvavia.cn.bean.ContentBean;

import java.util.ArrayList;
import java.util.List;

public class DBOperate {
	/**
	 * Shared by every method; each call gets its own handle from it and the read methods also
	 * close the helper itself when done.
	 */
	DBHelper dbHelp;

	public DBOperate(Context context) {
		dbHelp = new DBHelper(context);
	}

	// 删除收藏表中指定的记录
	public void deleteCollect(String id) {
		SQLiteDatabase database = dbHelp.getWritableDatabase();
		String sql = "delete from collectll where id=?";
		Object[] vlaue = { id };
		// The id is passed as a bound argument rather than spliced into the SQL text; an id with
		// no matching row deletes nothing and raises no error.
		database.execSQL(sql, vlaue);
		database.close();
	}

	// 添加DetailBean中选中的DetailBean里的内容到收藏表
	public void addCollect(DetailBean info) {
		SQLiteDatabase database = dbHelp.getWritableDatabase();
		String sql = "insert into collectll(id, name,pubtime,description,director,content,comment_url,click_url,playurls,pic_url) "
				+ "values (?,?,?,?,?,?,?,?,?,?)";
		// The bean holds a list of picture URLs but the table has a single pic_url column, so only
		// the first list entry is stored.
		Object[] bindArgs = { info.getId(), info.getName(), info.getPubtime(),
				info.getDescription(), info.getDirector(),
				info.getContent(), info.getComment_url(), info.getClick_url(),
				info.getPlayurls(), info.getPic_url().get(0) };
		database.execSQL(sql, bindArgs);
		database.close();
	}
	/**
	 * 增加收藏
	 */
	public void addCollectofDetailDb(DetailBeanOfDB info) {
		SQLiteDatabase database = dbHelp.getWritableDatabase();
		String sql = "insert into collectll(id, name,pubtime,description,director,content,comment_url,click_url,playurls,pic_url) "
				+ "values (?,?,?,?,?,?,?,?,?,?)";
		// Here the picture is already a single string, so it is stored as is; this lets an entry
		// read back by getDataFromCollect be inserted again unchanged.
		Object[] bindArgs = { info.getId(), info.getName(), info.getPubtime(),
				info.getDescription(), info.getDirector(),
				info.getContent(), info.getComment_url(), info.getClick_url(),
				info.getPlayurls(), info.getPic_url() };
		database.execSQL(sql, bindArgs);
		database.close();
	}

	// 删除历史表中指定的记录.
	public void deleteHistory(String id) {
		SQLiteDatabase database = dbHelp.getWritableDatabase();
		String sql = "delete from historyall where id=?";
		Object[] vlaue = { id };
		database.execSQL(sql, vlaue);
		database.close();

	}

	// 添加ContentBean里的内容到历史表
	public void addHistory(ContentBean info) {
		SQLiteDatabase database = dbHelp.getWritableDatabase();
		// Same column list and order as the collect inserts, so getDataFromHistory can map both
		// tables with identical code.
		String sql = "insert into historyall(id, name,pubtime,description,director,content,comment_url,click_url,playurls,pic_url) "
				+ "values (?,?,?,?,?,?,?,?,?,?)";
		// Only the first entry of the picture list is stored; an empty list stores no picture.
		Object[] bindArgs = { info.getId(), info.getName(), info.getPubtime(),
				info.getDescription(), info.getDirector(),
				info.getContent(), info.getComment_url(), info.getClick_url(),
				info.getPlayurls(), info.getPiclist().isEmpty() ? null : info.getPiclist().get(0) };
		database.execSQL(sql, bindArgs);
		database.close();
	}

	// 查询DetailBean里的内容是否存在于收藏表
	public boolean collectifexits(DetailBean info) {
		// Starts true and is cleared only when the query finds no row, so true means at least one
		// row has this id.
		boolean flag = true;
		SQLiteDatabase sqlitedb = dbHelp.getReadableDatabase();
		String sql = "select * from collectll where id=?";
		Cursor cursor = sqlitedb.rawQuery(sql, new String[] { info.getId() });
		// On a fresh cursor moveToNext lands on the first row and returns false only when the
		// result is empty.
		if (cursor.moveToNext())// 存在
		{
			cursor.close();
			sqlitedb.close();
			dbHelp.close();

		} else // 不存在
		{
			flag = false;
			cursor.close();
			sqlitedb.close();
			dbHelp.close();
		}
		return flag;

	}

	/**
	 * This is the same collectll lookup as collectifexits, taking the bean type that
	 * getDataFromCollect returns.
	 */
	public boolean collectifexitsofDb(DetailBeanOfDB info) {
		boolean flag = true;
		SQLiteDatabase sqlitedb = dbHelp.getReadableDatabase();
		String sql = "select * from collectll where id=?";
		Cursor cursor = sqlitedb.rawQuery(sql,
				new String[] { info.getId() });
		if (cursor.moveToNext())// 存在
		{
			cursor.close();
			sqlitedb.close();
			dbHelp.close();

		} else // 不存在
		{
			flag = false;
			cursor.close();
			sqlitedb.close();
			dbHelp.close();
		}
		return flag;

	}

	// 查询DetailBean里的内容是否存在于历史表
	public boolean historyifexits(DetailBean info) {
		// Same lookup as collectifexits, against historyall.
		boolean flag = true;
		SQLiteDatabase sqlitedb = dbHelp.getReadableDatabase();
		String sql = "select * from historyall where id=?";
		Cursor cursor = sqlitedb.rawQuery(sql, new String[] { info.getId() });
		if (cursor.moveToNext())// 存在
		{
			cursor.close();
			sqlitedb.close();
			dbHelp.close();
		} else // 不存在
		{
			flag = false;
			cursor.close();
			sqlitedb.close();
			dbHelp.close();
		}
		return flag;

	}


    /**
     * 取出存在于DB的所有历史数据
     */
	public List<DetailBeanOfDB> getDataFromHistory() {
		// 取出数据库数据
		SQLiteDatabase sqlitedb = dbHelp.getReadableDatabase();
		// All null arguments select every column of every row with no WHERE or ORDER BY, so rows
		// come back in whatever order SQLite yields.
		Cursor cursor = sqlitedb.query("historyall", null, null, null, null,
				null, null);
		List<DetailBeanOfDB> historylist = new ArrayList<DetailBeanOfDB>();
		// With zero rows the loop is skipped and an empty list, never null, is returned.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				DetailBeanOfDB detailBean = new DetailBeanOfDB();
				// Read as int and turned back into text below, e.g. a stored 42 becomes "42".
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String pubtime = cursor.getString(cursor
						.getColumnIndex("pubtime"));
				String description = cursor.getString(cursor
						.getColumnIndex("description"));
				String director = cursor.getString(cursor
						.getColumnIndex("director"));
				String content = cursor.getString(cursor
						.getColumnIndex("content"));
				String comment_url = cursor.getString(cursor
						.getColumnIndex("comment_url"));
				String click_url = cursor.getString(cursor
						.getColumnIndex("click_url"));
				String playurls = cursor.getString(cursor
						.getColumnIndex("playurls"));

				String pic_url = cursor.getString(cursor
						.getColumnIndex("pic_url"));
				detailBean.setId(id + "");
				detailBean.setClick_url(click_url);
				detailBean.setComment_url(comment_url);
				detailBean.setContent(content);
				detailBean.setPubtime(pubtime);
				detailBean.setPic_url(pic_url);
				detailBean.setPlayurls(playurls);
				detailBean.setDescription(description);
				detailBean.setDirector(director);
				detailBean.setName(name);
				historylist.add(detailBean);
			}
		}
		// Cleanup runs for empty and non-empty results alike, after the whole list has been built.
		cursor.deactivate();
		cursor.close();
		sqlitedb.close();
		dbHelp.close();
		return historylist;

	}


	/**
     * 取出存在于DB的所有收藏数据
     */
	public List<DetailBeanOfDB> getDataFromCollect() {
		// 取出数据库数据
		SQLiteDatabase sqlitedb = dbHelp.getReadableDatabase();
		Cursor cursor = sqlitedb.query("collectll", null, null, null, null,
				null, null);
		List<DetailBeanOfDB> collectlist = new ArrayList<DetailBeanOfDB>();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				DetailBeanOfDB detailBean = new DetailBeanOfDB();
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String pubtime = cursor.getString(cursor
						.getColumnIndex("pubtime"));
				String description = cursor.getString(cursor
						.getColumnIndex("description"));
				String director = cursor.getString(cursor
						.getColumnIndex("director"));
				String content = cursor.getString(cursor
						.getColumnIndex("content"));
				String comment_url = cursor.getString(cursor
						.getColumnIndex("comment_url"));
				String click_url = cursor.getString(cursor
						.getColumnIndex("click_url"));
				String playurls = cursor.getString(cursor
						.getColumnIndex("playurls"));
				String pic_url = cursor.getString(cursor
						.getColumnIndex("pic_url"));

				detailBean.setId(id + "");
				detailBean.setClick_url(click_url);
				detailBean.setPubtime(pubtime);
				detailBean.setComment_url(comment_url);
				detailBean.setContent(content);
				detailBean.setPic_url(pic_url);
				detailBean.setPlayurls(playurls);
				detailBean.setDescription(description);
				detailBean.setDirector(director);
				detailBean.setName(name);
				collectlist.add(detailBean);
			}
		}
		cursor.deactivate();
		cursor.close();
		sqlitedb.close();
		dbHelp.close();
		return collectlist;

	}

}
