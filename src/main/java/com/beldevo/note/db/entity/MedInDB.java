/*
 * Holds one attachment record: a numeric row id and a string mediaid, the noteid of its note, its
 * kind, local and web addresses, time, owning user and sync flag. Accessors store and return
 * values as given, and nothing checks type or the addresses.
 */
package com.beldevo.note.db.entity;

/**
 * 数据库中的附件
 */
public class MedInDB implements MedInfo {

	/** id */
	private int id;

	/** 附件ID */
	private String mediaid;

	/** 笔记ID */
	private String noteid;

	/** 0: 图片, 1: 音频 */
	private int type;

	/** 本地地址 */
	private String address;

	/** 网络地址 */
	private String webaddress;

	/** 时间 */
	private String time;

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

	public String getMediaid() {
		return mediaid;
	}

	public void setMediaid(String mediaid) {
		this.mediaid = mediaid;
	}

	public String getNoteid() {
		return noteid;
	}

	public void setNoteid(String noteid) {
		this.noteid = noteid;
	}

	public int getType() {
		return type;
	}

	/**
	 * Takes any int; the field comment gives a meaning only to 0 and 1.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getWebaddress() {
		return webaddress;
	}

	public void setWebaddress(String webaddress) {
		this.webaddress = webaddress;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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
