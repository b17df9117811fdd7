/*
 * Holds the same ten fields as NewsInDB, but its annotation names the table "news" plus "list",
 * i.e. "newslist". List records and detail records therefore map to separate tables, and change()
 * converts between them.
 */
package com.beldevo.note.db.entity;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 新闻信息表
 *
 */
@Table(name = NewsInfo.TABLE_NAME + "list")
public class NewsInDBList implements NewsInfo {
	
	/** id */
	private String id;
	
	/** title*/
	private String title;
	
	/** desc*/
	private String desc;
	
	/** publishtime */
	private String publishtime;
	
	/** commentnum */
	private int commentnum;
	
	/** imgurl */
	private String imgurl;
	
	/** content */
	private String content;
	
	/** prefixId */
	private int prefixId;// 前一条ID
	
	/** nextId */
	private int nextId;// 后一条ID
	
	/** shareUrl */
	private String shareUrl; // 阅读原文地址
	

	/**
	 * Fields not set afterwards keep their defaults: null text, and 0 for counts and neighbour
	 * ids.
	 */
	public NewsInDBList() {}
	
	/**
	 * 包含详情的构造函数
	 * @param id
	 * @param title
	 * @param desc
	 * @param publishtime
	 * @param commentnum
	 * @param imgurl
	 * @param content
	 * @param prefixId
	 * @param nextId
	 * @param shareUrl
	 */
	public NewsInDBList(String id, String title, String desc, String publishtime, int commentnum, String imgurl, String content,
			int prefixId, int nextId, String shareUrl) {
		// NewsInDB.change() calls this with arguments in this exact order. Same-typed neighbours
		// such as prefixId and nextId would swap silently.
		this.id = id;
		this.title = title;
		this.desc = desc;
		this.publishtime = publishtime;
		this.commentnum = commentnum;
		this.imgurl = imgurl;
		this.content = content;
		this.prefixId = prefixId;
		this.nextId = nextId;
		this.shareUrl = shareUrl;
	}

	/**
	 * The id is text and holds the decimal form of the server's integer id.
	 */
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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}

	public int getCommentnum() {
		return commentnum;
	}

	public void setCommentnum(int commentnum) {
		this.commentnum = commentnum;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * This stays 0 unless the record came from detail parsing with a prefixId key.
	 */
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
	 * This is the inverse of NewsInDB.change(). Both must list the same fields in the same order
	 * for a round trip to keep every value.
	 */
	public NewsInDB change(){
		return new NewsInDB(id, title, desc, publishtime, commentnum, imgurl, content, prefixId, nextId, shareUrl);
	}
	
}
