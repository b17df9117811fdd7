/*
 * Holds one thread entry for the cached list, mapped to the "threadlist" table through the afinal
 * @Table annotation. Its fields match ThreadInDB exactly, and change builds a ThreadInDB from all
 * of them, the reverse of ThreadInDB.change. The id is a String, while prefixId and nextId are
 * ints.
 */
package com.beldevo.note.db.entity;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 帖子列表缓存
 */
@Table(name = "threadlist")
public class ThreadInDBList implements ThreadInfo {

	/** id */
	private String id;

	/** title */
	private String title;

	/** userNick */
	private String userNick;

	/** viewCount */
	private int viewCount;

	/** commentNum */
	private int commentNum;

	/** content */
	private String content;

	/** publishTime，列名 publishtime（SQLite 列名不分大小写） */
	private String publishTime;

	/** 前一条ID */
	private int prefixId;

	/** 后一条ID */
	private int nextId;

	/** 阅读原文地址 */
	private String shareUrl;

	/**
	 * Written out because the full constructor removes Java's implicit no-argument one, and code
	 * that builds empty instances needs it.
	 */
	public ThreadInDBList() {}

	public ThreadInDBList(String id, String title, String userNick, int viewCount, int commentNum, String content, String publishTime, int prefixId, int nextId, String shareUrl) {
		this.id = id;
		this.title = title;
		this.userNick = userNick;
		this.viewCount = viewCount;
		this.commentNum = commentNum;
		this.content = content;
		this.publishTime = publishTime;
		this.prefixId = prefixId;
		this.nextId = nextId;
		this.shareUrl = shareUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public int getPrefixId() {
		return prefixId;
	}

	public void setPrefixId(int prefixId) {
		this.prefixId = prefixId;
	}

	public int getNextId() {
		return nextId;
	}

	public void setNextId(int nextId) {
		this.nextId = nextId;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	/**
	 * 转为帖子实体
	 */
	public ThreadInDB change() {
		// Arguments follow field order; viewCount and commentNum, and prefixId and nextId, share a
		// type, so a swap would compile. A field missing here is lost on conversion.
		return new ThreadInDB(id, title, userNick, viewCount, commentNum, content, publishTime, prefixId, nextId, shareUrl);
	}
}
