/*
 * Defines the sign table with an autoincrement id, a title, a user and an integer synchro flag.
 */
package com.beldevo.note.db.entity;

public interface SignInfo {
	final String TABLE_NAME = "sign";
	final String ID = "id";
	final String TITLE = "title";
	final String USER = "user";
	final String SYNCHRO = "synchro";
	
	final String CREATE_TABLE_SQL = "create table if not exists "+TABLE_NAME+" ( "
			+ID+" integer primary key autoincrement,"
			+TITLE+" text,"
			+USER+" text,"
			+SYNCHRO+" integer)";
	
	
}
