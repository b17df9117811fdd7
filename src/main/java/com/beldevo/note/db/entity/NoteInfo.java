/*
 * Defines the note table name, its column names and its creation SQL.
 */
package com.beldevo.note.db.entity;

public interface NoteInfo {

	/**
	 * This is used to build CREATE_TABLE_SQL below.
	 */
	final String TABLE_NAME = "note";
	final String ID = "id";
	final String NOTEID = "noteid";
	final String TITLE = "title";
	final String DESTITLE = "destitle";
	final String INFO = "info";
	final String SIGN = "sign";
	final String MEDIAID = "mediaid";
	final String LOCATION = "location";
	final String ADDTIME = "addtime";
	final String UPDATETIME = "updatetime";
	final String REMINDTIME = "remindtime";
	final String PLANTIME = "plantime";
	final String TYPE = "type";
	final String USER = "user";
	final String ISREMIND = "isremind";
	final String SYNCHRO = "synchro";
	
	/**
	 * Builds a table of 16 columns with an autoincrement id. Times are stored as text, while type,
	 * isremind and synchro are integers. Because of "if not exists", a second run leaves an
	 * existing table untouched, so columns added here never reach it.
	 */
	final String CREATE_TABLE_SQL = "create table if not exists "+TABLE_NAME+" ( "
			+ID+" integer primary key autoincrement,"
			+NOTEID+" text,"
			+TITLE+" text,"
			+DESTITLE+" text,"
			+INFO+" text,"
			+SIGN+" text,"
			+MEDIAID+" text,"
			+LOCATION+" text,"
			+ADDTIME+" text,"
			+UPDATETIME+" text,"
			+REMINDTIME+" text,"
			+PLANTIME+" text,"
			+TYPE+" integer,"
			+USER+" text,"
			+ISREMIND+" integer,"
			+SYNCHRO+" integer)";
	
	
}
