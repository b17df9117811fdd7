/*
 * Uses the FinalDb cache directly: list rows made from NewsInDB and ThreadInDB through change()
 * and stored with saveWithIgnore, paged newest first, and detail rows stored with save and read by
 * id until the four tables are cleared. db() builds a new FinalDb over note_afinal.db on each
 * call, so every step reads what the earlier ones wrote.
 */
package com.beldevo.note.db;

import static org.junit.Assert.*;

import com.beldevo.note.db.entity.NewsInDB;
import com.beldevo.note.db.entity.NewsInDBList;
import com.beldevo.note.db.entity.ThreadInDB;
import com.beldevo.note.db.entity.ThreadInDBList;
import java.util.List;
import net.tsz.afinal.FinalDb;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The news and thread cache, used the way the fragments, detail screens and settings use it. */
@RunWith(RobolectricTestRunner.class)
public class FinalDbCacheTest {
	private FinalDb db() {
		FinalDb.DaoConfig config = new FinalDb.DaoConfig();
		config.setContext(RuntimeEnvironment.getApplication());
		config.setDbName("note_afinal.db");
		config.setDbVersion(1);
		return FinalDb.create(config);
	}

	private static String day(int d) {
		return String.format("2014-01-%02d 10:00:00", d);
	}

	@Test
	public void listCachePagesNewestFirstAndKeepsKnownRows() {
		// The days are out of order, so any order seen must come from "publishtime desc".
		int[] days = {3, 15, 1, 9, 12, 2, 7, 14, 5, 11, 4, 13, 8, 6, 10};
		for (int d : days) {
			db().saveWithIgnore(new NewsInDB("" + d, "标题" + d, "描述", day(d), d, "u", null, 0, 0, null).change());
		}
		// A second row with id 15 is ignored: the newest keeps the title 标题15 and comment count
		// 15.
		db().saveWithIgnore(new NewsInDB("15", "另一个", "x", day(15), 0, "u", null, 0, 0, null).change());

		// Fifteen rows give a page of 10 and one of 5 ending with day 1; the range from 20 is
		// empty.
		List<NewsInDBList> page1 = db().findAllByWhereLimit(NewsInDBList.class, null, "publishtime desc", 0, 10);
		List<NewsInDBList> page2 = db().findAllByWhereLimit(NewsInDBList.class, null, "publishtime desc", 10, 20);
		assertEquals(10, page1.size());
		assertEquals(5, page2.size());
		NewsInDB newest = page1.get(0).change();
		assertEquals("标题15", newest.getTitle());
		assertEquals("描述", newest.getDesc());
		assertEquals(15, newest.getCommentnum());
		assertEquals("1", page2.get(4).getId());
		assertEquals(0, db().findAllByWhereLimit(NewsInDBList.class, null, "publishtime desc", 20, 30).size());
		// The fifth constructor argument, d, becomes commentnum, so exactly one row has 9.
		assertEquals(1, db().findAllByWhereLimit(NewsInDBList.class, "commentnum = 9", null, 0, 10).size());

		for (int d = 1; d <= 3; d++) {
			db().saveWithIgnore(new ThreadInDB("" + d, "帖" + d, "nick", d, 0, null, day(d), 0, 0, null).change());
		}
		List<ThreadInDBList> threads = db().findAllByWhereLimit(ThreadInDBList.class, null, "publishtime desc", 0, 10);
		assertEquals("帖3", threads.get(0).change().getTitle());
		// For threads the fourth argument, d, comes back as the view count.
		assertEquals(3, threads.get(0).getViewCount());
	}

	@Test
	public void detailCacheFindsSavedRowsUntilCleared() {
		assertNull(db().findById("7", NewsInDB.class));
		// Detail rows keep their content and the neighbour ids 6 and 8.
		db().save(new NewsInDB("7", "新闻", null, "2014-01-01 10:00", 2, null, "<p>正文</p>", 6, 8, "http://s"));
		NewsInDB news = db().findById("7", NewsInDB.class);
		assertEquals("<p>正文</p>", news.getContent());
		assertEquals(6, news.getPrefixId());
		assertEquals(8, news.getNextId());
		db().save(new ThreadInDB("9", "帖子", "nick", 0, 1, "c", "2014-01-01 10:00", 0, 10, null));
		// findById finds the thread by the Integer 9 as well as news by a String id.
		assertEquals("nick", db().findById(9, ThreadInDB.class).getUserNick());
		// One thread list row is added so the clearing of that table can be seen.
		db().saveWithIgnore(new ThreadInDB("1", "t", "n", 0, 0, null, null, 0, 0, null).change());

		db().deleteAll(NewsInDB.class);
		db().deleteAll(NewsInDBList.class);
		db().deleteAll(ThreadInDB.class);
		db().deleteAll(ThreadInDBList.class);
		assertNull(db().findById("7", NewsInDB.class));
		assertNull(db().findById("9", ThreadInDB.class));
		assertEquals(0, db().findAllByWhereLimit(ThreadInDBList.class, null, null, 0, 10).size());
	}
}
