/*
 * Defines the news table name and its field names. The values match the JSON keys JSONHelper
 * reads, such as "publishTime", and implementing classes inherit them.
 */
package com.beldevo.note.db.entity;

public interface NewsInfo {

	final String TABLE_NAME = "news";
	final String ID = "id";
	final String TITLE = "title";
	final String DESC = "desc";
	final String PUBLISHTIME = "publishTime";
	final String COMMENTNUM = "commentNum";
	final String IMGURL = "imgUrl";
	final String CONTENT = "content";
	final String PREFIXID = "prefixId";
	final String NEXTID = "nextId";
	final String SHAREURL = "shareUrl";
	
}
