/*
 * Creates and seeds the local SQLite database that the note, media and sign DAOs open through the
 * one-argument constructor. The constructors chain down to SQLiteOpenHelper. When arguments are
 * omitted, they fill in the file name note.db, version 1 and a null cursor factory. onCreate
 * builds the three tables, then inserts two starter notes and eight default sign titles. onUpgrade
 * only logs the old and new version numbers.
 */
package com.beldevo.note.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.beldevo.note.util.DateUtil;

import java.util.Date;
import java.util.UUID;

/**
 * 数据库
 */
public class SQLiteHelper extends SQLiteOpenHelper {

	/**
	 * Version passed by the shorter constructors; SQLiteOpenHelper compares it with the stored
	 * version to decide whether onUpgrade runs.
	 */
	public static final int DEFAULT_VERSION = 1;

	public static final String DEFAULT_DB_NAME = "note.db";

	public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		this(context, name, factory, DEFAULT_VERSION);
	}

	public SQLiteHelper(Context context, SQLiteDatabase.CursorFactory factory) {
		this(context, DEFAULT_DB_NAME, factory);
	}

	/**
	 * Used by every DAO shown, so all of them open note.db at version 1 with a null cursor
	 * factory.
	 */
	public SQLiteHelper(Context context) {
		this(context, null);
	}

	/**
	 * SQLiteOpenHelper calls this only when it first creates the database, so the seed rows below
	 * are written once per new database file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("info", "create db");
		db.execSQL("create table if not exists note ( id integer primary key autoincrement,noteid text,title text,destitle text,info text,sign text,mediaid text,location text,addtime text,updatetime text,remindtime text,plantime text,type integer,user text,isremind integer,synchro integer)");
		db.execSQL("create table if not exists media ( id integer primary key autoincrement,mediaid text,noteid text,type integer,address text,webaddress text,time text,user text,synchro integer)");
		db.execSQL("create table if not exists sign ( id integer primary key autoincrement,title text,user text,synchro integer)");


		// First starter note. Type 0 places it in the paged list of NoteDAO.selectWithPageNo,
		// addtime and updatetime hold the current epoch milliseconds as text, and synchro is -1.
		// Numeric strings such as "0" bound into integer columns are stored as integers through
		// SQLite type affinity.
		db.execSQL("insert or ignore into note(noteid,title,destitle,info,sign,mediaid,location,addtime,updatetime,remindtime,plantime,type,user,synchro,isremind) " +
				"values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
				UUID.randomUUID().toString(),
				"欢迎使用店长笔记",
				"店长笔记将成为您日常工作的好'助理'",
				"点击所有笔记栏目右上角的'+'新建'巡店日志'之后,您可以直接拍设卖场照片,录制语音,轻松记录日常巡店中的所有细节.",
				"",
				"",
				"",
				System.currentTimeMillis()+"",
				System.currentTimeMillis()+"",
				"",
				"",
				"0",
				"",
				"-1",
				"0"
		});


		// Second starter note is type 1, a plan, with plantime set to today as yyyy-MM-dd, so the
		// month-prefix search in NoteDAO.selectAllPlan finds it for the current month.
		db.execSQL("insert or ignore into note(noteid,title,destitle,info,sign,mediaid,location,addtime,updatetime,remindtime,plantime,type,user,synchro,isremind) " +
				"values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
				UUID.randomUUID().toString(),
				"感谢您使用'工作日历'",
				"店长笔记将成为您日常工作的好'助理'",
				"您只需在日历中,点击任意一天的数字即开启'写计划'功能,添加重点工作安排计划,设置提醒时间后您将不会错过任何一个重要安排,实现更高效的工作效率.",
				"",
				"",
				"",
				System.currentTimeMillis()+"",
				System.currentTimeMillis()+"",
				"",
				DateUtil.format(new Date(),"yyyy-MM-dd"),
				"1",
				"",
				"-1",
				"0"
		});

		// Default sign titles, each with empty user and synchro values; they stay listed by
		// SignDAO.selectAll until removed by title.
		db.execSQL("insert or ignore into sign(title,user,synchro) values(?,?,?)", new Object[]{"VI形象","",""});
		db.execSQL("insert or ignore into sign(title,user,synchro) values(?,?,?)", new Object[]{"户外广告","",""});
		db.execSQL("insert or ignore into sign(title,user,synchro) values(?,?,?)", new Object[]{"店内DM","",""});
		db.execSQL("insert or ignore into sign(title,user,synchro) values(?,?,?)", new Object[]{"促销活动","",""});
		db.execSQL("insert or ignore into sign(title,user,synchro) values(?,?,?)", new Object[]{"货架","",""});
		db.execSQL("insert or ignore into sign(title,user,synchro) values(?,?,?)", new Object[]{"标牌","",""});
		db.execSQL("insert or ignore into sign(title,user,synchro) values(?,?,?)", new Object[]{"堆头","",""});
		db.execSQL("insert or ignore into sign(title,user,synchro) values(?,?,?)", new Object[]{"私人笔记","",""});
	}

	/**
	 * Tables are left as they are for any version change; only the two numbers are logged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("info", "oldVersion=" + oldVersion);
		Log.i("info", "newVersion=" + newVersion);
	}
}
