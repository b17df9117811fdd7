/*
 * Lists the thread field names, which match the JSON keys JSONHelper reads for threads. Unlike the
 * other interfaces, it defines no table name or creation SQL.
 */
package com.beldevo.note.db.entity;

/**
 * 帖子表字段名
 */
public interface ThreadInfo {
	final String ID = "id";
	final String TITLE = "title";
	final String USER_NICK = "userNick";
	final String VIEW_COUNT = "viewCount";
	final String COMMENT_NUM = "commentNum";
	final String CONTENT = "content";
	final String PUBLISH_TIME = "publishTime";
	final String NEXTID = "nextId";
	final String PREFIXID = "prefixId";
	final String SHAREURL = "shareUrl";

}
