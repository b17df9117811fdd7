/*
 * Holds one note or plan record. It has a numeric row id and a string noteid, text fields, tag,
 * attachment id, location, times kept as strings, type, owner, remind flag and sync flag.
 * Accessors store and return values unchanged, with no parsing of times and no check of the int
 * flags. It is Serializable, so a NoteDO holding it can be serialized with it.
 */
package com.beldevo.note.db.entity;

import java.io.Serializable;

/**
 * 数据库中的笔记
 */
public class NoteInDB implements NoteInfo, Serializable {

	/** id */
	private int id;

	/** 笔记ID */
	private String noteid;

	/** 标题 */
	private String title;

	/** 副标题 */
	private String destitle;

	/** 内容 */
	private String info;

	/** 标签 */
	private String sign;

	/** 附件ID */
	private String mediaid;

	/** 位置 */
	private String location;

	/** 添加时间 */
	private String addtime;

	/** 更新时间 */
	private String updatetime;

	/** 提醒时间 */
	private String remindtime;

	/** 计划日期 */
	private String plantime;

	/** 0: 笔记, 1: 计划 */
	private int type;

	/** 用户 */
	private String user;

	/** 是否提醒 */
	private int isremind;

	/** 同步标记 */
	private int synchro;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNoteid() {
		return noteid;
	}

	/**
	 * Attachments refer to their note by this string, as MedInDB.noteid, not by the numeric id.
	 */
	public void setNoteid(String noteid) {
		this.noteid = noteid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDestitle() {
		return destitle;
	}

	public void setDestitle(String destitle) {
		this.destitle = destitle;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getMediaid() {
		return mediaid;
	}

	public void setMediaid(String mediaid) {
		this.mediaid = mediaid;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getAddtime() {
		return addtime;
	}

	/**
	 * Times are plain strings; their format is whatever the caller stores, and nothing here parses
	 * or compares them.
	 */
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getRemindtime() {
		return remindtime;
	}

	public void setRemindtime(String remindtime) {
		this.remindtime = remindtime;
	}

	public String getPlantime() {
		return plantime;
	}

	public void setPlantime(String plantime) {
		this.plantime = plantime;
	}

	public int getType() {
		return type;
	}

	/**
	 * Any int is accepted; the field comment defines only 0 and 1.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public int getIsremind() {
		return isremind;
	}

	/**
	 * An int flag rather than a boolean; no value is checked here.
	 */
	public void setIsremind(int isremind) {
		this.isremind = isremind;
	}

	public int getSynchro() {
		return synchro;
	}

	public void setSynchro(int synchro) {
		this.synchro = synchro;
	}
}
