/*
 * Holds one tag record: numeric row id, tag name, owning user and sync flag, with accessors that
 * store and return values unchanged.
 */
package com.beldevo.note.db.entity;

/**
 * 数据库中的标签
 */
public class SignInDB implements SignInfo {

	/** id */
	private int id;

	/** 标签名称 */
	private String title;

	/** 用户 */
	private String user;

	/** 同步标记 */
	private int synchro;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public int getSynchro() {
		return synchro;
	}

	public void setSynchro(int synchro) {
		this.synchro = synchro;
	}
}
