/*
 * Holds the column names and CREATE TABLE statement for the "media" table. Each row links a media
 * entry to a note by noteid.
 */
package com.beldevo.note.db.entity;

public interface MedInfo {
	final String TABLE_NAME = "media";
	final String ID = "id";
	final String MEDIAID = "mediaid";
	final String NOTEID = "noteid";
	final String TYPE = "type";
	final String ADDRESS = "address";
	final String WEBADDRESS = "webaddress";
	final String TIME = "time";
	final String USER = "user";
	final String SYNCHRO = "synchro";
	
	/**
	 * Because of "if not exists", running this against an existing table changes nothing, so added
	 * columns never reach it.
	 */
	final String CREATE_TABLE_SQL = "create table if not exists "+TABLE_NAME+" ( "
			+ID+" integer primary key autoincrement,"
			+MEDIAID+" text,"
			+NOTEID+" text,"
			+TYPE+" integer,"
			+ADDRESS+" text,"
			+WEBADDRESS+" text,"
			+TIME+" text,"
			+USER+" text,"
			+SYNCHRO+" integer)";
	
	
}
