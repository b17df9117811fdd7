/*
 * Manages sign titles in the sign table: adding one, removing all rows with a given title, and
 * listing every title. Each public method opens the database into the shared db field and closes
 * it before returning.
 */
package com.beldevo.note.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldevo.note.db.SQLiteHelper;
import com.beldevo.note.db.entity.SignInDB;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签表
 */
public class SignDAO {

	private SQLiteHelper helper;
	private SQLiteDatabase db;


	public SignDAO(Context context) {
		helper = new SQLiteHelper(context);
	}

	/**
	 * 插入
	 * @param sign 标签实体
	 */
	public long insert(SignInDB sign){

		if (sign == null){
			return -1;
		}

		openWritableDB();

		db.execSQL("insert or ignore into sign(title,user,synchro) values(?,?,?)",
				new Object[]{sign.getTitle(),sign.getUser(),sign.getSynchro()});

		closeDB();

		return 1;
	}

	/**
	 * 根据标签名称删除
	 * @param title 标签名称
	 */
	public long deleteByTitle(String title){

		long result = -1;

		if (title == null || "".equals(title)){
			return result;
		}

		openWritableDB();

		result = db.delete("sign", "title = ?", new String[]{title});

		closeDB();

		return result;
	}

	/**
	 * 查询所有标签列表
	 */
	public List<SignInDB> selectAll(){

		List<SignInDB> result = null;
		SignInDB sign = null;

		String[] col = new String[]{"title"};
		openReadableDB();

		Cursor c = db.query("sign", col, null, null, null, null, null, null);
		if (c != null){
			result = new ArrayList<SignInDB>();
			while(c.moveToNext()){
				sign = new SignInDB();
				sign.setTitle(c.getString(c.getColumnIndex("title")));
				result.add(sign);
			}
		}

		c.close();
		closeDB();

		return result;
	}


	private void closeDB(){
		if (db != null && db.isOpen()){
			db.close();
		}
	}

	/**
	 * Waits in 2 second steps while the database lock is held, then fetches the handle again if it
	 * was closed.
	 */
	private void openWritableDB(){
		db = helper.getWritableDatabase();
		while(db.isDbLockedByCurrentThread() || db.isDbLockedByOtherThreads()){
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (!db.isOpen()){
			db = helper.getWritableDatabase();
		}
	}

	private void openReadableDB(){
		db = helper.getReadableDatabase();
		while(db.isDbLockedByCurrentThread() || db.isDbLockedByOtherThreads()){
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (!db.isOpen()){
			db = helper.getReadableDatabase();
		}
	}

}
