/*
 * Reads and writes rows of the media table, each linking a media id to the note id it belongs to.
 * Every public method opens the database into the shared db field, runs one statement or query,
 * then closes it, so the field is only meaningful inside a single call. A null or empty id returns
 * before the database is opened.
 */
package com.beldevo.note.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldevo.note.db.SQLiteHelper;
import com.beldevo.note.db.entity.MedInDB;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件表
 */
public class MediaDAO {

	private SQLiteHelper helper;
	/**
	 * Handle for the current call only; each open helper replaces it and each public method closes
	 * it before returning.
	 */
	private SQLiteDatabase db;


	public MediaDAO(Context context) {
		helper = new SQLiteHelper(context);
	}

	/**
	 * 插入
	 * @param med 附件实体
	 */
	public long insert(MedInDB med){

		if (med == null){
			return -1;
		}

		openWritableDB();

		db.execSQL("insert or ignore into media(mediaid,noteid,type,address,webaddress,time,user,synchro) values(?,?,?,?,?,?,?,?)",
				new Object[]{med.getMediaid(),med.getNoteid(),med.getType(),med.getAddress(),med.getWebaddress(),med.getTime(),med.getUser(),med.getSynchro()});

		closeDB();

		return 1;
	}

	/**
	 * 根据笔记ID查询多媒体信息
	 * @param noteid 笔记ID
	 */
	public List<MedInDB> selectByNoteId(String noteid){

		List<MedInDB> result = null;
		MedInDB med = null;

		if (noteid == null || "".equals(noteid)){
			return result;
		}


		String[] col = new String[]{"mediaid", "type", "address"};
		openReadableDB();

		Cursor c = db.query("media", col, "noteid = ?", new String[]{noteid}, null, null, null, null);
		if (c != null){
			result = new ArrayList<MedInDB>();
			while(c.moveToNext()){
				med = new MedInDB();
				med.setMediaid(c.getString(c.getColumnIndex("mediaid")));
				med.setType(c.getInt(c.getColumnIndex("type")));
				med.setAddress(c.getString(c.getColumnIndex("address")));
				result.add(med);
			}
		}

		c.close();
		closeDB();

		return result;
	}

	/**
	 *  根据附件ID删除附件
	 * @param mediaid 附件ID
	 */
	public long deleteByMediaId(String mediaid){

		long result = -1;

		if (mediaid == null || "".equals(mediaid)){
			return result;
		}

		openWritableDB();

		result = db.delete("media", "mediaid = ?", new String[]{mediaid});

		closeDB();

		return result;
	}

	/**
	 *  根据附件ID查询
	 * @param mediaid 附件ID
	 */
	public MedInDB selectByMediaId(String mediaid){

		MedInDB med = null;

		if (mediaid == null || "".equals(mediaid)){
			return med;
		}


		String[] col = new String[]{"noteid", "type", "address"};
		openReadableDB();

		Cursor c = db.query("media", col, "mediaid = ?", new String[]{mediaid}, null, null, null, null);
		if (c != null){
			if(c.moveToNext()){
				med = new MedInDB();
				med.setMediaid(mediaid);
				med.setNoteid(c.getString(c.getColumnIndex("noteid")));
				med.setType(c.getInt(c.getColumnIndex("type")));
				med.setAddress(c.getString(c.getColumnIndex("address")));
			}
		}

		c.close();
		closeDB();

		return med;
	}

	private void closeDB(){
		if (db != null && db.isOpen()){
			db.close();
		}
	}

	/**
	 * Polls every 2 seconds until no thread holds the database lock, then fetches the handle again
	 * if it was closed meanwhile. An interrupt is printed and polling continues.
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
