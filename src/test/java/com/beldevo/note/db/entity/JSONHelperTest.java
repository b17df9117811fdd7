package com.beldevo.note.db.entity;

import static org.junit.Assert.*;

import com.beldevo.note.biz.UserDO;
import com.beldevo.note.config.Config;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONHelperTest {
	private static JSONObject json(String s) throws Exception {
		return new JSONObject(s);
	}

	@Test
	public void listsKeepGoodEntriesAndEmptyOnBadShape() throws Exception {
		List<NewsInDB> news = JSONHelper.json2NewsList(json("{data:[{id:42,title:' 标题 ',desc:' a\\r\\nb ',"
				+ "imgUrl:' http://i/1.jpg ',commentNum:3,publishTime:'2014-01-02 03:04:05'},{id:'x'}]}"));
		assertEquals(1, news.size());
		NewsInDB n = news.get(0);
		assertEquals("42", n.getId());
		assertEquals("标题", n.getTitle());
		assertEquals("ab", n.getDesc());
		assertEquals("http://i/1.jpg", n.getImgurl());
		assertEquals(3, n.getCommentnum());
		assertEquals("2014-01-02 03:04:05", n.getPublishtime());
		assertTrue(JSONHelper.json2NewsList(json("{data:[{id:1},5]}")).isEmpty());
		assertTrue(JSONHelper.json2NewsList(json("{message:'x'}")).isEmpty());
		assertTrue(JSONHelper.json2NewsList(null).isEmpty());

		List<ThreadInDB> threads = JSONHelper.json2ThreadList(json(
				"{data:[{id:1,title:'t',userNick:' 店长 ',viewCount:9,commentNum:2},{id:2,viewCount:'many'}]}"));
		assertEquals(1, threads.size());
		assertEquals("店长", threads.get(0).getUserNick());
		assertEquals(9, threads.get(0).getViewCount());
		assertNull(threads.get(0).getPublishTime());
	}

	@Test
	public void detailsFillTheTemplateAndShortenTheTime() throws Exception {
		NewsInDB news = JSONHelper.json2NewsDODetail(json("{data:{id:5,title:' 新闻 ',content:'<p>正文</p>',"
				+ "shareUrl:'http://s/5',publishTime:'2014-03-02 08:09:10',commentNum:4,prefixId:6,nextId:0}}"));
		assertEquals(Config.htmlModeString.replace("&&&&&&", "<p>正文</p>"), news.getContent());
		assertTrue(news.getContent().contains("<p>正文</p>"));
		assertEquals("2014-03-02 08:09", news.getPublishtime());
		assertEquals(6, news.getPrefixId());

		ThreadInDB thread = JSONHelper.json2ThreadDetail(json("{data:{id:8,title:'帖',content:'c',userNick:'n',"
				+ "commentNum:1,publishTime:'2014-03-02 18:00:00',shareUrl:'u',prefixId:7,nextId:9}}"));
		assertEquals("8", thread.getId());
		assertEquals("2014-03-02 18:00", thread.getPublishTime());
		assertEquals(9, thread.getNextId());
		assertTrue(thread.getContent().startsWith("<html>"));

		assertNull(JSONHelper.json2NewsDODetail(json("{data:{id:5,publishTime:'2014/03/02'}}")));
		assertNull(JSONHelper.json2ThreadDetail(json("{data:{id:5,publishTime:'2014-03-02'}}")));
		assertNull(JSONHelper.json2ThreadDetail(json("{success:false}")));
	}

	@Test
	public void userKeepsValuesUntrimmed() throws Exception {
		UserDO user = JSONHelper.json2UserDO(json("{data:{account:'shop1',nick:' 张三 ',sign:'s',imgUrl:'http://i/u.png'}}"));
		assertEquals("shop1", user.getAccount());
		assertEquals(" 张三 ", user.getNick());
		assertNull(JSONHelper.json2UserDO(json("{data:'none'}")));
		assertNull(JSONHelper.json2UserDO(null));
	}
}
