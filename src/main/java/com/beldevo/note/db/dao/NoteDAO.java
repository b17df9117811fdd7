/*
 * Stores notes and calendar plans in the note table, told apart by its type column: 0 for entries
 * listed page by page, 1 for plans keyed by a plantime date string. Each public method opens the
 * database into the shared db field, runs one insert, update, delete or query, and closes it
 * again, so no handle survives between calls. Each query loads only its chosen columns, and the
 * rest of each NoteInDB stays at its defaults. Reminder state lives in isremind: insert, update
 * and updateRemind write it, and selectWithRemind reads it.
 */
package com.beldevo.note.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldevo.note.db.SQLiteHelper;
import com.beldevo.note.db.entity.NoteInDB;
import com.beldevo.note.util.CollectionUtil;

import java.util.List;

/**
 * 笔记表
 */
public class NoteDAO {

	private SQLiteHelper helper;
	/**
	 * Meaningful only between an open helper and closeDB within one public method.
	 */
	private SQLiteDatabase db;


	public NoteDAO(Context context) {
		helper = new SQLiteHelper(context);
	}

	/**
	 * 插入
	 * @param note 笔记实体
	 */
	public long insert(NoteInDB note){

		if (note == null){
			return -1;
		}

		openWritableDB();

		db.execSQL("insert or ignore into note(noteid,title,destitle,info,sign,mediaid,location,addtime,updatetime,remindtime,plantime,type,user,synchro,isremind) " +
						"values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
				note.getNoteid(),
				note.getTitle(),
				note.getDestitle(),
				note.getInfo(),
				note.getSign(),
				note.getMediaid(),
				note.getLocation(),
				note.getAddtime(),
				note.getUpdatetime(),
				note.getRemindtime(),
				note.getPlantime(),
				note.getType(),
				note.getUser(),
				note.getSynchro(),
				note.getIsremind()
		});

		closeDB();

		return 1;
	}

	/**
	 * 更新笔记
	 * @param note 笔记实体
	 * @param noteid 笔记ID
	 */
	public long update(NoteInDB note,String noteid){

		long result = -1;

		if (note == null || noteid == null || "".equals(noteid)){
			return result;
		}

		openWritableDB();

		ContentValues value = new ContentValues();
		value.put("title",note.getTitle());
		value.put("destitle", note.getDestitle());
		value.put("info", note.getInfo());
		value.put("sign", note.getSign());
		value.put("mediaid", note.getMediaid());
		value.put("location", note.getLocation());
		value.put("updatetime", note.getUpdatetime());
		value.put("remindtime", note.getRemindtime());
		value.put("isremind", note.getIsremind());

		result = db.update("note", value, " noteid = ? ", new String[]{noteid});

		closeDB();

		return result;
	}

	/**
	 * 根据笔记ID删除笔记
	 * @param noteid 笔记ID
	 */
	public long deleteById(String noteid){

		long result = -1;

		if (noteid == null || "".equals(noteid)){
			return result;
		}

		openWritableDB();

		result = db.delete("note", " noteid = ? ", new String[]{noteid});

		closeDB();

		return result;
	}

	/**
	 * 根据笔记ID查询笔记
	 * @param noteid 笔记ID
	 */
	public NoteInDB selectById(String noteid){

		NoteInDB note = null;

		if (noteid != null && !"".equals(noteid)){
			String[] col = new String[]{"noteid", "title", "destitle", "info", "sign", "location", "addtime", "updatetime", "remindtime", "mediaid"};
			openReadableDB();

			Cursor c = db.query("note", col, "noteid = ?", new String[]{noteid}, null, null, null, null);
			if (c != null){
				if(c.moveToNext()){
					note = new NoteInDB();
					note.setNoteid(c.getString(c.getColumnIndex("noteid")));
					note.setTitle(c.getString(c.getColumnIndex("title")));
					note.setDestitle(c.getString(c.getColumnIndex("destitle")));
					note.setInfo(c.getString(c.getColumnIndex("info")));
					note.setSign(c.getString(c.getColumnIndex("sign")));
					note.setLocation(c.getString(c.getColumnIndex("location")));
					note.setAddtime(c.getString(c.getColumnIndex("addtime")));
					note.setUpdatetime(c.getString(c.getColumnIndex("updatetime")));
					note.setRemindtime(c.getString(c.getColumnIndex("remindtime")));
					note.setMediaid(c.getString(c.getColumnIndex("mediaid")));
				}
			}

			c.close();
			closeDB();
		}
		return note;
	}


	/**
	 * 查询有提醒时间的笔记
	 */
	public List<NoteInDB> selectWithRemind(){
		List<NoteInDB> result = null;
		NoteInDB note = null;

		String[] col = new String[]{"id", "noteid", "title", "destitle", "remindtime", "isremind", "type"};
		openReadableDB();

		Cursor c = db.query("note", col, "isremind = 1", null, null, null, null, null);
		if (c != null){
			result = CollectionUtil.newArrayList();
			while(c.moveToNext()){
				note = new NoteInDB();
				note.setId(c.getInt(c.getColumnIndex("id")));
				note.setNoteid(c.getString(c.getColumnIndex("noteid")));
				note.setTitle(c.getString(c.getColumnIndex("title")));
				note.setDestitle(c.getString(c.getColumnIndex("destitle")));
				note.setRemindtime(c.getString(c.getColumnIndex("remindtime")));
				note.setIsremind(c.getInt(c.getColumnIndex("isremind")));
				note.setType(c.getInt(c.getColumnIndex("type")));
				result.add(note);
			}
		}

		c.close();
		closeDB();

		return result;
	}


	/**
	 * 更新提醒标记
	 * @param isremind 新的标记值
	 * @param noteid 笔记ID
	 */
	public long updateRemind(int isremind,String noteid){

		long result = -1;



		openWritableDB();

		ContentValues value = new ContentValues();
		value.put("isremind", isremind);

		result = db.update("note", value, " noteid = ? ", new String[]{noteid});

		closeDB();

		return result;
	}

	/**
	 *  根据页码查询笔记
	 * @param pageNo 页码
	 */
	public List<NoteInDB> selectWithPageNo(int pageNo){

		List<NoteInDB> result = null;
		NoteInDB note = null;

		String[] col = new String[]{"id", "noteid", "title", "destitle", "updatetime", "mediaid", "isremind"};
		openReadableDB();

		Cursor c = db.query("note", col, "type = 0", null, null, null, "id desc",(pageNo-1)*10+",10");
		if (c != null){
			result = CollectionUtil.newArrayList();
			while(c.moveToNext()){
				note = new NoteInDB();
				note.setId(c.getInt(c.getColumnIndex("id")));
				note.setNoteid(c.getString(c.getColumnIndex("noteid")));
				note.setTitle(c.getString(c.getColumnIndex("title")));
				note.setDestitle(c.getString(c.getColumnIndex("destitle")));
				note.setUpdatetime(c.getString(c.getColumnIndex("updatetime")));
				note.setMediaid(c.getString(c.getColumnIndex("mediaid")));
				note.setIsremind(c.getInt(c.getColumnIndex("isremind")));
				result.add(note);
			}
		}

		c.close();
		closeDB();

		return result;
	}

	/**
	 * 日历查询查询所有当月计划
	 * @param month 月份
	 */
	public List<NoteInDB> selectAllPlan(String month){
		List<NoteInDB> result = null;
		NoteInDB note = null;

		String[] col = new String[]{"id", "noteid", "title", "destitle", "updatetime", "mediaid", "plantime"};
		openReadableDB();

		Cursor c = db.query("note", col, "type = 1 and plantime like ?", new String[]{month + "%"}, null, null, "plantime asc",null);
		if (c != null){
			result = CollectionUtil.newArrayList();
			while(c.moveToNext()){
				note = new NoteInDB();
				note.setId(c.getInt(c.getColumnIndex("id")));
				note.setNoteid(c.getString(c.getColumnIndex("noteid")));
				note.setTitle(c.getString(c.getColumnIndex("title")));
				note.setDestitle(c.getString(c.getColumnIndex("destitle")));
				note.setUpdatetime(c.getString(c.getColumnIndex("updatetime")));
				note.setMediaid(c.getString(c.getColumnIndex("mediaid")));
				note.setPlantime(c.getString(c.getColumnIndex("plantime")));
				result.add(note);
			}
		}

		c.close();
		closeDB();

		return result;
	}

	/**
	 * 日历查询查询所有计划
	 */
	public List<String> selectAllPlan(){
		List<String> result = null;

		String[] col = new String[]{"plantime"};
		openReadableDB();

		Cursor c = db.query("note", col, "type = 1 ", null, null, null, "id desc",null);
		if (c != null){
			result = CollectionUtil.newArrayList();
			while(c.moveToNext()){
				result.add(c.getString(c.getColumnIndex("plantime")));
			}
		}

		c.close();
		closeDB();

		return result;
	}


	/**
	 * Does nothing when db is null or already closed.
	 */
	private void closeDB(){
		if (db != null && db.isOpen()){
			db.close();
		}
	}

	/**
	 * Sleeps in 2 second steps while any thread holds the lock and keeps waiting after an
	 * interrupt. If the handle was closed meanwhile, it then fetches a new one.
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

	/**
	 * Same waiting loop as openWritableDB, but asks the helper for a readable handle.
	 */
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
