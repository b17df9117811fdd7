/*
 * Turns server JSON responses into news, thread and user entities. Each public method expects a
 * wrapper object whose "data" key holds an array (the list methods) or an object (the detail and
 * user methods). The list methods pass each array element to a private per-item converter and keep
 * only the non-null results. Every method catches all exceptions, so the list methods return an
 * empty list instead of throwing and the single-object methods return null. Keys missing from the
 * JSON leave the entity's fields at their Java defaults.
 */
package com.beldevo.note.db.entity;

import android.util.Log;

import com.beldevo.note.biz.UserDO;
import com.beldevo.note.config.Config;
import com.beldevo.note.util.CollectionUtil;
import com.beldevo.note.util.DateUtil;
import com.beldevo.note.util.StringUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * json的校验和转化，统一部分
 */
public class JSONHelper {

	/**
	 * Every path assigns a new list: it is empty for null input, a missing or non-array "data", or
	 * any exception.
	 */
	public static List<NewsInDB> json2NewsList(JSONObject o) {
		List<NewsInDB> result = null;
		try {
			if (o == null) {
				result = CollectionUtil.newArrayList();
			} else {
				// With Android's org.json, getJSONArray throws when "data" is absent or not an
				// array, and the catch below turns that into an empty list.
				JSONArray list = o.getJSONArray("data");
				if (list == null) {
					result = CollectionUtil.newArrayList();
				} else {
					result = CollectionUtil.newArrayList();
					int len = list.length();
					for (int i = 0; i < len; i++) {
						// If an element is not an object, this cast throws into the outer catch
						// and items already converted are discarded too: [{"id":1}, 5] yields an
						// empty list, not one item.
						JSONObject jo = (JSONObject) list.get(i);
						// A per-item failure only drops that element: [{"id":1},{"id":"x"}] yields
						// one item, because getInt("x") throws inside json2NewsInDB, which returns
						// null.
						NewsInDB news = json2NewsInDB(jo);
						if (news != null) {
							result.add(news);
						}
					}
				}
			}
			
		} catch (Exception e) {
			Log.e("news list", e.getMessage(), e);
			result = CollectionUtil.newArrayList();
		}
		return result;
	}

	/**
	 * 标准的news对象
	 */
	private static NewsInDB json2NewsInDB(JSONObject o) {
		// Any exception, including a null o, makes this return null so the caller skips the item.
		// The id is read as an int and stored as text, so {"id":7} becomes "7".
		NewsInDB newsDO = new NewsInDB();
		try {

			if (o.has("id")) {
				newsDO.setId(o.getInt("id") + "");
			}
			if (o.has("title")) {
				newsDO.setTitle(o.getString("title").trim());
			}
			if (o.has("imgUrl")) {
				newsDO.setImgurl(o.getString("imgUrl").trim());
			}
			if (o.has("desc")) {
				// Title and imgUrl are only trimmed, but desc goes through StringUtil.oneLineTrim
				// with the CR-LF pair.
				newsDO.setDesc(StringUtil.oneLineTrim(o.getString("desc"), "\r\n"));
			}
			if (o.has("commentNum")) {
				newsDO.setCommentnum(o.getInt("commentNum"));
			}
			if (o.has("publishTime")) {
				// Stored exactly as received; only the detail methods reformat publishTime through
				// DateUtil.
				newsDO.setPublishtime(o.getString("publishTime"));
			}

		} catch (Exception e) {
			Log.e("NewsInDB", e.getMessage(), e);
			newsDO = null;
		}
		return newsDO;
	}

	/**
	 * 标准的帖子实体
	 */
	private static ThreadInDB json2ThreadDO(JSONObject o) {
		// Uses the same pattern as json2NewsInDB, reading userNick and viewCount. Content, publish
		// time and the neighbour ids are not read for list items.
		ThreadInDB threadDO = new ThreadInDB();
		try {

			if (o.has("id")) {
				threadDO.setId(o.getInt("id") + "");
			}
			if (o.has("title")) {
				threadDO.setTitle(o.getString("title").trim());
			}
			if (o.has("userNick")) {
				threadDO.setUserNick(o.getString("userNick").trim());
			}
			if (o.has("viewCount")) {
				threadDO.setViewCount(o.getInt("viewCount"));
			}
			if (o.has("commentNum")) {
				threadDO.setCommentNum(o.getInt("commentNum"));
			}

		} catch (Exception e) {
			Log.e("ThreadDO", e.getMessage(), e);
			threadDO = null;
		}
		return threadDO;
	}

	/**
	 * Mirrors json2NewsList, with the same empty-list results for null input, a missing "data" or
	 * a thrown exception.
	 */
	public static List<ThreadInDB> json2ThreadList(JSONObject o) {
		List<ThreadInDB> result = null;
		try {
			if (o == null) {
				result = CollectionUtil.newArrayList();
			} else {
				JSONArray list = o.getJSONArray("data");
				if (list == null) {
					result = CollectionUtil.newArrayList();
				} else {
					result = CollectionUtil.newArrayList();
					int len = list.length();
					for (int i = 0; i < len; i++) {
						JSONObject jo = (JSONObject) list.get(i);
						ThreadInDB topic = json2ThreadDO(jo);
						if (topic != null) {
							result.add(topic);
						}
					}
				}
			}
			
		} catch (Exception e) {
			Log.e("thread list", e.getMessage(), e);
			result = CollectionUtil.newArrayList();
		}
		return result;
	}
	

	/**
	 * Returns null for null input, a missing or non-object "data", or any exception while reading
	 * fields, so callers must check for null. When prefixId or nextId is absent, it stays 0.
	 */
	public static NewsInDB json2NewsDODetail(JSONObject o) {
		NewsInDB newsDO = null;
		try {
			if (o == null) {
				newsDO = null;
			} else {
				JSONObject body = o.getJSONObject("data");
				if (body == null) {
					newsDO = null;
				} else {
					newsDO = new NewsInDB();

					if (body.has("id")) {
						newsDO.setId(body.getInt("id") + "");
					}
					if (body.has("title")) {
						newsDO.setTitle(body.getString("title").trim());
					}					
					if (body.has("content")) {
						// String.replace puts the raw content at every "&&&&&&" marker in
						// Config.htmlModeString, so the stored content is the whole template text,
						// not the bare body.
						String content = Config.htmlModeString.replace("&&&&&&", body.getString("content"));
						newsDO.setContent(content);
					}
					if (body.has("shareUrl")) {
						newsDO.setShareUrl(body.getString("shareUrl"));
					}
					if (body.has("publishTime")) {
						// The time is parsed and then reformatted by DateUtil. An exception there
						// discards the whole object, not just this field.
						newsDO.setPublishtime(DateUtil.format(DateUtil.parse(body.getString("publishTime"))));
					}
					if (body.has("commentNum")) {
						newsDO.setCommentnum(body.getInt("commentNum"));
					}
					if (body.has("prefixId")) {
						newsDO.setPrefixId(body.getInt("prefixId"));
					}
					if (body.has("nextId")) {
						newsDO.setNextId(body.getInt("nextId"));
					}
				}
			}
		} catch (Exception e) {
			Log.e("NewsDO", e.getMessage(), e);
			newsDO = null;
		}
		return newsDO;
	}

	/**
	 * Follows the same null rules as json2NewsDODetail, without desc or imgUrl and with userNick
	 * trimmed.
	 */
	public static ThreadInDB json2ThreadDetail(JSONObject o) {
		ThreadInDB topicDO = null;
		try {
			if (o == null) {
				topicDO = null;
			} else {
				JSONObject body = o.getJSONObject("data");
				if (body == null) {
					topicDO = null;
				} else {
					topicDO = new ThreadInDB();

					if (body.has("id")) {
						topicDO.setId(body.getInt("id") + "");
					}
					if (body.has("title")) {
						topicDO.setTitle(body.getString("title").trim());
					}
					
					if (body.has("content")) {
						String content = Config.htmlModeString.replace("&&&&&&", body.getString("content"));
						topicDO.setContent(content);
					}
					if (body.has("userNick")) {
						topicDO.setUserNick(body.getString("userNick").trim());
					}
					if (body.has("commentNum")) {
						topicDO.setCommentNum(body.getInt("commentNum"));
					}
					if (body.has("publishTime")) {
						topicDO.setPublishTime(DateUtil.format(DateUtil.parse(body.getString("publishTime"))));
					}
					if (body.has("shareUrl")) {
						topicDO.setShareUrl(body.getString("shareUrl"));
					}
					if (body.has("nextId")) {
						topicDO.setNextId(body.getInt("nextId"));
					}
					if (body.has("prefixId")) {
						topicDO.setPrefixId(body.getInt("prefixId"));
					}
				}
			}
		} catch (Exception e) {
			Log.e("json2ThreadDetail", e.getMessage(), e);
			topicDO = null;
		}
		return topicDO;
	}

	/**
	 * Returns null on null input, a missing "data" or any exception. The values are copied
	 * untrimmed, unlike the news and thread titles.
	 */
	public static UserDO json2UserDO(JSONObject o) {
		UserDO userDO = null;
		try {
			if (o == null) {
				userDO = null;
			} else {
				JSONObject body = o.getJSONObject("data");
				if (body == null) {
					userDO = null;
				} else {
					userDO = new UserDO();

					if (body.has("account")) {
						userDO.setAccount(body.getString("account"));
					}

					if (body.has("nick")) {
						userDO.setNick(body.getString("nick"));
					}

					if (body.has("sign")) {
						userDO.setSign(body.getString("sign"));
					}

					if (body.has("imgUrl")) {
						userDO.setImgurl(body.getString("imgUrl"));
					}
				}
			}
		} catch (Exception e) {
			Log.e("UserDO", e.getMessage(), e);
			userDO = null;
		}
		return userDO;
	}
}
