/*
 * Holds one news record, both the list fields and the detail fields, mapped by the afinal Table
 * annotation to the table NewsInfo.TABLE_NAME ("news"). JSONHelper fills it through the setters,
 * and change() copies it into NewsInDBList.
 */
package com.beldevo.note.db.entity;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 数据库中的news对象
 */
@Table(name = NewsInfo.TABLE_NAME)
public class NewsInDB implements NewsInfo {

	/** id */
	private String id;
	
	/** title */
	private String title;
	
	/** desc */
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
	private String shareUrl;// 阅读原文地址


	/**
	 * JSONHelper uses this constructor before calling setters, so absent JSON keys stay null for
	 * strings and 0 for counts and neighbour ids.
	 */
	public NewsInDB() {}
	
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
	public NewsInDB(String id, String title, String desc, String publishtime, int commentnum, String imgurl, String content, int prefixId,
			int nextId, String shareUrl) {
		// NewsInDBList.change() calls this. Several parameters share a type, so swapping title and
		// desc, or prefixId and nextId, still compiles.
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
	 * The id is text even though JSONHelper reads it as an int, e.g. 42 becomes "42".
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

	/**
	 * Holds the raw string from list parsing, but the DateUtil-reformatted value after detail
	 * parsing.
	 */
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
	 * This is 0 when the detail JSON had no prefixId, because JSONHelper sets it only when the key
	 * is present.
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
	 * 转为news列表实体
	 */
	public NewsInDBList change() {
		// Passes all ten fields in constructor order. A new field must also be added to both
		// constructors and both change() methods, or it is lost on conversion.
		return new NewsInDBList(id, title, desc, publishtime, commentnum, imgurl, content, prefixId, nextId, shareUrl);
	}

}
